/*
 * Shows the music tracks saved in a favorites playlist, taken from the device's audio media store.
 * createLoader first reads the track ids of music favorites from the app's favorite provider,
 * limited to one playlist name when one is given, and then builds a loader for the audio rows with
 * those ids, sorted by title. The id list is kept in trackIds so queryFiltered can search titles
 * within the same set. The playlist name arrives through newInstance's arguments and is read in
 * onCreate.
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
import com.zenriria.music.SongListFragment;
import com.zenriria.model.MediaType;

public class PlaylistAudioFragment extends SongListFragment {

    private String trackIds;

    public static PlaylistAudioFragment newInstance(String playlistName) {
        PlaylistAudioFragment f = new PlaylistAudioFragment();
        Bundle args = new Bundle();
        // The argument key includes a trailing space and must match the key read in onCreate
        // exactly.
        args.putString("EXTRA_QUERY ", playlistName);
        f.setArguments(args);
        return f;
    }

    private String sortOrder = MediaStore.MediaColumns.TITLE;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // Without a playlist name the selection takes every music favorite; with one it also
        // requires playlist_name to match.
        String selection = "type = ?";
        String[] selectionArgs = new String[]{MediaType.MUSIC.name()};
        if (!TextUtils.isEmpty(filterText)) {
            selection = "type = ? AND ";
            selection += "playlist_name = ?";
            selectionArgs = new String[]{MediaType.MUSIC.name(), filterText};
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
        // Stored so that queryFiltered searches within the ids found here; it is set only once
        // createLoader has run.
        trackIds = builder.toString();
        String idSelection = BaseColumns._ID + " IN (" + trackIds + ")";
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, idSelection, null, sortOrder);
    }

    /**
     * Matches titles that contain the text, e.g. "love" becomes "%love%", within the id set from
     * the last createLoader call.
     */
    protected Cursor queryFiltered(String query) {
        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?" + " AND " + MediaStore.Audio.Media._ID + " IN (" + trackIds + ")";
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            filterText = arguments.getString("EXTRA_QUERY ");

        }
        multiSelect = true;
    }
}
