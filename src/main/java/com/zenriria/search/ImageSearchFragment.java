/*
 * Runs a title search over the images table for the query passed to newInstance, showing matches
 * with PlaylistImagesFragment's display. The query travels in the fragment arguments, so it is
 * there again when the framework re-creates the fragment. onCreate reads it back, and createLoader
 * turns it into the selection.
 */
package com.zenriria.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.image.PlaylistImagesFragment;

public class ImageSearchFragment extends PlaylistImagesFragment {

    private String query = "";

    public static ImageSearchFragment newInstance(String query) {
        ImageSearchFragment fragment = new ImageSearchFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY ", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        final String selection = MediaStore.Images.Media.TITLE + " LIKE ?";
        // If the arguments were missing, query stays empty and "%%" matches every non-null title.
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, getImageSortOrder());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.query = args.getString("EXTRA_QUERY ");
        }
    }

}
