/*
 * Hosts the video section: a spinner of video folders, a VideoListFragment page, and a dialog for
 * choosing the video sort order. onCreateView finds the spinner and starts the folder loader. When
 * the loader delivers, setupFolderSpinner fills the spinner and restores the saved choice. Picking
 * a folder saves its position and name to preferences and swaps in a list for that folder through
 * changePage. sortItems saves a new order and, if a video list is showing, reopens it with the
 * saved folder so the new order takes effect.
 */
package com.zenriria.videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter2.TextCountDropdownAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.BaseFragment2;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.loader.MediaFolderLoaders;
import com.zenriria.model.NamedItem;

import java.util.ArrayList;

public class VideoSortFragment extends BaseFragment2 {

    /**
     * The loader id comes from a fixed string's hash, so when the page's view is made again
     * initLoader hands back the page's existing loader rather than making a second one.
     */
    private static final int loaderId = "MainVideo".hashCode();
  
    /**
     * Holds the folder entries for the spinner; they are kept when a load returns null and are
     * reset in onDestroy.
     */
    private ArrayList<NamedItem> videos = new ArrayList<>();

    private LoaderManager.LoaderCallbacks<ArrayList<NamedItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader<ArrayList<NamedItem>> onCreateLoader(int id, Bundle args) {
            return MediaFolderLoaders.createVideoFolderLoader(getActivity().getApplicationContext());
        }

        // A null result keeps the previous folders, but the spinner is rebuilt either way.
        public void onVideosLoaded(Loader<ArrayList<NamedItem>> loader, ArrayList<NamedItem> data) {
            if (data != null)
                videos = data;
            setupFolderSpinner();
        }

        // The raw callback type delivers the data as Object, so it is cast back to the folder list
        // here.
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onVideosLoaded(loader, (ArrayList<NamedItem>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    @Override
    public void sortItems() {
        final Activity activity = getActivity();
        String[] items = getResources().getStringArray(R.array.entries_media_sort_video);

        // create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_list, null);
        ListView listView = (ListView) view.findViewById(R.id.grid);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items);
        // Captured before any change, so the click handler can tell whether the chosen order
        // differs from the old one.
        final int oldSort = AppPrefs.videoSort;

        builder.setTitle(getString(R.string.order_video));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.setView(view).create();
        dialog.show();

        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is saved even when it is unchanged. The list page is reopened only
                // for a different order, and only when the current page is a VideoListFragment.
                AppPrefs.instance.setVideoSort(activity, position);
                if (oldSort != position) {
                    // change page when media sorting has been changed
                    Fragment f = getFragmentManager().findFragmentById(R.id.conteiner);
                    if (f != null && f.getClass() == VideoListFragment.class)
                    {
						// The reopened list uses the last spinner choice saved by
						// setupFolderSpinner, so the folder filter survives the sort change.
						int savedPosition =  MediaFileHelper.getPreferenceInt(getActivity(),"SPINNER_POSITION_TYPE_VIDEO_INT",0);
						String folderName =  MediaFileHelper.getPreferenceString(getActivity(),"SPINNER_POSITION_TYPE_VIDEO_STRING","");
						Log.i("onItemSelected images",position+"\t"+folderName);
                		changePage(VideoListFragment.newInstance(savedPosition, folderName));
                	}
                }
                dialog.dismiss();
            }
        });

        // Marks the saved order in the list. A stored index past the end of the entries, for
        // example 7 with 5 entries, leaves nothing checked.
        if (AppPrefs.videoSort < adapter.getCount())
            listView.setItemChecked(AppPrefs.videoSort, true);
    }

    protected void setupFolderSpinner(){
    	
    	
    	TextCountDropdownAdapter adapter = new TextCountDropdownAdapter(getActivity(),videos);
    	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		spinner.setAdapter(adapter);
  		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        	// Saves the position and folder name, then opens a new list. The position is passed as
        	// the folder id, so position 0 makes VideoListFragment list videos from every folder.
        	NamedItem item = (NamedItem) parent.getItemAtPosition(position);
        	String folderName = item.name;
        	MediaFileHelper.savePreferenceInt(getActivity(),"SPINNER_POSITION_TYPE_VIDEO_INT",position);
        	MediaFileHelper.savePreferenceString(getActivity(),"SPINNER_POSITION_TYPE_VIDEO_STRING",folderName);
        	 Log.i("onItemSelected images",position+"\t"+folderName);
            changePage(VideoListFragment.newInstance(position, folderName));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        	
        }

    });
  		
  		// A saved position beyond the current folder count, for example 4 when only 3 folders
  		// load, falls back to the first entry.
  		int position =  MediaFileHelper.getPreferenceInt(getActivity(),"SPINNER_POSITION_TYPE_VIDEO_INT",0);
        if (position < adapter.getCount())
        	spinner.setSelection(position);
        else
        	spinner.setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // spinner and menuButton are fields from the base class. spinner must be set here, before
        // the loader delivers, because setupFolderSpinner uses it.
        spinner = (Spinner)view.findViewById(R.id.spinnerType);
        menuButton.setImageResource(R.drawable.ic_video);

        // initLoader reuses any existing loader for loaderId, and forceLoad makes it query again,
        // so the folder list is fresh each time the view is built.
        getLoaderManager().initLoader(loaderId, savedInstanceState, loaderCallbacks).forceLoad();

        return view;
    }

    @Override
    public void onDestroy() {
        // Replaces the folder list with an empty one as the fragment is destroyed.
        videos = new ArrayList<>();
        super.onDestroy();
    }
}
