/*
 * Binds album cursor rows into list or grid rows. After SimpleCursorAdapter applies its column
 * mapping, each row gets its one-based position, an accent-coloured title, and album art requested
 * by artist and album id. Grid mode swaps the inflated layout for the album/artist grid layout.
 */
package com.zenriria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.files2.ImageLoader;

public class TrackAlbumAdapter extends SimpleCursorAdapter {

	private int layoutResId;
	private Context context;
	private final boolean gridMode;
	private final ImageLoader imageLoader;
	protected LayoutInflater inflater;

	public TrackAlbumAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, boolean gridMode) {
		super(context, layout, cursor, from, to, 0);
		this.layoutResId = layout;
		this.context = context;
		this.gridMode = gridMode;

		// The super constructor keeps the original layout, but newView inflates layoutResId, so
		// grid mode takes effect there.
		if (gridMode) {
			this.layoutResId = R.layout.row_music_album_artist_grid;
		}

		imageLoader = MyApp.getInstance().getImageLoader();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		TextView number = view.findViewById(R.id.number);

		// Cursor positions start at zero, so the first album shows 1.
		number.setText(String.valueOf(cursor.getPosition() + 1));
		// title
		TextView title = view.findViewById(R.id.title);

		title.setTextColor(ThemeManager.accentColor);

		// The cursor must project ARTIST and ALBUM_ID, because getColumnIndex gives -1 for a
		// missing column.
		String artist = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));
		String albumId = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID));

		ImageView image = view.findViewById(R.id.image);
		imageLoader.loadAlbumArt(artist, albumId, image);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflating with a null parent leaves the XML root layout params unapplied.
		return inflater.inflate(layoutResId, null);
	}

}
