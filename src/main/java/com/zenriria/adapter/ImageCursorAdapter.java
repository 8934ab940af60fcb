/*
 * Binds each row of a photo cursor: the title, and an image that the shared ImageLoader loads from
 * the row's _data path. The base class is fixed to MediaType.PHOTO. It styles selected rows
 * through applyRowStyle using the row id. The menu button's tag holds the _id. This adapter's
 * onClick opens MenuImageActivity with that id, the favorite flag and the playlist name.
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
import com.zenriria.model.MediaType;
import com.zenriria.submenu.MenuImageActivity;

public class ImageCursorAdapter extends BaseMediaCursorAdapter implements View.OnClickListener {

	private int layout;
	private Activity activity;
	private MyApp app;
	protected LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ImageCursorAdapter(Activity context, int layout, Cursor c,
			String[] from, int[] to, boolean isFavorite,
			String playlistName) {
		// The media type is not a parameter; this adapter always reports PHOTO to the base class.
		super(context, layout, MediaType.PHOTO, from, to, 0, isFavorite,
				playlistName);
		this.layout = layout;
		activity = context;
		app = MyApp.getInstance();
		inflater = LayoutInflater.from(context);
		imageLoader = MyApp.getInstance().getImageLoader();

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageButton menu = (ImageButton) view
				.findViewById(R.id.menuButton);
		// The menu icon follows ThemeManager's current static value on every bind.
		menu.setImageResource(ThemeManager.menuIcon);
		
		TextView titleView = (TextView) view.findViewById(R.id.title);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);

		// The cursor must project _id, _data and title, since each is looked up by name.
		String id = cursor.getString(cursor.getColumnIndex("_id"));
		String data = cursor.getString(cursor.getColumnIndex("_data"));
		String title = cursor.getString(cursor.getColumnIndex("title"));

		titleView.setText(title);
		// onClick recovers which image was tapped only from this tag.
		menu.setTag(id);
		menu.setOnClickListener(this);

		imageLoader.displayImage(data, imageView);

		// The row tag is a Pair of (id, file path), set before the id-based styling is applied.
		view.setTag(Pair.create(id, data));
		applyRowStyle(id, view);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, null);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Only the menu button is handled, and its extras carry no media type.
		case R.id.menuButton:
			String imageId = (String) view.getTag();
			activity.startActivity(
					new Intent(activity, MenuImageActivity.class)
							.putExtra("EXTRA_TRACK", imageId)
							.putExtra("EXTRA_IS_FAVORITE", isFavorite)
							.putExtra("EXTRA_PLAYLIST_NAME",
									playlistName));
			break;
		default:
			break;
		}

	}

}
