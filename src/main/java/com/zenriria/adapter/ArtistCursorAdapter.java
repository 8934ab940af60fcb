/*
 * Binds album or artist cursor rows into list or grid rows. SimpleCursorAdapter first fills the
 * mapped columns, and bindView then sets the one-based position, an accent-coloured title, a track
 * count and album art. The track count is looked up in the app's cached map by the row's _ID, and
 * the album art is requested from the shared image loader by artist and album id.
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

import java.util.Map;

public class ArtistCursorAdapter extends SimpleCursorAdapter {

	public MyApp app = MyApp.getInstance();
	private int layoutResId;
	private Context context;
	private final boolean gridMode;
	private final ImageLoader imageLoader;
	protected LayoutInflater inflater;

	public ArtistCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, boolean gridMode) {
		super(context, layout, cursor, from, to, 0);
		this.layoutResId = layout;
		this.context = context;
		this.gridMode = gridMode;

		// Grid mode replaces the caller's layout. The super constructor still holds the original
		// layout, but newView inflates only layoutResId, so the grid layout is the one that
		// appears.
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

		// Cursor positions start at zero, so the first row shows 1.
		number.setText(String.valueOf(cursor.getPosition() + 1));
		// title
		TextView title = view.findViewById(R.id.title);
		TextView desc = view.findViewById(R.id.desc);

		title.setTextColor(ThemeManager.accentColor);

		// The query must project _ID, ARTIST and ALBUM_ID, because getColumnIndex returns -1 for a
		// missing column.
		String id = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Albums._ID));

		Map<?, ?> countTracks = app.getCachedMap();
		// Values in the cached map are cast to String. An id with no entry, for example 42, shows
		// "---".
		String count = (String) countTracks.get(id);

		desc.setText("" + (count != null ? count : "---"));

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
