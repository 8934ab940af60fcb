/*
 * Shows the photos saved in a favorites playlist, taken from the device's image media store.
 * createLoader reads the track ids of photo favorites from the app's favorite provider, limited to
 * one playlist name when one is given. It joins the ids and builds an image loader for them,
 * sorted by title. queryImages searches titles within the same stored id list, and onCreate puts
 * the playlist name from newInstance's arguments into the inherited query field.
 */
package com.zenriria.favorite;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenriria.db.MyProvider;
import com.zenriria.model.MediaType;

/**
 * The superclass has the same simple name in another package, so it is named in full.
 */
public class PlaylistImagesFragment extends com.zenriria.image.PlaylistImagesFragment {

    private String trackIds;

    public static PlaylistImagesFragment newInstance(String playlistName) {
        PlaylistImagesFragment f = new PlaylistImagesFragment();
        Bundle args = new Bundle();
        // The key, with its trailing space, must match the one read in onCreate.
        args.putString("EXTRA_QUERY ", playlistName);
        f.setArguments(args);
        return f;
    }

    private String sortOrder = MediaStore.MediaColumns.TITLE;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = "type = ?";
        String[] selectionArgs = new String[]{MediaType.PHOTO.name()};
        // Here query is the inherited field holding the playlist name; when it is empty, all photo
        // favorites are used.
        if (!TextUtils.isEmpty(query)) {
            selection = "type = ? AND ";
            selection += "playlist_name = ?";
            selectionArgs = new String[]{MediaType.PHOTO.name(), query};
        }
        StringBuilder builder = new StringBuilder();
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(MyProvider.FAVORITE_URI, null, selection, selectionArgs, null);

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
        // Kept so that queryImages searches within the same ids.
        trackIds = builder.toString();
        String idSelection = BaseColumns._ID + " IN (" + trackIds + ")";
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, idSelection, null, sortOrder);
    }

    /**
     * The parameter shadows the inherited query field, so the search text, not the playlist name,
     * becomes the pattern, e.g. "beach" becomes "%beach%".
     */
    protected Cursor queryImages(String query) {
        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?" + " AND " + MediaStore.Audio.Media._ID + " IN (" + trackIds + ")";
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            query = arguments.getString("EXTRA_QUERY ");

        }
        multiSelect = true;
    }
}
