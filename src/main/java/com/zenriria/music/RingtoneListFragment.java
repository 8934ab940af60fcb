/*
 * Lists audio files flagged as ringtones by the media store, reusing SongListFragment's list,
 * adapter and playback. Only the loader query and the filter query are replaced.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class RingtoneListFragment extends SongListFragment {

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = "is_ringtone != 0";
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, selection, null,
                getVideoSortOrder());
    }

    @Override
    protected Cursor queryFiltered(String constraint) {
        // The ringtone flag stays in the filtered query, so typed text narrows the ringtone list
        // rather than searching all audio.
        String selection = "is_ringtone != 0 AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
        String[] selectionArgs = new String[]{"%" + constraint + "%"};
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                getVideoSortOrder());
    }
}
