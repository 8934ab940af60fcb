/*
 * Lists only the media rows whose ids were passed in when a folder was tapped, and reuses
 * FilesFragment's adapter, text filter and tap handling. newInstance stores the id list under
 * EXTRA_INDEX, and onCreate reads it back. createLoader turns it into an _id IN (...) query
 * ordered newest first. When the fragment is destroyed, it broadcasts the main-folders action with
 * an empty title.
 */
package com.zenriria.folders;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.files.FilesFragment;

public class FolderFilesFragment extends FilesFragment {

    private String mediaIds;

    public static FolderFilesFragment newInstance(String ids){
        FolderFilesFragment fragment = new FolderFilesFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_INDEX", ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = "_id IN ("+ mediaIds +")";
        // Rows with no mime type are dropped, and the date_added sort replaces FilesFragment's
        // sort order.
        selection = "mime_type IS NOT NULL AND _id IN ("+ mediaIds +")";

        return new CursorLoader(getActivity(),
                MediaStore.Files.getContentUri("external"),
                null,
                selection,
                null,
                "date_added DESC");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null) {
            mediaIds = args.getString("EXTRA_INDEX");
        }

    }
    @Override
    public void onDestroy() {
        getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                .setAction("com.media_player_and_manager.ACTION_MAIN_FOLDERS").putExtra("title",""));
        super.onDestroy();
    }
}
