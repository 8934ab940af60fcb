/*
 * Binds MediaStore video rows into list or grid rows, using the base adapter's multi-selection.
 * Each row gets a title, a duration, and a thumbnail loaded from the file path. It also gets the
 * (id, path) row tag that toggleRow reads and the selection style from applyRowStyle. Grid or list
 * is chosen once from AppPrefs.videoLayout when the adapter is built. This class's onClick
 * replaces the base one and opens the video menu screen for the tapped row's id.
 */
package com.zenriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.model.MediaType;
import com.zenriria.submenu.MenuVideoActivity;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.MediaFileHelper;

public class VideoCursorAdapter extends BaseMediaCursorAdapter implements View.OnClickListener {

	private int layoutResId;
	private Activity activity;
	private ImageLoader imageLoader;
	protected LayoutInflater inflater;

	private boolean gridMode;

	public VideoCursorAdapter(Activity activity, int layout, Cursor cursor, String[] from, int[] to, boolean isFavorite,
			String playlistName) {
		// The base adapter is created without a cursor, so rows appear once one is supplied.
		super(activity, layout, MediaType.VIDEO, from, to, 0, isFavorite, playlistName);
		this.layoutResId = layout;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageLoader = MyApp.getInstance().getImageLoader();

		// any non-zero video layout setting means grid
		gridMode = AppPrefs.videoLayout != 0;

		if (gridMode) {
			this.layoutResId = R.layout.row_video_grid;
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageButton hoverMenu = view.findViewById(R.id.menuButton);
		hoverMenu.setImageResource(ThemeManager.menuIcon);

		TextView title = view.findViewById(R.id.title);

		TextView time = view.findViewById(R.id.time);

		String id = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media._ID));
		String titleString = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.TITLE));
		String path = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.DATA));
		Long durationLong = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

		title.setText(titleString);

		hoverMenu.setTag(id);
		hoverMenu.setOnClickListener(this);

		// Milliseconds are converted to whole seconds before formatting, so 90000 becomes 90.
		time.setText(MediaFileHelper.formatDurationSeconds(durationLong / 1000));

		ImageView image = view.findViewById(R.id.image);

		// Only list rows get the accent title colour. Grid rows keep the colour set in their
		// layout.
		if (!gridMode) {
			title.setTextColor(ThemeManager.accentColor);
		}

		imageLoader.loadVideoThumbnail(path, image);

		view.setTag(Pair.create(id,path));

		// The highlight or plain style for this id is restored on every bind, because row views
		// are recycled.
		applyRowStyle(id, view);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return inflater.inflate(layoutResId, null);
	}

	@Override
	public void onClick(View view) {

		// dotyk hover menu
		if (view.getId() == R.id.menuButton) {
			// The tag is the row id set in bindView. The extras match the music menu in the base
			// adapter, but the target screen is the video menu.
			String id = (String) view.getTag();
			activity.startActivity(new Intent(activity, MenuVideoActivity.class).putExtra("EXTRA_TRACK", id)
					.putExtra("EXTRA_IS_FAVORITE", isFavorite).putExtra("EXTRA_PLAYLIST_NAME", playlistName));
		}

	}

}
