/*
 * Shows the folders that hold media of one MediaType and opens a folder's contents on tap.
 * onCreateView picks the layout from AppPrefs.foldersLayout, sets up the click listeners, then
 * starts a FolderLoaders loader keyed by the media type. When the load finishes, deliverResult
 * shows a toast if no folders were found, or else builds a FoldersAdapter over the list. A tap
 * outside selection mode stores the folder in the static selectedFolder and opens a per-type
 * folder fragment with its ids. filterFolders forwards search text to the adapter once it exists.
 */
package com.zenriria.folders;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.FoldersAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.CursorFragment;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;

import java.util.ArrayList;

public class MediaFoldersFragment extends com.zenriria.base.BaseFragment {
    /**
     * Static and volatile, so other classes and threads see the last folder opened; it is set in
     * the click handler below and stays null until a folder is tapped.
     */
    public volatile static MediaSelection selectedFolder;

    private int viewMode;
    private MediaType mediaType;
    private AbsListView gridView;
    private FoldersAdapter folderAdapter;

    public static MediaFoldersFragment newInstance(MediaType mediaType) {
        MediaFoldersFragment f = new MediaFoldersFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PAGE", mediaType);
        f.setArguments(args);
        return f;
    }

    /**
     * Uses the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it;
     * deliverResult is a plain helper here, not an override.
     */
    private LoaderManager.LoaderCallbacks<ArrayList<MediaSelection>> loaderCallbacks = new LoaderManager.LoaderCallbacks() {

        public void deliverResult(Loader<ArrayList<MediaSelection>> loader, ArrayList<MediaSelection> folders) {
            final Activity activity = getActivity();
            // The load can finish after the fragment has left its activity; in that case the
            // result is dropped.
            if (activity == null)
                return;
            // When no folders are found, the grid keeps whatever adapter it had, or none.
            if (folders.isEmpty()) {
                Toast.makeText(activity, R.string.nothing_found, Toast.LENGTH_SHORT).show();
            } else {
                showFolders(activity, folders);
            }
        }

        @Override
        public Loader<ArrayList<MediaSelection>> onCreateLoader(int id, Bundle args) {
            // mediaType is set in onCreate, which runs before onCreateView starts this loader.
            return FolderLoaders.createFolderLoader(getActivity(), mediaType);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverResult(loader, (ArrayList<MediaSelection>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    private void showFolders(Activity context, final ArrayList<MediaSelection> mediaSelections) {
        // Every delivered list gets a new adapter, so the old adapter's selection and filter state
        // do not carry over.
        folderAdapter = new FoldersAdapter( context, mediaSelections);

        gridView.setAdapter(folderAdapter);

    }

    /**
     * Does nothing until a non-empty load has created folderAdapter.
     */
    public void filterFolders(String s){
        if(folderAdapter !=null){
            folderAdapter.getFilter().filter(s);
        }
    }

    public FoldersAdapter getFolderAdapter() {
        return folderAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the page falls back to MUSIC.
            mediaType = (MediaType) bundle.getSerializable("EXTRA_PAGE");
        } else {
            mediaType = MediaType.MUSIC;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutId = R.layout.fragment_list;
        // Values 1 to 3 choose the grid layouts; any other value keeps fragment_list.
        viewMode = AppPrefs.foldersLayout;
        switch (viewMode) {
            case 1:
                layoutId = R.layout.fragment_grid_2;
                break;
            case 2:
                layoutId = R.layout.fragment_grid_3;
                break;
            case 3:
                layoutId = R.layout.fragment_grid_4;
                break;
        }

        View rootView = inflater.inflate(layoutId, container, false);

        gridView = (AbsListView) rootView.findViewById(R.id.grid);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (folderAdapter.getSelectionActive()) {
                    folderAdapter.toggleSelection(view);
                } else {

                    // get the selected folder from the list that was clicked
                    MediaSelection selectedFolder = (MediaSelection) adapterView
                            .getItemAtPosition(position);

                    MediaFoldersFragment.selectedFolder = selectedFolder;

                    MediaType folderMediaType = selectedFolder.getMediaType();
                    String folderName = selectedFolder.getSourceTitle();
                    String ids = selectedFolder.joinSelectedIds();
                    Log.i("ids" , "" + ids);



                    CursorFragment fragment = null;
                    // Each media type opens its own page over the same id list. ALL_TYPES opens
                    // FolderFilesFragment, which also drops rows without a mime type.
                    switch (folderMediaType) {
                        case MUSIC:
                            fragment = AudioFolderFragment.newInstance(ids);
                            break;
                        case VIDEO:
                            fragment = VideoFolderFragment.newInstance(ids);
                            break;
                        case PHOTO:
                            fragment = ImageFolderFragment.newInstance(ids);
                            break;
                        case ALL_TYPES:
                            fragment = FolderFilesFragment.newInstance(ids);
                            break;
                        default:
                            return;
                    }
                    // setAction replaces the action given to the constructor, so receivers see
                    // ACTION_BASE_FOLDERS carrying the folder name. FolderFilesFragment and
                    // ImageFolderFragment send ACTION_MAIN_FOLDERS with an empty title when
                    // destroyed.
                    getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                            .setAction("com.media_player_and_manager.ACTION_BASE_FOLDERS").putExtra("title",folderName));
                    addPage(fragment, ids);


                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press puts the adapter into selection mode; returning false leaves the
                // event unconsumed.
                folderAdapter.startSelection(view);
                return false;
            }
        });


        // The loader from FolderLoaders does not override onStartLoading, and AsyncTaskLoader does
        // nothing there by default, so forceLoad is what runs loadInBackground, including for a
        // loader that initLoader reuses. Keying by mediaType.hashCode() gives each media type its
        // own loader. savedInstanceState is passed as the loader args, which onCreateLoader does
        // not read.
        getLoaderManager().initLoader(mediaType.hashCode(), savedInstanceState, loaderCallbacks).forceLoad();
        return rootView;
    }

}
