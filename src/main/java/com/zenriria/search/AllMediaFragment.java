/*
 * Searches every media-store file whose mime type starts with video, audio or image and whose
 * title contains the query, shown through FilesFragment. newInstance stores the query in the
 * arguments, onCreate copies it into query, and createLoader builds the selection from that field.
 */
package com.zenriria.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.files.FilesFragment;
import com.zenriria.model.MediaType;

public class AllMediaFragment extends FilesFragment {

    private String query = "";

    public static AllMediaFragment newInstance(String query) {
        AllMediaFragment fragment = new AllMediaFragment();
        Bundle args = new Bundle();
        // The key includes a trailing space and must match the one read in onCreate exactly.
        args.putString("EXTRA_QUERY ", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = "( mime_type LIKE ? OR mime_type LIKE ? OR mime_type LIKE ?) " +
                "AND "
                + MediaStore.Files.FileColumns.TITLE + " LIKE ?";
        // Argument order follows the placeholders: the three type prefixes, then the title
        // pattern. For example, "beach" becomes "%beach%", matching any title that contains it.
        String[] selectionArgs = new String[]{"video%", "audio%", "image%", "%" + query + "%"};
        return new CursorLoader(getActivity(), MediaStore.Files.getContentUri("external"),
                null, selection, selectionArgs, getFolderSortOrder());
    }

    @Override
    protected MediaType getMediaType() {
        return MediaType.ALL_TYPES;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, query keeps its empty default, and the pattern "%%" matches every
        // non-null title.
        if (args != null) {
            this.query = args.getString("EXTRA_QUERY ");
        }
    }

}
