/*
 * Lists MediaSelection folders, each with a title, an item count and a total size, and filters
 * them through FilterableListAdapter by source title. AppPrefs.foldersLayout chooses between a
 * list row and a grid cell. The constructor infers one media type and placeholder icon from the
 * first folder, and they apply to the whole adapter. Multi-selection works as a sequence.
 * startSelection marks selection as active and asks the fragment in R.id.main to show its menu.
 * Next, toggleSelection adds or removes a folder keyed by playlist name. getView re-highlights
 * from that map, createSelection merges the picks into a GroupedMultiSelectInfo, and
 * clearSelection resets everything.
 */
package com.zenriria.adapter;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.base.BaseActivity;
import com.zenriria.base.BaseFragment2;
import com.zenriria.files2.ImageLoader;
import com.zenriria.model.GroupedMultiSelectInfo;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter for folders
 */
public class FoldersAdapter extends FilterableListAdapter<MediaSelection> {

	private Context context;
	/**
	 * Resolved colors, not resource ids: normalColor is white and is used when a row is
	 * unhighlighted.
	 */
	protected int normalColor;

	protected LayoutInflater rowInflater;
	protected int selectedColor;

	/**
	 * Folder list passed in. Its items are copied into the filterable base by addAll at the end of
	 * the constructor.
	 */
	private ArrayList<MediaSelection> folders;
	private final ImageLoader imageLoader;
	/**
	 * -1 means no placeholder. getView only sets an icon when this differs from -1.
	 */
	private int placeholderIcon = -1;

	private int layout = R.layout.row_folders;
	private boolean gridMode;

	protected int highlightColor = R.color.blue_opacity;
	protected int rowDrawable = R.drawable.selector_row;

	/**
	 * Keyed by playlist name, the same key getView and toggleSelection put first in the row tag.
	 * Two folders with the same playlist name share one entry.
	 */
	protected HashMap<String, MediaSelection> selectedItems = new HashMap<String, MediaSelection>();

	protected AtomicBoolean selectionActive = new AtomicBoolean(false);
	private MediaType mediaType;

	protected MyApp app;

	public FoldersAdapter(Context context, ArrayList<MediaSelection> folders) {
		super(context, 0);
		this.context = context;
		rowInflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		this.folders = folders;
		imageLoader = app.getImageLoader();
		normalColor = context.getResources().getColor(
				R.color.white);
		selectedColor = context.getResources().getColor(
				R.color.blue_light);

		// Any nonzero foldersLayout value selects the grid cell layout.
		gridMode = AppPrefs.foldersLayout != 0;
		if (gridMode)
			layout = R.layout.row_folders_grid;

		//default placeholder
		if(folders != null && !folders.isEmpty()) {
			// Only the first folder decides the type. For example, a list starting with a MUSIC
			// folder gets ic_song even if later folders are videos. If that folder's media type is
			// null, no case runs, so mediaType stays null and placeholderIcon stays -1.
			MediaSelection sample = folders.get(0);
			if(sample!=null) {
				MediaType mediaType = sample.getMediaType();
				if (mediaType != null) {
					switch (mediaType) {
					case VIDEO:
						this.mediaType = MediaType.VIDEO;
						placeholderIcon = R.drawable.ic_video;
						break;

					case MUSIC:
						this.mediaType = MediaType.MUSIC;
						placeholderIcon = R.drawable.ic_song;
						break;

					case PHOTO:
						this.mediaType = MediaType.PHOTO;
						placeholderIcon = R.drawable.ic_photos;
						break;

					case ALL_TYPES:
						this.mediaType = MediaType.ALL_TYPES;
						placeholderIcon = R.drawable.ic_launcher;
						break;
					default:
						this.mediaType = MediaType.ALL_TYPES;
						placeholderIcon = R.drawable.ic_launcher;
						break;

					}
				}
			}else{
				this.mediaType = MediaType.ALL_TYPES;
				placeholderIcon = R.drawable.ic_launcher;
			}
		}else{
			this.mediaType = MediaType.ALL_TYPES;
			placeholderIcon = R.drawable.ic_launcher;
		}
		
		// notifyOnChange starts true, so this addAll also notifies observers.
		addAll(this.folders);

	}

	@Override
	protected String getFilterText(MediaSelection object) {
		return object.getSourceTitle();
	}

	protected void highlight(View row) {
		// Selected rows get 5 px padding on every side plus selectedColor, and unhighlight reverts
		// both.
		row.setPadding(5, 5, 5, 5);
		row.setBackgroundColor(selectedColor);
	}

	public boolean getSelectionActive() {
		return selectionActive.get();
	}

	/**
	 * Notifying makes every visible row rebuild through getView, which now finds no keys and
	 * unhighlights.
	 */
	public void clearSelection() {
		selectionActive.set(false);
		selectedItems.clear();
		notifyDataSetChanged();
	}

	protected void unhighlight(View row) {
		row.setPadding(0, 0, 0, 0);
		row.setBackgroundColor(normalColor);
	}

