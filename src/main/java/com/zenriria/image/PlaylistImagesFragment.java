/*
 * Image grid backed by MediaStore that shows either all images or those of one folder, chosen by
 * the id and name given to newInstance. createLoader supplies the grid's cursor, and queryImages
 * serves the adapter's text filter with the same folder rule. setupGrid wires the adapter, loader
 * and click handling. A tap either toggles selection, opens a pager over all rows, or opens the
 * single file.
 */
package com.zenriria.image;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.ImageCursorAdapter;
import com.zenriria.base.BaseActivity;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.Track;

import java.util.ArrayList;

public class PlaylistImagesFragment extends ImageGridFragment {

	private int playlistId;
	private String playlistName;
	protected String query = "";
	/**
	 * Loader id in the page's own loader manager, so restarting replaces only this page's loader.
	 */
	protected static int loaderId = "ImagesMedia".hashCode();
	protected boolean multiSelect;

	public static PlaylistImagesFragment newInstance(int playlistId,
			String playlistName) {
		PlaylistImagesFragment fragment = new PlaylistImagesFragment();
		Bundle args = new Bundle();
		args.putInt("EXTRA_PLAYLIST_ID", playlistId);
		args.putString("EXTRA_PLAYLIST_NAME", playlistName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> createLoader(int id, Bundle data) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String selection = null;
		String args[] = null;

		// Id 0 means no filter, so all external images load; any other id filters on the bucket
		// display name, not on the id.
		if (playlistId != 0) {
			selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			args = new String[] { playlistName };
		}
		return new CursorLoader(getActivity(), uri, null, selection, args, getImageSortOrder());
	}

	protected Cursor queryImages(String query) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getActivity().getContentResolver();
		String selection = MediaStore.Images.Media.TITLE + " LIKE ?";
		String[] args = new String[] { "%" + query + "%" };
		if (playlistId != 0) {
			selection = MediaStore.Images.Media.TITLE
					+ " LIKE ? AND "
					+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			// Placeholders in order: the title pattern, then the folder name; query cat in folder
			// Camera gives %cat% and Camera.
			args = new String[] { "%" + query + "%", playlistName };
		}
		return resolver.query(uri, null, selection, args, getImageSortOrder());
	}

	@Override
	protected void setupGrid() {
		String[] from = new String[] { MediaStore.Images.Media.TITLE };
		int[] to = new int[] { R.id.title };
		adapter = new ImageCursorAdapter(getActivity(), R.layout.row_images,
				null, from, to, multiSelect, query);
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// The adapter passes the typed text, and each change reruns queryImages on it.
				String query = constraint != null ? constraint.toString()
						: null;
				return queryImages(query);
			}
		});

		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		// Restart rather than init so a rebuilt page always queries again with the current folder
		// and sort.
		getLoaderManager().restartLoader(loaderId, null, this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While selection mode is active, a tap only toggles the row.
				if (adapter.isSelectionActive()) {
					adapter.toggleRow(view);
				} else {
					Cursor cursor = ((Cursor) parent
							.getItemAtPosition(position));
					if (BaseActivity.mainImageViewer) {
						ArrayList<Track> tracks = new ArrayList<Track>();
						// Walks every row from the first, so the list index matches the tapped
						// position that the pager opens at.
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String path = cursor.getString(cursor.getColumnIndex("_data"));
								String trackId = cursor.getString(cursor.getColumnIndex("_id"));
								String mime = cursor.getString(cursor.getColumnIndex("mime_type"));
								Track track = new Track();
								// Fields are reused: path holds the _id, album art path the mime
								// type and date added the file path, which the pager reads to
								// display each image.
								track.setPath(trackId);
								track.setAlbumArtPath(mime);
								track.setDateAdded(path);
								tracks.add(track);
							} while (cursor.moveToNext());
						}
						startActivity(
										new Intent(getActivity(),
												ImagePagerActivity.class)
												.putParcelableArrayListExtra(
														"EXTRA_PHOTOS",
														tracks)
												.putExtra(
														"EXTRA_POSITION",
														position));
					}
					else if(cursor != null){ 
						// Without the pager setting, the tapped row's file is opened directly by
						// its path, title and mime type.
						String path = cursor.getString(cursor.getColumnIndex("_data"));
						String name = cursor.getString(cursor.getColumnIndex("title"));
						String type = cursor.getString(cursor.getColumnIndex("mime_type"));
						MediaFileHelper.openFileSafely(getActivity(), path, name, type);
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returns false, so the long press is not reported as consumed.
				adapter.startSelection(view);
				return false;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		Bundle args = getArguments();
		// Without arguments the id stays 0 and the page shows every image.
		if (args != null) {
			playlistId = args.getInt("EXTRA_PLAYLIST_ID");
			playlistName = args.getString("EXTRA_PLAYLIST_NAME");
		}
	}
}
