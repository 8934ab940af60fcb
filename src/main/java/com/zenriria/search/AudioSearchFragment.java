/*
 * Runs a title search over audio files for the query passed to newInstance, reusing
 * SongListFragment's list and playback. Only the loader is replaced. Text typed into the list
 * filter still goes through SongListFragment's queryFiltered, which limits matches to music
 * outside the Recorder album.
 */
package com.zenriria.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.music.SongListFragment;

public class AudioSearchFragment extends SongListFragment {

    private String query = "";

    public static AudioSearchFragment newInstance(String query) {
        AudioSearchFragment fragment = new AudioSearchFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY ", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        final String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
        // An empty query gives "%%", which matches every non-null audio title.
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, getVideoSortOrder());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The key read here has to equal the one written in newInstance, trailing space included.
        if (args != null) {
            this.query = args.getString("EXTRA_QUERY ");
        }
    }

}
