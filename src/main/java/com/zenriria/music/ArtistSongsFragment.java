/*
 * Lists the songs of one artist from the external audio store. newInstance packs the artist id and
 * name into the arguments, and onCreate copies them into fields before any query runs. Both the
 * loader and the title filter restrict rows to that artist id.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class ArtistSongsFragment extends SongListFragment 
{
	protected String artistId;
	protected String artistName;
	
	public static ArtistSongsFragment newInstance(String artistId, String artistName) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ARTIST_ID", artistId);
		args.putString("EXTRA_ARTIST_NAME", artistName);
		ArtistSongsFragment fragment = new ArtistSongsFragment();
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args)
	{
		// The id is passed as a selection argument, so it is bound to the placeholder rather than
		// pasted into the SQL text.
		String[] selectionArgs = new String[] { artistId};
		return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.ARTIST_ID + " = ?", selectionArgs, getVideoSortOrder());
	}

	@Override
	protected Cursor queryFiltered(String filter){
		// The order must match the placeholders: the title pattern first, then the artist id.
		String[] args = new String[] { "%" + filter + "%", artistId};
		return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.TITLE + " LIKE ? AND " + MediaStore.Audio.Media.ARTIST_ID + " = ?"  , args, getVideoSortOrder());
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().getIntent();
		Bundle args = getArguments();
		artistId = args.getString("EXTRA_ARTIST_ID");
		artistName = args.getString("EXTRA_ARTIST_NAME");		
	}
}
