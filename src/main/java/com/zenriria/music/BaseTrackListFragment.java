/*
 * Shared base for the music list fragments. It picks a list or grid layout from the stored music
 * layout preference, hands the inflated view to the subclass's setupList, and redraws the adapter
 * whenever an ACTION_UPDATE_PLAYING_ROW broadcast arrives. The receiver is registered in onCreate
 * and unregistered in onDestroy, so those two calls must stay paired. cursorToTracks turns a media
 * cursor into Track objects for subclasses.
 */
package com.zenriria.music;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.CursorFragment;
import com.zenriria.model.Track;

import java.util.ArrayList;

public abstract class BaseTrackListFragment extends CursorFragment 
{
	private IntentFilter filter = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");
	protected boolean isGridLayout;
    /**
     * Calls notifyDataSetChanged on the existing adapter, so rows are redrawn from the same
     * cursor. It does nothing before an adapter exists.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	};

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		getActivity().registerReceiver(updateReceiver, filter);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_list;
        listMode = AppPrefs.musicLayout;
		// This is reset before the switch, so a recreated view goes back to the list for 0 or any
		// value outside 1 to 3.
		isGridLayout = false;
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
        // listView must be assigned before setupList, which attaches the adapter to it.
        setupList();
        return root;
    }
	
	@Override
    public void onDestroy() {
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
		
	protected ArrayList<Track> cursorToTracks(int id, Cursor cursor){
		ArrayList<Track> tracks = new ArrayList<Track>();
		// An empty cursor fails moveToFirst and yields an empty list. Otherwise the loop leaves
		// the cursor past its last row.
		if (cursor.moveToFirst())
        {
            do
            {   
            	String title = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.TITLE));
            	String mime = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
            	String path = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.DATA));
            	String mediaId = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media._ID));
            	String album = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.ALBUM));
            	String albumID = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            	String artist = cursor.getString(cursor .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                int durationInMillisec = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // Integer division drops the remainder: 215900 ms becomes 215 seconds, stored as
                // the string "215".
                int secs = durationInMillisec / 1000;
                Track track = new Track();
        		// The media id is stored as the path, the album name as the artist, the album id
        		// as the genre and the file path as the folder.
        		track.setPath(mediaId);
        		track.setTitle(title);
        		track.setMimeType(mime);
        		track.setMimeType(artist);
        		track.setArtist(album);
                track.setGenre(albumID);
        		track.setFolder(path);
                track.setDuration(String.valueOf(secs));
        		tracks.add(track);
            }   while (cursor.moveToNext());
        }
		return tracks;
	}
	
	protected abstract void setupList();
	
}
