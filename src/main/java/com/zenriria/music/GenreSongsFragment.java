/*
 * Lists the songs of one genre. The cached map goes from track id to genre name, so onCreate
 * collects every id whose genre equals the requested name into a comma-separated string. Both the
 * loader and the title filter then restrict rows with an _ID IN (...) clause built from that
 * string.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.app.MyApp;

import java.util.HashMap;
import java.util.Map;

public class GenreSongsFragment extends SongListFragment  
{	
	private String genreName;
	private String trackIds;
	private HashMap<String, String> idNameMap; //trackId --> genre name
	
	public static GenreSongsFragment newInstance(String genre) {
		GenreSongsFragment fragment = new GenreSongsFragment();
		Bundle args = new Bundle();

		// The key ends in a space, and onCreate reads it with the same spaced key, so both must
		// match exactly.
		args.putString("EXTRA_QUERY ", genre);
		fragment.setArguments(args);
		
		return fragment;
	}
		
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args){
		String where = MediaStore.Audio.Media._ID + " IN (" + trackIds +")";
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, null, getVideoSortOrder());
	}
		
	@Override
	protected Cursor queryFiltered(String filter){
		String where = MediaStore.Audio.Media.TITLE + " LIKE ? AND " + MediaStore.Audio.Media._ID + " IN (" + trackIds +")";
        String[] args = new String[] { "%" + filter + "%"};
		return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, args, getVideoSortOrder());
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null){
			this.genreName = args.getString("EXTRA_QUERY ");
	    }
        
		// For example, ids 12 and 40 mapped to this genre give "12,40," before the trim and
		// "12,40" after it. With no matches the string stays empty.
		StringBuilder sb = new StringBuilder();
		idNameMap = MyApp.getInstance().getCachedMap();
		for (Map.Entry<String, String> entry : idNameMap.entrySet()) {
			String id = entry.getKey();
			String genre = entry.getValue();
			if(genreName.equals(genre))
				sb.append(id).append(",");
		}
		
		trackIds = sb.toString();
		// drop the trailing comma
		if(trackIds.length() > 0)
			trackIds = trackIds.substring(0, trackIds.length() - 1);
		
	}

}
