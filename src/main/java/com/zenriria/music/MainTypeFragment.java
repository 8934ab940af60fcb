/*
 * Heads the music section with a spinner that switches the content area between songs, artists,
 * albums, genres, ringtones, alarms, recordings and bookmarks. The chosen position is saved to
 * preferences and restored when the view is built, so the user returns to the same page. sortItems
 * shows a single-choice dialog for the music sort order, saves the choice, and rebuilds the songs
 * page when the order changed.
 */
package com.zenriria.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter2.SortSpinnerAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.BaseFragment2;
import com.zenriria.bookmarks.BookmarksFragment;
import com.zenriria.files2.MediaFileHelper;

public class MainTypeFragment extends BaseFragment2 
{
	protected void setupSpinner(View headingBar) {
		// The order of these items fixes the spinner positions that the switch below maps to
		// pages, so adding or reordering entries means updating both.
		String[] items = new String[] { 
				getString(R.string.all_songs),
				getString(R.string.artists),
				getString(R.string.albums),
				getString(R.string.genres),
				getString(R.string.rington),
				getString(R.string.alarm),
				getString(R.string.recorded_audio),
				getString(R.string.bookmarks)
				};

		listAdapter = new SortSpinnerAdapter(getActivity(), items);
		listAdapter.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
		
		spinner = (Spinner) headingBar.findViewById(R.id.spinnerType);
		spinner.setAdapter(listAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position is saved on every selection, including the one made by the restore
				// below.
				MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_MUSIC", position);
				switch (position) {
				case 0:
					changePage(new SongListFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;	
				case 1:
					changePage(new ArtistListFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;					
				case 2:
					changePage(new AlbumListFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;
				case 3:
					changePage(new GenresFragment());
					// The genres page has no text filter, so the filter button is hidden only
					// there.
					filterButton.setVisibility(View.GONE);
					break;	
				case 4:
					changePage(new RingtoneListFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;	
				case 5:
					changePage(new AlarmListFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;	
				case 6:
					changePage(new RecorderListFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;	
				case 7:
					changePage(new BookmarksFragment());
					filterButton.setVisibility(View.VISIBLE);
					break;					
				default:
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		int posMusic = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_MUSIC", 0);
		// A stored position past the end, for example 9 with eight entries, falls back to the
		// first page, all songs.
		if(posMusic < listAdapter.getCount())
			spinner.setSelection(posMusic);
		else
			spinner.setSelection(0);
		
	}
	
	@Override
	public void sortItems() 
	{
	   	final Activity activity = getActivity();
	   	final String[] items = getResources().getStringArray(R.array.entries_media_sort_music);
	   	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final AlertDialog alert;
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.fragment_list, null);
        ListView sortList = (ListView) dialogView.findViewById(R.id.grid);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, items);
        // This is captured before the dialog opens, so the click handler can tell whether the user
        // picked a different order.
        final int mediaSort = AppPrefs.musicSort;
        builder.setTitle(getString(R.string.order_audio));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            }
        });
        alert = builder.setView(dialogView).create();
		alert.show();

        sortList.setAdapter(adapter);
        sortList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, final View view,final int position, final long id) 
			 {
				 // The choice is saved even when it is unchanged; only a change rebuilds the page.
				 AppPrefs.instance.setMusicSort(activity, position);
				 if(mediaSort != position)
				 {
					 Fragment current = getFragmentManager().findFragmentById(R.id.conteiner);
					 // getClass == matches SongListFragment exactly, so subclasses such as the
					 // alarm or album song lists are not rebuilt.
					 if(current != null && current.getClass() == SongListFragment.class)
						changePage(new SongListFragment());
				 }
					
				 alert.dismiss();
			 }
        });
        // Pre-checks the current order. The guard keeps a stored index beyond the array from
        // selecting a row that does not exist.
        if(AppPrefs.musicSort < adapter.getCount())
        	sortList.setItemChecked(AppPrefs.musicSort, true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View headingBar = super.onCreateView(inflater, container, savedInstanceState);
		// The heading bar comes from the superclass, so setupSpinner has to run after
		// super.onCreateView returns it.
		menuButton.setImageResource(R.drawable.ic_song);
		setupSpinner(headingBar);
		return headingBar;
	}
}
