/*
 * Runs the folder browser header: a media-type spinner that swaps the child page, a sort dialog,
 * and a button that bookmarks the currently selected folder. Child pages steer the header through
 * broadcasts. BASE_FOLDERS replaces the spinner with a title, MAIN_FOLDERS brings the spinner
 * back, and UPDATE_FOLDERS rebuilds it. The receiver is registered in onCreate, before any view
 * exists, so it ignores broadcasts until onCreateView has found every header view. State is shared
 * through the static MediaFoldersFragment.selectedFolder, AppPrefs.folderSort and the saved
 * spinner position.
 */
package com.zenriria.folders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter2.MediaTypeSpinnerAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.BaseFragment2;
import com.zenriria.bookmarks.BookmarksFolderFragment;
import com.zenriria.db.LibraryRepository;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;

public class FolderListFragment extends BaseFragment2 {

	private IntentFilter filter;
	/**
	 * Last type chosen in the spinner; it is passed to MediaFoldersFragment.newInstance and keeps
	 * its old value for unmapped positions.
	 */
	private MediaType mediaType;
	private TextView titleView;
	private ImageButton bookmarkButton;

	/**
	 * Shows the bookmark button only while the selected folder is not yet a favorite.
	 */
	private void updateBookmarkButton() {

		final MediaSelection mediaSelection = MediaFoldersFragment.selectedFolder;
		final Activity activity = getActivity();

		if (mediaSelection == null || activity == null) {
			return;
		}

		// The favorites lookup runs synchronously on the calling thread.
		final boolean isFavoritePath = LibraryRepository.hasFavoriteFolder(activity, mediaSelection);

		// The captured selection is compared with the static again so only a still-current
		// selection changes the button, and only once the view has been found.
		if (mediaSelection.equals(MediaFoldersFragment.selectedFolder) && bookmarkButton != null) {

			if (!isFavoritePath) {
				bookmarkButton.setVisibility(View.VISIBLE);

			} else {
				bookmarkButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void sortItems() {

		final Activity activity = getActivity();

		final String[] sortValues = getResources()
				.getStringArray(R.array.entries_media_sort_folder);

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		final View container = LayoutInflater.from(activity)
				.inflate(R.layout.fragment_list, null);
		final ListView listView = (ListView) container.findViewById(R.id.grid);

		final ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_single_choice, sortValues);

		// Captured before the dialog opens so a click can tell whether the choice differs from the
		// stored one.
		final int selectedSort = AppPrefs.folderSort;

		builder.setTitle(getString(R.string.order_folder));
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.setView(container).create();
		dialog.show();

		listView.setAdapter(sortAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is always stored, but only a different choice rebuilds the spinner.
				AppPrefs.instance.setFolderSort(activity, position);
				if (selectedSort != position) {
					setupTypeSpinner();
				}
				dialog.dismiss();
			}
		});

		// Guards against a stored sort index past the list; for example, 6 with four labels leaves
		// nothing checked.
		if (AppPrefs.folderSort < sortAdapter.getCount()) {
			listView.setItemChecked(AppPrefs.folderSort, true);
		}
	}

