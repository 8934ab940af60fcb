/*
 * Lists alarm sounds from the device's external audio store: the loader query returns every entry
 * flagged as an alarm, and the filtered query narrows that set to titles containing the typed
 * text.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class AlarmListFragment extends SongListFragment 
{
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args)
	{
		return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_ALARM + " != 0", null, getVideoSortOrder());
	}	

	@Override
	protected Cursor queryFiltered(String filter){
		// Wrapping the filter in % makes LIKE match it anywhere in the title.
		String[] args = new String[] { "%" + filter + "%"};
		return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_ALARM + " != 0 AND " + MediaStore.Audio.Media.TITLE + " LIKE ?", args, getVideoSortOrder());
	}
}
