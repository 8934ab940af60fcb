/*
 * Runs a title search over the video table for the query passed to newInstance, reusing
 * VideoListFragment's display. newInstance stores the query under the key that onCreate reads
 * back, and createLoader turns it into a LIKE pattern. For example, "trip" matches "Road trip 2".
 */
package com.zenriria.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.videos.VideoListFragment;

public class VideoSearchFragment extends VideoListFragment {

    private String query = "";

    public static VideoSearchFragment newInstance(String query) {
        VideoSearchFragment fragment = new VideoSearchFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY ", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        final String selection = MediaStore.Video.Media.TITLE + " LIKE ?";
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, getMusicSortOrder());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the field keeps its empty default, giving a pattern that matches
        // every non-null title.
        if (args != null) {
            this.query = args.getString("EXTRA_QUERY ");
        }
    }

}
