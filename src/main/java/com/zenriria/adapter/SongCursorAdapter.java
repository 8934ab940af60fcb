/*
 * Binds MediaStore audio rows into song list or grid rows, using the base adapter's selection. For
 * each row it reads artist, album, album id, path, id, title and duration, fills the text views,
 * and picks album art or a recording icon. The row is tagged with (id, path) and the menu button
 * with the id, so toggleRow and onClick can find them. The row style follows a priority: selected
 * rows are highlighted; otherwise the playing track gets a shadow background and play icon;
 * otherwise the plain style applies.
 */
package com.zenriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.zenriria.model.MediaType;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.MediaFileHelper;

public class SongCursorAdapter extends BaseMediaCursorAdapter {

	private int layoutResId = R.layout.row_music;
	private MyApp app;
	private ImageLoader imageLoader ;

	protected LayoutInflater inflater;
	private final Activity act;
	private final boolean gridMode;

	public SongCursorAdapter(Activity act, String[] from, int[] to, boolean isFavorite, String playlistName,
			boolean gridMode) {
		// The base always receives row_music. newView inflates layoutResId, so the grid layout
		// chosen below is the one actually used.
		super(act, R.layout.row_music, MediaType.MUSIC, from, to, 0, isFavorite, playlistName);
		this.app = MyApp.getInstance();
		this.imageLoader =app.getImageLoader();
		this.act = act;
		inflater = LayoutInflater.from(act);

		this.gridMode = gridMode;

		if (gridMode) {
			this.layoutResId = R.layout.row_music_grid;
		}

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageButton hoverMenu = view.findViewById(R.id.menuButton);
		hoverMenu.setImageResource(ThemeManager.menuIcon);

		TextView time = view.findViewById(R.id.time);

		TextView title = view.findViewById(R.id.title);

		ImageView image = view.findViewById(R.id.image);

		TextView desc = view.findViewById(R.id.desc);
		TextView desc2 = view.findViewById(R.id.desc2);

		// title
		title.setTextColor(ThemeManager.accentColor);

		ImageView playImageView = view.findViewById(R.id.playImageView);

		String artist = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));
        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
		String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String titleString = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
		// MediaStore duration is in milliseconds. Dividing by 1000 gives whole seconds, so 215500
		// becomes 215.
		Long durationLong = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

		desc.setText(artist);
		desc2.setText(album);

		title.setText(titleString);

		// Only an album named exactly "Recorder" gets the fixed recording icon. The empty check
		// keeps equals from being called on a null album.
		if (!TextUtils.isEmpty(album) && album.equals("Recorder")) {
			image.setImageResource(R.drawable.ic_recording_audio);
		} else {
			imageLoader.loadAlbumArt(artist, albumId, image);
		}

		time.setText(MediaFileHelper.normalizeDuration(String.valueOf(durationLong / 1000)));

		hoverMenu.setTag(id);
		hoverMenu.setOnClickListener(this);
		// This (id, path) Pair is the tag that toggleRow in the base class casts back.
		view.setTag(Pair.create(id,path));

		// The icon is hidden first because a recycled row may still show it from the track it last
		// displayed.
		playImageView.setVisibility(View.GONE);

		// row is part of selection
		if (selectedItems.containsKey(id)) {
            highlightRow(view);
        } else if (app.isCurrentPath(id)) { // current playing track

			playImageView.setVisibility(View.VISIBLE);

			view.setBackgroundResource(R.drawable.drop_shadow_row);

		} else {
            unhighlightRow(view);

        }

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layoutResId, null);
	}

}
