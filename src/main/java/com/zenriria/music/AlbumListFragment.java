/*
 * Shows one entry per album from the external audio store, as a list or a 2-, 3- or 4-column grid
 * chosen by a stored preference. onCreateView inflates the layout and calls setupList, which
 * builds the adapter, starts the loader and wires clicks. The loader's cursor reaches the adapter
 * through onLoadFinished and onCursorLoaded. Typed filters go through the adapter's filter
 * provider, which calls queryByAlbum. Tapping an album packs its id and name into a Track and
 * opens that album's song page.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.TrackAlbumAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.Track;

public class AlbumListFragment extends BaseTrackListFragment 
{
	private TrackAlbumAdapter albumAdapter;
	/**
	 * The loader id is the fixed hash of this string, so restartLoader replaces an earlier album
	 * load instead of starting a second one.
	 */
	protected static int loaderId = "MusicAlbum".hashCode();
	
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args) {
		// The unbalanced parentheses splice GROUP BY album into the query, which gives one row per
		// album. This depends on the provider wrapping the selection in parentheses.
		return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + " != 0) GROUP BY (album", null, null);
	}
	

	@Override
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		// There is nowhere to show rows until the adapter exists, and a null cursor is skipped so
		// the old rows stay.
		if(albumAdapter != null && cursor != null)
		{
			albumAdapter.swapCursor(cursor);
			Log.i("onLoadFinished", "" + cursor.getCount());
		}
	}

	@Override
	public void applyFilter(String filter) 
	{
		if(albumAdapter != null)
		{
			Log.i("filter", "" + filter);
			albumAdapter.getFilter().filter(filter);
		}
	}
	
    Cursor queryByAlbum(String name) {
    	String[] args = new String[] { "%" + name + "%"};
    	// This uses the same parenthesis splice as the loader, grouping the matches by album, and
    	// orders them by artist descending. A null name becomes the text null inside the pattern.
    	String where = MediaStore.Audio.Media.ALBUM + " LIKE ? ) GROUP BY (album";
    	return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, args, "artist DESC");
    }
	
	@Override
	protected void setupList() 
	{
		String[] from = new String[] { MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST };
        int[] to = new int[] { R.id.title, R.id.desc };
		albumAdapter = new TrackAlbumAdapter(getActivity(), 
				R.layout.row_music_album_artist, null, from, to, isGridLayout);
		
		albumAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String name = constraint != null ? constraint.toString() : null;
                return queryByAlbum(name);
            }
        });
		
		listView.setAdapter(albumAdapter);
        listView.setTextFilterEnabled(true);
        
        // The loader starts only after the adapter is attached, so onCursorLoaded finds the
        // adapter non-null.
        getActivity().getLoaderManager().restartLoader(loaderId, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// The clicked item is the adapter's cursor moved to that position. The album id
				// fills genre and path, and the album name fills artist and title.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				String albumId = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				Track track = new Track();
				track.setGenre(albumId);
				track.setPath(albumId);
				track.setArtist(album);
				track.setTitle(album);
				openNewWindow(BrowseCategory.Category.MEDIA_ALBUM, track);			
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_list;
        listMode = AppPrefs.artistAlbumLayout;
		// Preference 1, 2 or 3 picks a 2-, 3- or 4-column grid; any other value keeps the plain
		// list layout.
		switch (listMode) {
		case 1:
			isGridLayout = true;
			layout = R.layout.fragment_grid_2;
			break;
		case 2:
			isGridLayout = true;
			layout = R.layout.fragment_grid_3;
			break;
		case 3:
			isGridLayout = true;
			layout = R.layout.fragment_grid_4;
			break;
		}
		View root = inflater.inflate(layout, container, false);
        listView = (AbsListView) root.findViewById(R.id.grid);
        setupList();
        return root;
    }

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		onCursorLoaded(loader, (Cursor) cursor);
	}
	
}
