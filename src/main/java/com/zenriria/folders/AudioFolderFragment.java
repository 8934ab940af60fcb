/*
 * Lists the audio tracks whose MediaStore IDs were handed to newInstance. The ID string travels
 * through the fragment arguments, is copied into mediaIds in onCreate, and is turned into the
 * loader's selection in createLoader. onDestroy broadcasts the main-folders action so the folder
 * header shows the type spinner again.
 */
package com.zenriria.folders;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.music.SongListFragment;

public class AudioFolderFragment extends SongListFragment {

    private String mediaIds;

    public static AudioFolderFragment newInstance(String mediaIds) {

        final AudioFolderFragment f = new AudioFolderFragment();
        final Bundle args = new Bundle();
        args.putString("EXTRA_INDEX", mediaIds);
        f.setArguments(args);
        return f;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle data) {

        // The ID string is pasted into the IN clause unchanged, so it must already be
        // comma-separated; for example "12,15" gives "_id IN (12,15)".
        final String where = MediaStore.Audio.AudioColumns._ID + " IN (" + mediaIds + ")";

        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, where,
                null, "date_added DESC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mediaIds = args.getString("EXTRA_INDEX");
        }
    }

    @Override
    public void onDestroy() {

        // setAction replaces the action given to the constructor, so receivers see
        // ACTION_MAIN_FOLDERS. FolderListFragment then restores its spinner, sort and filter
        // buttons.
        getActivity().sendBroadcast(
                new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                        .setAction("com.media_player_and_manager.ACTION_MAIN_FOLDERS")
                        .putExtra("title", "")
        );
        super.onDestroy();
    }
}
