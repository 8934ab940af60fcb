/*
 * Shows the files saved in a favorites playlist, looked up in the media store's external files
 * table. createLoader reads track ids from the app's favorite provider for every media type,
 * limited to one playlist name when one was given. It joins them into an id list and builds a
 * loader for those files, sorted by title. queryByTitle reuses the stored id list for a title
 * search, and getMediaType reports that all media types are shown.
 */
package com.zenriria.favorite;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.zenriria.db.MyProvider;
import com.zenriria.files.FilesFragment;
import com.zenriria.model.MediaType;

public class PlaylistFilesFragment extends FilesFragment {

    private String trackIds;

    public static PlaylistFilesFragment newInstance(String playlistName) {
        PlaylistFilesFragment f = new PlaylistFilesFragment();
        Bundle args = new Bundle();
        // The key, trailing space included, is the one read back in onCreate.
        args.putString("EXTRA_QUERY ", playlistName);
        f.setArguments(args);
        return f;
    }

    private String sortOrder = MediaStore.MediaColumns.TITLE;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String playlistSelection = null;
        String[] playlistSelectionArgs = null;
        // With no playlist name, both the selection and its arguments stay null, so every favorite
        // row is read whatever its type.
        if (!TextUtils.isEmpty(filterText)) {
            playlistSelection = "playlist_name = ?";
            playlistSelectionArgs = new String[]{filterText};
        }
        StringBuilder builder = new StringBuilder();
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(MyProvider.FAVORITE_URI, null, playlistSelection, playlistSelectionArgs, null);

        // Collect the playlist's track ids as a comma-separated list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int trackIdColumn = cursor.getColumnIndex("track_id");
                builder.append(cursor.getString(trackIdColumn));
                if (!cursor.isLast()) {
                    builder.append(",");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        // Kept for queryByTitle, which searches only within these ids and so needs createLoader to
        // have run first.
        trackIds = builder.toString();
        String selection = MediaStore.Files.FileColumns._ID + " IN (" + trackIds + ")";

        return new CursorLoader(getActivity(), MediaStore.Files.getContentUri("external"), null, selection, null, sortOrder);

    }

    /**
     * The text is matched as a substring of the title, e.g. "trip" becomes "%trip%", limited to
     * the files of the stored id list.
     */
    protected Cursor queryByTitle(String query) {
        Log.i("getNames", query);

        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?" + " AND " + MediaStore.Files.FileColumns._ID + " IN (" + trackIds + ")";
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), null, selection, selectionArgs, sortOrder);
    }

    @Override
    protected MediaType getMediaType() {
        return MediaType.ALL_TYPES;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // The playlist name goes into the inherited filterText field, which createLoader reads
            // to limit the favorites query.
            filterText = arguments.getString("EXTRA_QUERY ");

        }
        selectionEnabled = true;
    }

}
