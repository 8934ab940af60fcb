/*
 * Shows the videos saved in a favorites playlist, taken from the device's video media store.
 * createLoader reads the track ids of video favorites from the app's favorite provider, limited to
 * one playlist name when searchText holds one, and builds a loader for those video ids, sorted by
 * title. The id list stays in trackIds so queryTitles can search titles within it. The playlist
 * name reaches searchText through newInstance's arguments and onCreate.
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
import android.util.Log;

import com.zenriria.db.MyProvider;
import com.zenriria.videos.VideoListFragment;
import com.zenriria.model.MediaType;

public class PlaylistVideoFragment extends VideoListFragment {

    private String trackIds;

    public static PlaylistVideoFragment newInstance(String playlistName) {
        PlaylistVideoFragment f = new PlaylistVideoFragment();
        Bundle args = new Bundle();
        // The key, with its trailing space, matches the one read in onCreate.
        args.putString("EXTRA_QUERY ", playlistName);
        f.setArguments(args);
        return f;
    }

    private String sortOrder = MediaStore.MediaColumns.TITLE;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = "type = ?";
        String[] selectionArgs = new String[]{MediaType.VIDEO.name()};
        // Here searchText carries the playlist name; when it is empty, every video favorite is
        // included.
        if (!TextUtils.isEmpty(searchText)) {
            selection = "type = ? AND ";
            selection += "playlist_name = ?";
            selectionArgs = new String[]{MediaType.VIDEO.name(), searchText};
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
        // Kept for queryTitles, which needs createLoader to have run so there is an id list to
        // search in.
        trackIds = builder.toString();
        String idSelection = BaseColumns._ID + " IN (" + trackIds + ")";
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, idSelection, null, sortOrder);
    }

    /**
     * Matches titles containing the text, e.g. "trip" becomes "%trip%", confined to the video ids
     * stored by createLoader.
     */
    protected Cursor queryTitles(String query) {
        Log.i("getNames", query);

        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?" + " AND " + MediaStore.Audio.Media._ID + " IN (" + trackIds + ")";
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            searchText = arguments.getString("EXTRA_QUERY ");

        }
        requery = true;
    }

}
