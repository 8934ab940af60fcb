/*
 * Top-level image screen: a loader collects the image folders, the folder spinner lists them, and
 * choosing a folder swaps in a PlaylistImagesFragment for it. The chosen spinner position and
 * folder name are saved as preferences. Both the spinner restore and the sort dialog read them
 * back to rebuild the same page. The sort dialog stores the chosen image order and reloads the
 * page when the order changes.
 */
package com.zenriria.image;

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
import com.zenriria.adapter2.TextCountSpinnerAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.BaseFragment2;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.loader.MediaFolderLoaders;
import com.zenriria.model.NamedItem;

import java.util.ArrayList;

public class MainImagesFragment extends BaseFragment2 {


	/**
	 * A fixed id taken from the string's hash, so each creation of this fragment uses the same
	 * loader slot.
	 */
	private static final int mainLoaderId = "MainImage".hashCode();
	private ArrayList<NamedItem> albums = new ArrayList<NamedItem>();

	@Override
	public void sortItems() {
		final Activity activity = getActivity();
		final String[] values = getResources().getStringArray(R.array.entries_media_sort_image);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.fragment_list, null);
		ListView listView = (ListView) view.findViewById(R.id.grid);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_single_choice, values);
		// Captured before any click so the listener can tell whether the order really changed.
		final int selectedSort = AppPrefs.imageSort;

		builder.setTitle(getString(R.string.order_photo));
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
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Log.i("onItemClick()", "onItemClick()");
				AppPrefs.instance.setImageSort(activity, position);
				// Choosing the current order again only saves it and closes the dialog.
				if (selectedSort != position) {
					Fragment f = getFragmentManager().findFragmentById(R.id.conteiner);
					// The exact class is compared, so subclasses such as the artist grid are not
					// rebuilt here.
					if (f != null && f.getClass() == PlaylistImagesFragment.class) {
						int savedPosition = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_INT", 0);
						String folderName = MediaFileHelper.getPreferenceString(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_STRING", "");
						Log.i("onItemSelected images",  position +"\t"+folderName);
						// A new page is built from the saved folder so its loader runs again with
						// the new sort order.
						changePage(PlaylistImagesFragment.newInstance(savedPosition, folderName));
					}
				}
				dialog.dismiss();
			}
		});
		// Checks the current order only when its index exists among the choices.
		if (AppPrefs.imageSort < adapter.getCount()) {
			listView.setItemChecked(AppPrefs.imageSort, true);
		}
	}
	
	
	protected void setupFolderSpinner() {
		final TextCountSpinnerAdapter adapter = new TextCountSpinnerAdapter(getActivity(), albums);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,	int pos, long id) {
				String folderName = ((NamedItem) parent.getItemAtPosition(pos)).name;
				MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_INT", pos);
				MediaFileHelper.savePreferenceString(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_STRING", folderName);
				Log.i("onItemSelected images",  pos +"\t"+folderName);
				// The spinner position becomes the page's playlist id: position 0 gives id 0,
				// which the page treats as no folder filter and so shows all images, while
				// position 2 with folder Camera filters on that bucket name.
				changePage(PlaylistImagesFragment.newInstance(pos, folderName));
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// A saved position beyond the list, such as 5 with only three folders, falls back to the
		// first entry.
		int position = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_INT", 0);
	    if(position < adapter.getCount())
	    	spinner.setSelection(position);
	    else
	    	spinner.setSelection(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		menuButton.setImageResource(R.drawable.ic_photos);
		spinner = (Spinner) v.findViewById(R.id.spinnerType);
		// forceLoad starts a load even when the loader manager already holds a loader under this
		// id.
		getLoaderManager().initLoader(mainLoaderId, savedInstanceState, loaderCallbacks).forceLoad();
		return v;
	}

	@Override
	public void onDestroy() {
		albums = new ArrayList<NamedItem>();
		super.onDestroy();
	}

	private LoaderManager.LoaderCallbacks<ArrayList<NamedItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks(){

		@Override
		public Loader<ArrayList<NamedItem>> onCreateLoader(int id,Bundle args) {
			return MediaFolderLoaders.createImageFolderLoader(getActivity().getApplicationContext());
		}


		public void onAlbumsLoaded(Loader<ArrayList<NamedItem>> loader, ArrayList<NamedItem> data) {
			// A null result keeps the previous list, but the spinner is still rebuilt from it.
			if (data != null)
				albums = data;
			
			setupFolderSpinner();
		}

		@Override
		public void onLoaderReset(Loader loader) {
			
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onAlbumsLoaded(loader, (ArrayList<NamedItem>)data);
		}
	};
}
