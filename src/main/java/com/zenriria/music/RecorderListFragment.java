/*
 * Lists only audio files whose album is the literal "Recorder", reusing SongListFragment's list,
 * adapter and click handling. Both the initial loader and the typed filter keep that album
 * condition.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class RecorderListFragment extends SongListFragment {

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = MediaStore.Audio.Media.ALBUM + " = ?";
        String[] selectionArgs = new String[]{"Recorder"};
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs,
                getVideoSortOrder());


    }

    @Override
    protected Cursor queryFiltered(String constraint) {
        // The album test is kept alongside the title match, so typing "meet" yields only Recorder
        // items whose title contains it.
        String selection = MediaStore.Audio.Media.ALBUM + " = ? AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
        String[] selectionArgs = new String[]{"Recorder", "%" + constraint + "%"};
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                getVideoSortOrder());
    }
}
