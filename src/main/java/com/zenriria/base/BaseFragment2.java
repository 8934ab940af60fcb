/*
 * Base for the app's main list pages. It inflates a shared top bar (menu, filter, sort and
 * player-bar toggle), a submenu overlay and a filter field, and sends every click through one
 * onClick switch. Navigation entries replace the whole page in R.id.main. Multi-select actions
 * first read and clear the selection of the fragment in R.id.conteiner through getSelectedItems,
 * then pass ids or paths to LibraryRepository, MediaFileHelper, DirectoryChooser or a playlist
 * activity. Subclasses supply sortItems and may set layoutResId before onCreateView runs, and the
 * host activity must implement PlayerBarHost.
 */
package com.zenriria.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.BaseMediaCursorAdapter;
import com.zenriria.adapter.FoldersAdapter;
import com.zenriria.db.LibraryRepository;
import com.zenriria.favorite.FavoriteFragment;
import com.zenriria.files2.DirectoryChooser;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.folders.FolderListFragment;
import com.zenriria.folders.MediaFoldersFragment;
import com.zenriria.image.MainImagesFragment;
import com.zenriria.layout.MoveToOtherPlaylistBatchActivity;
import com.zenriria.model.MediaType;
import com.zenriria.model.MultiSelectInfo;
import com.zenriria.music.MainTypeFragment;
import com.zenriria.search.SearchFragment;
import com.zenriria.videos.VideoSortFragment;
import com.zenriria.views.MyEditText;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

public abstract class BaseFragment2 extends BaseFragment implements View.OnClickListener {

	protected ImageButton menuButton, switchPlayerBarButton, filterButton,
			sortButton;
	protected FrameLayout submenuContainer;
	protected Button filterCloseButton;
	protected ArrayAdapter<String> listAdapter;
	protected MyEditText filterEdit;
	protected Spinner spinner;

	/**
	 * Read only by onCreateView, so a subclass that wants another layout must assign it before
	 * calling super.onCreateView.
	 */
	protected int layoutResId = R.layout.fragment_main;

	/**
	 * Closes the overlay before swapping, then replaces the whole page in R.id.main rather than
	 * the inner list in R.id.conteiner.
	 */
	private void openPage(BaseFragment newPage) {
		closeSubmenu();
		replaceMainFragment(newPage);
	}

	/**
	 * Returns the selection of the child in R.id.conteiner, or null when that child is neither a
	 * CursorFragment nor a MediaFoldersFragment, or has no adapter. The state is read before
	 * clearSelection runs. Because closeSubmenu runs first, every multi-select action also
	 * dismisses the menu, even when it returns null.
	 */
	private MultiSelectInfo getSelectedItems() {
		MultiSelectInfo info = null;
		closeSubmenu();
		Fragment f = getFragmentManager().findFragmentById(R.id.conteiner);
		if (f instanceof CursorFragment) {
			BaseMediaCursorAdapter adapter = ((CursorFragment) f).getAdapter();
			if (adapter != null) {
				info = adapter.getSelectionState();
				adapter.clearSelection();
				Log.i("menuDelete()", info.toString());
			}
		} else if (f instanceof MediaFoldersFragment) {
			FoldersAdapter adapter = ((MediaFoldersFragment) f)
					.getFolderAdapter();
			if (adapter != null) {
				info = adapter.createSelection();
				adapter.clearSelection();
				Log.i("menuDelete()", info.toString());
			}
		}
		return info;
	}

	private void addToFavorites() {
		MultiSelectInfo info = getSelectedItems();
		if (info != null) {
			// confirmRemoveMedia asks to remove a favourites selection; any other selection goes
			// to the playlist picker to be added.
			LibraryRepository.confirmRemoveMedia(getActivity(), info);
		}
	}

