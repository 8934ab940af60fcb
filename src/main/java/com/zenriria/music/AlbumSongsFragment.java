/*
 * Lists the songs of one album, whose id arrives through the fragment arguments. newInstance
 * stores the id and name, and onCreate reads them back. Both the loader query and the title filter
 * then match rows by that album id.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class AlbumSongsFragment extends SongListFragment 
{
	protected String albumId;
	protected String albumName;
	
	public static AlbumSongsFragment newInstance(String artistId, String artistName) {
		
		Bundle args = new Bundle();
		// The keys have ARTIST in their names but hold the album id and name. onCreate reads the
		// same keys, so both places must change together.
		args.putString("EXTRA_ARTIST_ID", artistId);
		args.putString("EXTRA_ARTIST_NAME", artistName);
		AlbumSongsFragment fragment = new AlbumSongsFragment();
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args)
	{
		String[] selectionArgs = new String[] { albumId};
		return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.ALBUM_ID + " = ?"  , selectionArgs, getVideoSortOrder());
	}

	@Override
	protected Cursor queryFiltered(String filter){
		// The argument order matches the placeholders: the title pattern first, the album id
		// second.
		String[] args = new String[] { "%" + filter + "%", albumId};
		return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.TITLE + " LIKE ? AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?"  , args, getVideoSortOrder());
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActivity().getIntent();
		Bundle args = getArguments();
		albumId = args.getString("EXTRA_ARTIST_ID");
		albumName = args.getString("EXTRA_ARTIST_NAME");
		
	}

}
