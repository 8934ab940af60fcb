/*
 * Binds each row of a files cursor into a list row showing the title, a size string from
 * MediaFileHelper, and an icon or thumbnail that ImageLoader picks from the file extension, MIME
 * type and path. The menu button carries the row's _id, and this adapter handles its click by
 * opening MenuFileActivity. It sends the favorite flag and playlist name inherited from
 * BaseMediaCursorAdapter, plus the media type given here. Selection styling comes from the base
 * class: each bind ends with applyRowStyle for that id.
 */
package com.zenriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.MediaType;
import com.zenriria.submenu.MenuFileActivity;

/**
 * Cursor adapter for generic files; row selection comes from the base class through
 * applyRowStyle.
 */
public class FileCursorAdapter extends BaseMediaCursorAdapter implements View.OnClickListener {

	/**
	 * Layout resource inflated for every new row in newView.
	 */
	private int layout;
	protected Activity activity;
	private MediaType mediaType;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader;

	public FileCursorAdapter(Activity context, int layout, Cursor c,
			String[] from, int[] to, boolean isFavorite,
			String playlistName, MediaType mediaType) {
		super(context, layout, mediaType, from, to, 0, isFavorite, playlistName);
		this.layout = layout;
		activity = context;
		this.mediaType = mediaType;
		inflater = LayoutInflater.from(context);
		imageLoader = MyApp.getInstance().getImageLoader();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageButton menu = (ImageButton) view
				.findViewById(R.id.menuButton);
		// The menu icon and title color come from ThemeManager's static fields, so a theme change
		// shows on the next bind.
		menu.setImageResource(ThemeManager.menuIcon);
		
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView timeView = (TextView) view.findViewById(R.id.time);

		TextView typeView = (TextView) view.findViewById(R.id.type);

		// The bound cursor must project _id, title, _data, mime_type and _size, because each is
		// looked up by name.
		String id = cursor.getString(cursor.getColumnIndex("_id"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String data = cursor.getString(cursor.getColumnIndex("_data"));
		String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
		Long size = cursor.getLong(cursor.getColumnIndex("_size"));

		titleView.setText(title);
		titleView.setTextColor(ThemeManager.accentColor);
		// The menu tag carries only the row id, and onClick reads it back. This adapter is the
		// single listener for every row.
		menu.setTag(id);
		menu.setOnClickListener(this);

		timeView.setText(MediaFileHelper.formatFileSize(size));

		String extension = "";
		// The extension is the text after the last dot, e.g. "/sdcard/x/clip.mp4" gives "mp4".
		// With no dot, lastIndexOf returns -1 and the whole path is kept. A null path throws, and
		// the empty catch leaves extension as "".
		try {
			extension = data.substring(data.lastIndexOf(".") + 1,
					data.length());
		} catch (Exception ex) {

		}

		ImageView fileImageView = (ImageView) view.findViewById(R.id.image);
		ImageView fileThumb = (ImageView) view.findViewById(R.id.thumbs);

		// Concatenating "" turns a null MIME type into the string "null" instead of passing null.
		imageLoader.displayFileThumb(fileImageView, fileThumb, extension,
				typeView, "" + mimeType, data);

		// The row tag is a Pair of (id, file path).
		view.setTag(Pair.create(id, data));

		// Selection styling runs after the row is filled, keyed by the same id the menu uses.
		applyRowStyle(id, view);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, null);
	}

	@Override
	public void onClick(View view) {
		// Only the menu button is handled. Clicks from any other view id fall through doing
		// nothing.
		int id = view.getId();
		switch (id) {

		case R.id.menuButton:
			String fileId = (String) view.getTag();
			activity.startActivity(new Intent(activity,
							MenuFileActivity.class)
							.putExtra("EXTRA_TRACK", fileId)
							.putExtra("EXTRA_IS_FAVORITE", isFavorite)
							.putExtra("EXTRA_PLAYLIST_NAME",
									playlistName)
							.putExtra("EXTRA_TYPE", mediaType));
			break;

		default:
			break;
		}

	}

}