	private void deleteSelected() {
		final MultiSelectInfo info = getSelectedItems();
		if (info == null) {
			return;
		}
		final Activity context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = context.getString(R.string.remove_from_phone);
		builder.setTitle(title);
		// With three selected ids the message reads "<title> 3 <items> ?"; the count is the size
		// of the selected-id map.
		String msg = title + " " + info.getSelectedIds().size() + " "
				+ context.getString(R.string.items) + " ?";
		builder.setMessage(msg);
		// Nothing is deleted until OK is pressed; the repository call gets the application
		// context, not the activity.
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LibraryRepository.deleteMediaSelection(getActivity()
								.getApplicationContext(), info);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void moveSelectedToPlaylist() {
		MultiSelectInfo info = getSelectedItems();
		if (info == null) {
			return;
		}

		Activity context = getActivity();
		// The map keys serve as ids here, while the other actions use the values as file paths.
		ArrayList<String> data = new ArrayList<String>(info.getSelectedIds()
				.keySet());
		StringBuilder sb = new StringBuilder();

		// Joins keys with commas and no trailing separator, so keys a, b and c become "a,b,c".
		for (int i = 0; i < data.size(); i++) {
			sb.append(data.get(i));
			if (i + 1 < data.size()) {
				sb.append(",");
			}
		}
		MediaType type = info.getMediaType();
		// The media type travels as its enum name, and the count as a string such as "3", not as
		// an int.
		Intent intent = new Intent(context, MoveToOtherPlaylistBatchActivity.class)
				.putExtra("ids", sb.toString()).putExtra("type", type.name())
				.putExtra("size", "" + data.size());
		// The chosen playlist activity reports back to this fragment under request code 40.
		startActivityForResult(intent, 40);
	}

	private void moveSelectedToFolder() {
		final MultiSelectInfo info = getSelectedItems();
		if (info == null) {
			return;
		}
		// Each pair keeps the key with its path, and the list is built before the chooser opens so
		// the listener captures it.
		final ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		for (Map.Entry<String, String> e : info.getSelectedIds().entrySet()) {
			pairs.add(Pair.create(e.getKey(), e.getValue()));
		}
		new DirectoryChooser(getActivity(),
				new DirectoryChooser.DirectoryChosenListener() {
					@Override
					public void onChosenDir(String directory) {
						Log.i("onChosenDir()", "" + directory);
						MediaFileHelper.moveFilesToFolder(getActivity(), directory, pairs);
					}
				}).show();
	}

	private void copySelectedToFolder() {
		final MultiSelectInfo info = getSelectedItems();
		if (info == null) {
			return;
		}
		// Only the paths (map values) are copied; the ids are not needed for copying.
		final ArrayList<String> list = new ArrayList<String>(info.getSelectedIds()
				.values());
		new DirectoryChooser(getActivity(),
				new DirectoryChooser.DirectoryChosenListener() {
					@Override
					public void onChosenDir(String directory) {
						Log.i("onChosenDir()", "" + directory);
						MediaFileHelper.copyFilesToFolder(getActivity(), directory, list);
					}
				}).show();
	}
	
	private void createArchive() {
		final MultiSelectInfo info = getSelectedItems();
		if (info == null) {
			return;
		}
		final Activity activity = getActivity();
		final ArrayList<String> list = new ArrayList<String>(info.getSelectedIds().values());
		// Two steps: first a directory is chosen, then a name dialog opens, prefilled with the
		// current time in yyyy-MM-dd-HH-mm-ss form.
		new DirectoryChooser(activity,
				new DirectoryChooser.DirectoryChosenListener() {
					@Override
					public void onChosenDir(final String directory) {
						Log.i("onChosenDir()", "" + directory);
						LayoutInflater inflater = LayoutInflater.from(activity);
						View view = inflater.inflate(R.layout.dialog_name, null);
						final MyEditText text = (MyEditText) view
								.findViewById(R.id.name);
						String time = new SimpleDateFormat(
								"yyyy-MM-dd-HH-mm-ss")
								.format(new Date());
						text.setText(time);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(R.string.title_name);
						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										String name = text.getText().toString();
										// If the user clears the field, a fresh timestamp taken
										// when OK is pressed is used as the archive name.
										if (TextUtils.isEmpty(name)) {
											name = new SimpleDateFormat(
													"yyyy-MM-dd-HH-mm-ss")
													.format(new Date());
										}
										MediaFileHelper.zipFiles(getActivity(), directory, list,
												name);
									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alertDialog = builder.create();
						// The custom view is attached to the built dialog, not to the builder,
						// before it is shown.
						alertDialog.setView(view);
						alertDialog.show();
					}
				}).show();
	}

	private void shareSelected() {
		final MultiSelectInfo info = getSelectedItems();
		if (info == null) {
			return;
		}
		ArrayList<Uri> fileUris = new ArrayList<Uri>();
		Collection<String> paths = info.getSelectedIds().values();
		MediaType type = info.getMediaType();
		final Activity context = getActivity();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share files.");
		// VIDEO, PHOTO and MUSIC get a wildcard MIME type. ALL_TYPES guesses a type for each path
		// from its file name: a.mp4 and b.jpg give two types and lead to the zip dialog, while
		// a.mp4 and c.mp4 give one, video/mp4.
		switch (type) {
		case VIDEO:
			shareIntent.setType("video/*");
			break;
		case PHOTO:
			shareIntent.setType("image/*");
			break;
		case MUSIC:
			shareIntent.setType("audio/*");
			break;
		case ALL_TYPES:
			HashSet<String> typesSet = new HashSet<String>();
			String typeFile = null;
			for (String path : paths) {
				typeFile = URLConnection.guessContentTypeFromName(path);
				if (!TextUtils.isEmpty(typeFile)) {
					typesSet.add(typeFile);
				}
			}
			// Mixed file types are offered as a zip archive instead
			if (typesSet.size() > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.share_zip_archive);
				builder.setMessage(R.string.share_zip_archive_msg);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The shared archive name is "share_" plus the timestamp; the
								// paths are read from info again when OK is pressed.
								String name = "share_"
										+ new SimpleDateFormat(
												"yyyy-MM-dd-HH-mm-ss")
												.format(new Date());
								ArrayList<String> listToShare = new ArrayList<String>(
										info.getSelectedIds().values());
								MediaFileHelper.shareZipFiles(context, listToShare, name);
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// Returns without sending the intent, so in the mixed case only the zip path can
				// share.
				return;
			} else {
				// With one distinct type the intent takes it, even when the last path had no
				// known extension; with none the type is left unset.
				Log.i("typeFile", "" + typeFile);
				if (!typesSet.isEmpty()) {
					shareIntent.setType(typesSet.iterator().next());
				}
			}
			break;
		}
		Log.i("menuShare", "" + paths.toString());
		// Each path becomes a file: Uri built directly from the path, with no content provider
		// involved.
		for (String path : paths) {
			File fileIn = new File(path);
			Uri uri = Uri.fromFile(fileIn);
			fileUris.add(uri);
		}
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
		// Sends the intent only when an activity can handle it; otherwise a short toast is shown
		// and nothing is sent.
		if (MediaFileHelper.canHandleIntent(context, shareIntent)) {
			startActivity(shareIntent);
		} else {
			Toast.makeText(context, R.string.cannot_share, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Clears and fades the overlay and also hides the host's player bar, so the two are never left
	 * open together.
	 */
	private void closeSubmenu() {
		submenuContainer.removeAllViews();
		MediaFileHelper.fadeOut(submenuContainer);
		hideSwitchBar();
	}

	/**
	 * Inflates the navigation menu and wires all seven entries to this fragment's onClick, where
	 * each opens a page or settings.
	 */
	private void showMenu() {
		View sub = getActivity().getLayoutInflater().inflate(R.layout.menu,
				null);

		View menuFolders = sub.findViewById(R.id.menuFolders);
		View menuSetting = sub.findViewById(R.id.menuSetting);
		View menuMusic = sub.findViewById(R.id.menuMusic);
		View menuVideo = sub.findViewById(R.id.menuVideo);
		View menuImager = sub.findViewById(R.id.menuImager);
		View menuFavorite = sub.findViewById(R.id.menuFavorite);
		View menuSearch = sub.findViewById(R.id.menuSearch);

		menuFolders.setOnClickListener(this);
		menuSetting.setOnClickListener(this);
		menuMusic.setOnClickListener(this);
		menuVideo.setOnClickListener(this);
		menuImager.setOnClickListener(this);
		menuFavorite.setOnClickListener(this);
		menuSearch.setOnClickListener(this);

		// The container is cleared first, so repeated taps never stack menu views.
		submenuContainer.removeAllViews();
		submenuContainer.addView(sub);

		MediaFileHelper.fadeIn(submenuContainer);
	}

	protected RelativeLayout filterSection;

	/**
	 * Opening the filter also hides the player bar.
	 */
	private void showFilter() {
		hideSwitchBar();
		MediaFileHelper.fadeIn(filterSection);
	}

	/**
	 * Only hides the section and keyboard; the text in filterEdit stays, so the filter already
	 * applied to the list remains in effect.
	 */
	private void hideFilter() {
		MediaFileHelper.fadeOut(filterSection);
		MediaFileHelper.hideKeyboard(getActivity(), filterEdit);
	}

	/**
	 * Casts the host, so an activity that does not implement PlayerBarHost fails here with a
	 * ClassCastException.
	 */
	private PlayerBarHost getHostActivity() {
		return (PlayerBarHost) getActivity();
	}

	/**
	 * Swaps only the inner list in R.id.conteiner, through the activity's fragment manager; a null
	 * fragment is ignored.
	 */
	@Override
	protected void changePage(Fragment fragment) {
		Log.i("changePage", "changePage");
		if (fragment != null) {
			getActivity().getFragmentManager().beginTransaction()
					.replace(R.id.conteiner, fragment).commit();
		}
	}

	/**
	 * Replaces this whole page in R.id.main; a null fragment is ignored.
	 */
	protected void replaceMainFragment(Fragment fragment) {
		if (fragment != null) {
			Log.i("changeMainPage", fragment.getClass().getSimpleName());
			getFragmentManager().beginTransaction()
					.replace(R.id.main, fragment).commit();
		}
	}

	protected abstract void sortItems();

	/**
	 * Returns true when back was consumed. If the overlay is visible, it closes it and clears the
	 * inner list's selection. The player bar check runs either way, and either case counts as
	 * consumed.
	 */
	public boolean handleBack() {
		boolean result = false;
		if (submenuContainer.getVisibility() == View.VISIBLE) {
			closeSubmenu();
			Fragment f = getFragmentManager()
					.findFragmentById(R.id.conteiner);
			if (f instanceof CursorFragment) {
				BaseMediaCursorAdapter adapter = ((CursorFragment) f)
						.getAdapter();
				if (adapter != null) {
					adapter.clearSelection();
				}
			} else if (f instanceof MediaFoldersFragment) {
				FoldersAdapter adapter = ((MediaFoldersFragment) f)
						.getFolderAdapter();
				if (adapter != null) {
					adapter.clearSelection();
				}
			}
			result = true;
		}
		boolean res = hideSwitchBar();
		return result || res;
	}

	public void showMultiSelectMenu() {
		// A 100 ms vibration signals that multi-select has started.
		MediaFileHelper.vibrate(getActivity(), 100);
		submenuContainer.removeAllViews();
		View sub = getActivity().getLayoutInflater().inflate(
				R.layout.menu_multiselect, null);

		View menuLike = sub.findViewById(R.id.menuLike);
		View menuDelete = sub.findViewById(R.id.menuDelete);
		View menuShare = sub.findViewById(R.id.menuShare);
		View menuMoveToPlaylist = sub.findViewById(R.id.menuMoveToPlaylist);
		View menuMoveToFolder = sub.findViewById(R.id.menuMoveToFolder);
		View menuCopyToFolder = sub.findViewById(R.id.menuCopyToFolder);

		sub.findViewById(R.id.menuCreateArchive).setOnClickListener(this);
		menuCopyToFolder.setOnClickListener(this);
		menuMoveToFolder.setOnClickListener(this);
		menuDelete.setOnClickListener(this);
		menuShare.setOnClickListener(this);
		menuLike.setOnClickListener(this);
		// In the favorites page the like button removes items instead
		if (getClass() == FavoriteFragment.class) {
			((ImageButton) menuLike).setImageResource(R.drawable.ic_unlike);
			menuMoveToPlaylist.setVisibility(View.VISIBLE);
			menuMoveToPlaylist.setOnClickListener(this);
		}

		submenuContainer.addView(sub);

		MediaFileHelper.fadeIn(submenuContainer);
	}

	/**
	 * Reports whether the bar was visible so handleBack can treat hiding it as consuming back; the
	 * toggle icon is reset to the open state.
	 */
	protected boolean hideSwitchBar() {
		boolean switchBarWasShowed = false;
		LinearLayout switcher = getHostActivity().getPlayerBar();
		if (switcher != null && switcher.getVisibility() == View.VISIBLE) {
			switchBarWasShowed = true;
			MediaFileHelper.fadeOut(switcher);
			switchPlayerBarButton.setImageResource(R.drawable.ic_open_bar);
		}
		return switchBarWasShowed;
	}

	/**
	 * Flips the host's player bar and keeps the toggle icon in step: ic_close_bar while shown,
	 * ic_open_bar while hidden. Nothing happens when the host has no bar.
	 */
	protected void toggleSwitchBar() {
		LinearLayout switcher = getHostActivity().getPlayerBar();
		if (switcher != null) {
			if (switcher.getVisibility() == View.VISIBLE) {
				MediaFileHelper.fadeOut(switcher);
				switchPlayerBarButton.setImageResource(R.drawable.ic_open_bar);
			} else {
				MediaFileHelper.fadeIn(switcher);
				switchPlayerBarButton.setImageResource(R.drawable.ic_close_bar);
			}
		}
	}

	protected void addFilterListener() {
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change sends the whole current text to whichever list is in R.id.conteiner;
				// other fragment types ignore it.
				Fragment f = getActivity().getFragmentManager()
						.findFragmentById(R.id.conteiner);
				if (f instanceof CursorFragment) {
					((CursorFragment) f).applyFilter(s.toString());
				} else if (f instanceof MediaFoldersFragment) {
					((MediaFoldersFragment) f).filterFolders(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids without a case, such as the submenu container's own, fall through with no effect, so
		// taps on the overlay background do nothing.
		switch (id) {
		case R.id.filterClose:
			hideFilter();
			return;
		case R.id.sortButton:
			sortItems();
			return;
		case R.id.filterButton:
			showFilter();
			return;
		case R.id.menuButton:
			showMenu();
			return;
		case R.id.menuShare:
			shareSelected();
			return;
		case R.id.menuMoveToFolder:
			// The toast appears before the directory chooser opens; the move itself happens only
			// after a directory is chosen.
			Toast.makeText(getActivity(), R.string.move_to_folder,
					Toast.LENGTH_SHORT).show();
			moveSelectedToFolder();
			return;
		case R.id.menuCopyToFolder:
			Toast.makeText(getActivity(), R.string.copy_to_folder,
					Toast.LENGTH_SHORT).show();
			copySelectedToFolder();
			return;
		case R.id.menuMoveToPlaylist:
			moveSelectedToPlaylist();
			return;
		case R.id.menuDelete:
			deleteSelected();
			return;
		case R.id.menuLike:
			addToFavorites();
			return;
		case R.id.menuSetting:
			closeSubmenu();
			startActivity(
					new Intent(getActivity(), SettingsActivity.class));
			return;
		case R.id.menuSearch:
			openPage(new SearchFragment());
			return;
		case R.id.menuFolders:
			openPage(new FolderListFragment());
			return;
		case R.id.menuFavorite:
			openPage(new FavoriteFragment());
			return;
		case R.id.menuCreateArchive:
			Toast.makeText(getActivity(), R.string.create_zip_files,
					Toast.LENGTH_SHORT).show();
			createArchive();
			return;
		case R.id.menuMusic:
			openPage(new MainTypeFragment());
			return;
		case R.id.menuVideo:
			openPage(new VideoSortFragment());
			return;
		case R.id.menuImager:
			openPage(new MainImagesFragment());
			return;
		case R.id.switchPlayerBar:
			toggleSwitchBar();
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// Remember which main page is currently open
		int page = 0;
		Class cls = getClass();
		if (cls == MainTypeFragment.class) {
			page = 0;
		} else if (cls == VideoSortFragment.class) {
			page = 1;
		} else if (cls == MainImagesFragment.class) {
			page = 2;
		} else if (cls == FolderListFragment.class) {
			page = 3;
		} else if (cls == FavoriteFragment.class) {
			page = 4;
		} else if (cls == SearchFragment.class) {
			page = 5;
		}
		MediaFileHelper.savePreferenceInt(getActivity(), "SELECTED_PAGE", page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(layoutResId, container, false);
		// switchPlayerBar, menuButton and conteinerSubmenu are used without null checks, so every
		// layout must contain them; the filter field, close button and sort button are optional.
		switchPlayerBarButton = (ImageButton) v
				.findViewById(R.id.switchPlayerBar);
		menuButton = (ImageButton) v.findViewById(R.id.menuButton);

		filterButton = (ImageButton) v.findViewById(R.id.filterButton);

		sortButton = (ImageButton) v.findViewById(R.id.sortButton);

		submenuContainer = (FrameLayout) v.findViewById(R.id.conteinerSubmenu);
		// The overlay and filter section start hidden; they are shown only by the menu,
		// multi-select or filter actions.
		MediaFileHelper.fadeOut(submenuContainer);

		filterEdit = (MyEditText) v.findViewById(R.id.filterEdit);
		filterCloseButton = (Button) v.findViewById(R.id.filterClose);
		filterSection = (RelativeLayout) v.findViewById(R.id.filterSec);
		MediaFileHelper.fadeOut(filterSection);

		switchPlayerBarButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		submenuContainer.setOnClickListener(this);
		if (filterEdit != null) {
			addFilterListener();
		}
		if (filterCloseButton != null) {
			filterCloseButton.setOnClickListener(this);
		}
		if (filterButton != null) {
			filterButton.setOnClickListener(this);
		}
		if (sortButton != null) {
			sortButton.setOnClickListener(this);
		}
		Log.i("onCreateView", "");
		return v;
	}

}
