/*
 * Shows the images whose ids were passed in when a photo folder was tapped, building on
 * PlaylistImagesFragment. newInstance stores the id list under EXTRA_INDEX, and onCreate copies it
 * into mediaIds. createLoader queries the images table with _id IN (...), newest first. When it is
 * destroyed it broadcasts ACTION_MAIN_FOLDERS with an empty title, while opening a folder sends
 * ACTION_BASE_FOLDERS with the folder name.
 */
package com.zenriria.folders;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.image.PlaylistImagesFragment;

public class ImageFolderFragment extends PlaylistImagesFragment {
    private String mediaIds;

    public static ImageFolderFragment newInstance(String ids){
        ImageFolderFragment fragment = new ImageFolderFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_INDEX", ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // No mime_type test is added, unlike FolderFilesFragment, because the query goes straight
        // to the images table.
        String selection = "_id IN ("+ mediaIds +")";
        return new CursorLoader(getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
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