	/**
	 * Merges every selected folder into one result. Folder maps are combined with putAll, so when
	 * two folders share an id key, whichever HashMap iteration visits last wins. The result is
	 * always flagged select-all and non-favorite, with no playlist name.
	 */
	public GroupedMultiSelectInfo createSelection() {
		GroupedMultiSelectInfo groupedList = new GroupedMultiSelectInfo();
		HashMap<String, String> selectedIds = new HashMap<String, String>();
		HashMap<String, MediaSelection> selections = new HashMap<String, MediaSelection>();
		MediaSelection selection;
		for (Map.Entry<String, MediaSelection> selectedFolder : selectedItems
				.entrySet()) {
			selection = selectedFolder.getValue();
			selections.put(selection.getPlaylistName(), selection);
			selectedIds.putAll(selection.getSelectedIds());
		}

		groupedList.setSelectedIds(selectedIds);
		groupedList.setFavorite(false);
		groupedList.setSelectAll(true);
		groupedList.setPlaylistName(null);
		groupedList.setMediaType(this.mediaType);
		groupedList.setSelections(selections);

		return groupedList;

	}

	/**
	 * Does not add the row to selectedItems; it only enters selection mode and resets the row's
	 * background. The cast requires the adapter's Context to be a BaseActivity.
	 */
	public void startSelection(View row) {
		selectionActive.set(true);
		row.setBackgroundColor(normalColor);

		Fragment fr = ((BaseActivity) context).getFragmentManager()
				.findFragmentById(R.id.main);

		if (fr instanceof BaseFragment2) {

			((BaseFragment2) fr).showMultiSelectMenu();
		}

	}

	public void toggleSelection(View view) {
		// Reads the (playlist name, selection) pair that getView stored on the row.
		Pair<String, MediaSelection> displayedInfo = (Pair<String, MediaSelection>) view
				.getTag();
		String key = displayedInfo.first;
		MediaSelection selection = displayedInfo.second;

		Log.i("FoldersAdapter", "setSelectedRow OnClick " + key);
		// Changes only this row view directly, without notifying the adapter. getView rebuilds the
		// same state from selectedItems later.
		if (selectedItems.containsKey(key)) {
			selectedItems.remove(key);
			unhighlight(view);
		} else {
			selectedItems.put(key, selection);
			highlight(view);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is ignored, so no state carries
		// over between positions.
		final View row = rowInflater.inflate(layout, parent, false);

		TextView titleView = (TextView) row.findViewById(R.id.title);
		TextView descView = (TextView) row.findViewById(R.id.desc);
		TextView number = (TextView) row.findViewById(R.id.number);
		TextView length = (TextView) row.findViewById(R.id.length);
		
		ImageView imageView = (ImageView) row.findViewById(R.id.image);
		ImageView thumbImage = (ImageView) row.findViewById(R.id.thumbs);
		// Grid thumbnails start hidden and cleared; only the photo and video branches below show
		// them again.
		if (gridMode && thumbImage != null) {
			thumbImage.setImageBitmap(null);
			thumbImage.setVisibility(View.GONE);
		}

		MediaSelection selection = getItem(position);
		row.setTag(Pair.create(selection.getPlaylistName(), selection));

		titleView.setText(selection.getSourceTitle());

		// Layouts without a length view show the count and the total size together, for example
		// "12 (3.2 MB)".
		if (length == null) {
			number.setText(String.valueOf(selection.getSelectedCount()) + " ("
					+ selection.formatTotalSize() + ")");

		} else {
			number.setText(String.valueOf(selection.getSelectedCount()));
			length.setText(selection.formatTotalSize());

		}
		// In list mode only, the title takes the theme accent and the description shows the
		// playlist name.
		if (!gridMode) {
			titleView.setTextColor(ThemeManager.accentColor);
			
			if (descView != null)
				descView.setText(selection.getPlaylistName());
		}

		if (gridMode) {

			if (this.mediaType == MediaType.PHOTO) {
				if (thumbImage != null)
					thumbImage.setVisibility(View.VISIBLE);

				// Uses the first entry of the folder's id map, in HashMap order, and takes its
				// value as the file path. An empty map makes next() throw NoSuchElementException.
				Map.Entry<String, String> firstItem = selection
						.getSelectedIds().entrySet().iterator().next();

				String path = firstItem.getValue();
				if (!TextUtils.isEmpty(path)) {
					imageLoader.displayImage(path, thumbImage);
				}
			} else if (this.mediaType == MediaType.VIDEO) {
				if (thumbImage != null)
					thumbImage.setVisibility(View.VISIBLE);

				Map.Entry<String, String> firstItem = selection.getSelectedIds()
						.entrySet().iterator().next();
				String path = firstItem.getValue();

				if (!TextUtils.isEmpty(path)) {
					imageLoader.loadVideoThumbnail(path, thumbImage);
				}
			} else if (placeholderIcon != -1) {
				imageView.setImageResource(placeholderIcon);
			}
		}

		// Highlight state is re-derived from selectedItems on every call, because rows are rebuilt
		// each time.
		if (selectedItems.containsKey(selection.getPlaylistName())) {
			highlight(row);
		} else {
			unhighlight(row);
		}

		return row;
	}

}