	/**
	 * Builds five entries in a fixed order that the position switch below relies on: music, video,
	 * images, all files and bookmarks.
	 */
	protected void setupTypeSpinner() {
		String[] types = new String[]{getString(R.string.music), getString(R.string.video),
				getString(R.string.images), getString(R.string.all_files), getString(R.string.bookmarks)};
		listAdapter = new MediaTypeSpinnerAdapter(getActivity(), types);
		listAdapter.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
		spinner.setAdapter(listAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Positions 0 to 3 pick a MediaType and open a MediaFoldersFragment for it.
				// Position 4 opens the bookmarks page and returns early. Both paths save the
				// position so the next setup selects it again.
				switch (position) {
					case 0:
						mediaType = MediaType.MUSIC;
						break;
					case 1:
						mediaType = MediaType.VIDEO;
						break;
					case 2:
						mediaType = MediaType.PHOTO;
						break;
					case 3:
						mediaType = MediaType.ALL_TYPES;
						break;
					case 4:
						MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_FOLDERS", position);
						changePage(new BookmarksFolderFragment());
						return;
					default:
						break;
				}
				MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_FOLDERS", position);
				changePage(MediaFoldersFragment.newInstance(mediaType));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		int savedPosition = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_FOLDERS", 0);
		spinner.setSelection(savedPosition);
		// A saved position past the five entries falls back to 0. For example, a stored 7 ends on
		// music.
		if (savedPosition < listAdapter.getCount()) {
			spinner.setSelection(savedPosition);
		} else {
			spinner.setSelection(0);
		}
	}

	/**
	 * Switches the header between the spinner view and the titled folder view, driven by
	 * broadcasts from child pages.
	 */
	private BroadcastReceiver folderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Every header view must have been found by onCreateView. Broadcasts arriving before
			// that, or without an action, are dropped.
			if (!TextUtils.isEmpty(action)
					&& spinner != null && titleView != null
					&& filterButton != null && filterCloseButton != null
					&& sortButton != null && bookmarkButton != null) {

				if (action.equals("com.media_player_and_manager.ACTION_BASE_FOLDERS")) {

					// Closing the filter and hiding filter, sort and spinner leave only the title
					// from the "title" extra. The bookmark button is hidden when "hide_bookmark"
					// is true, otherwise updateBookmarkButton decides.
					filterCloseButton.performClick();
					filterButton.setVisibility(View.GONE);
					sortButton.setVisibility(View.GONE);
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(intent.getStringExtra("title"));
					spinner.setVisibility(View.GONE);

					if (intent.getBooleanExtra("hide_bookmark", false)) {
						bookmarkButton.setVisibility(View.GONE);

					} else {
						updateBookmarkButton();
					}

				} else if (action.equals("com.media_player_and_manager.ACTION_MAIN_FOLDERS")) {

					// Sent from the audio and video folder pages' onDestroy. It restores the
					// spinner, sort and filter buttons and clears the title.
					spinner.setVisibility(View.VISIBLE);
					titleView.setText("");
					titleView.setVisibility(View.GONE);
					bookmarkButton.setVisibility(View.GONE);
					sortButton.setVisibility(View.VISIBLE);
					filterButton.setVisibility(View.VISIBLE);

				} else if (action.equals("com.media_player_and_manager.ACTION_UPDATE_FOLDERS")) {

					// Rebuilding reinstalls the adapter and listener and reselects the saved
					// position.
					setupTypeSpinner();
					Log.i("|||", "update folders");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The filter includes "ACTION_UPDATE_MAIN_FOLDERS", but onReceive has no branch for it, so
		// such broadcasts change nothing.
		filter = new IntentFilter("ACTION_UPDATE_MAIN_FOLDERS");
		filter.addAction("com.media_player_and_manager.ACTION_BASE_FOLDERS");
		filter.addAction("com.media_player_and_manager.ACTION_MAIN_FOLDERS");
		filter.addAction("com.media_player_and_manager.ACTION_UPDATE_FOLDERS");

		// Registered on the activity here and unregistered in onDestroy, so the receiver lives for
		// the whole fragment, not just its view.
		getActivity().registerReceiver(folderReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Assigned before super.onCreateView so the value is in place when the base class builds
		// rootView.
		layoutResId = R.layout.fragment_main_folders;

		final View rootView = super.onCreateView(inflater, container, savedInstanceState);

		menuButton = (ImageButton) rootView.findViewById(R.id.menuButton);
		bookmarkButton = (ImageButton) rootView.findViewById(R.id.bookmarkButton);
		titleView = (TextView) rootView.findViewById(R.id.logo);
		menuButton.setImageResource(R.drawable.ic_folders);

		// Asks for confirmation using the folder's source title. OK hides the button at once and
		// writes the favorite on a new thread, so the dialog does not wait on the database.
		bookmarkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				final MediaSelection selection = MediaFoldersFragment.selectedFolder;
				if (selection != null) {
					selection.getMediaType();
					final String title = selection.getSourceTitle();
					selection.joinSelectedIds();

					final Activity activity = getActivity();
					// The listener can outlive the fragment's attachment, so a detached fragment
					// shows no dialog.
					if (activity == null) {
						return;
					}
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					final String msg = activity.getString(R.string.add_to_bookmark_msg) + title + " ?";

					builder.setTitle(R.string.add_to_bookmark_title);
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							bookmarkButton.setVisibility(View.GONE);

							new Thread(new Runnable() {
								@Override
								public void run() {
									LibraryRepository.addFavoriteFolder(activity, selection);
								}
							}).start();
						}
					});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
		menuButton.setOnClickListener(this);

		spinner = (Spinner) rootView.findViewById(R.id.spinnerType);
		// Needs spinner to be set just above. It also restores the saved type, which opens the
		// matching child page.
		setupTypeSpinner();


		return rootView;
	}

	@Override
	public void onDestroy() {

		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		getActivity().unregisterReceiver(folderReceiver);

		super.onDestroy();
	}
}
