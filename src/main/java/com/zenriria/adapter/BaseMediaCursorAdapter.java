/*
 * Base cursor adapter for media lists that adds multi-selection and a per-row menu button.
 * Subclasses tag each row with a Pair of id and path, and tag the menu button with the id.
 * toggleRow reads the row tag to add or remove the id in selectedItems and recolours the row, and
 * applyRowStyle re-applies that colour when a row is rebound. getSelectionState returns a copy of
 * the selection together with the favourite flag, playlist name and media type. startSelection
 * switches selection mode on, and clearSelection switches it off, empties the map and refreshes
 * the rows.
 */
package com.zenriria.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.robinhdvideoplayer.R;
import com.zenriria.base.BaseActivity;
import com.zenriria.base.BaseFragment2;
import com.zenriria.model.MediaType;
import com.zenriria.model.MultiSelectInfo;
import com.zenriria.submenu.MenuMusicActivity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseMediaCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	protected int highlightOpacityColor = R.color.blue_opacity;
	protected int rowSelectorDrawable = R.drawable.selector_row;

    /**
     * Maps a selected row id to its file path. Toggling an id that is already present removes it
     * rather than adding it again.
     */
    protected HashMap<String, String> selectedItems = new HashMap<String, String>();
    /**
     * Tracks whether multi-select mode is on. toggleRow itself does not consult this flag.
     */
    protected AtomicBoolean selectionActive = new AtomicBoolean(false);

	protected int unselectedColor, selectedColor;
	protected Context context;
	private MediaType mediaType;
	protected boolean isFavorite;
    protected String playlistName;

	public BaseMediaCursorAdapter(Context context, int layout, MediaType mediaType, String[] from, int[] to, int flags,
                                  boolean isFavorite, String playlistName) {
		// No cursor is given to the superclass, so rows appear only once a cursor is supplied
		// later.
		super(context, layout, null, from, to, flags);
		this.context = context;
		this.mediaType = mediaType;
		this.isFavorite = isFavorite;
		this.playlistName = playlistName;
		// Both colours are resolved once here and reused for every row.
		unselectedColor = context.getResources().getColor(R.color.white);
		selectedColor = context.getResources().getColor(R.color.blue_light);
	}

	public void startSelection(View view) {
		selectionActive.set(true);
		// The row that starts selection is painted unselected but is not added to selectedItems
		// here.
		view.setBackgroundColor(unselectedColor);
		// The context must be a BaseActivity or this cast throws. The menu is shown only when the
		// fragment in R.id.main is a BaseFragment2.
		Fragment f = ((BaseActivity) context).getFragmentManager().findFragmentById(R.id.main);
		if (f instanceof BaseFragment2) {
			((BaseFragment2) f).showMultiSelectMenu();
		}
	}

	/**
	 * Recycled row views keep the previous row's background and padding, so binding must restore
	 * the state for this key.
	 */
	protected void applyRowStyle(String key, View view) {
		if (selectedItems.containsKey(key)) {
            highlightRow(view);
		} else {
            unhighlightRow(view);
        }
    }

    public boolean isSelectionActive() {
		return selectionActive.get();
    }

    public void clearSelection() {
		selectionActive.set(false);
        // Emptying the map and then notifying makes every visible row rebind and lose its
        // highlight.
        selectedItems.clear();
        notifyDataSetChanged();
    }

	protected void highlightRow(View view) {
		// A 5-pixel inset on every side marks a selected row alongside the colour.
		view.setPadding(5, 5, 5, 5);
		view.setBackgroundColor(selectedColor);
	}

	public MultiSelectInfo getSelectionState() {
		MultiSelectInfo info = new MultiSelectInfo();
		// The map is copied, so toggles made after this call do not change the returned info.
		info.setSelectedIds(new HashMap<String, String>(selectedItems));
		info.setFavorite(isFavorite);
		info.setPlaylistName(playlistName);
		info.setMediaType(mediaType);
		return info;
	}

	protected void unhighlightRow(View view) {
		view.setPadding(0, 0, 0, 0);
		view.setBackgroundColor(unselectedColor);
	}

	public void toggleRow(View view) {
		@SuppressWarnings("unchecked")
		// soubor ma par <id,path>
        Pair<String, String> entry = (Pair<String, String>) view.getTag();
		String key = entry.first;
        String value = entry.second;
		Log.i("MultiplySelectableCursorAdapter", "setSelectedRow OnClick " + key);
		// Example: if id "7" is absent, ("7", path) is added and the row is highlighted. A second
		// tap removes it and unhighlights the row.
		if (selectedItems.containsKey(key)) {
            selectedItems.remove(key);
            unhighlightRow(view);
		} else {
            selectedItems.put(key, value);
            highlightRow(view);
		}
	}

	@Override
	public void onClick(View view) {
		Log.i("MultiplySelectableCursorAdapter", "onClick");

		// dotyk hover menu
		if (view.getId() == R.id.menuButton) {
			final String id = (String) view.getTag();
            context.startActivity(new Intent(context, MenuMusicActivity.class).putExtra("EXTRA_TRACK", id)
                    .putExtra("EXTRA_IS_FAVORITE", isFavorite).putExtra("EXTRA_PLAYLIST_NAME", playlistName));
        }

	}

}
