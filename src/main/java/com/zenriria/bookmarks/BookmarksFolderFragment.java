/*
 * Shows bookmarked folders from the app's bookmark provider in a list, filters them by name, and
 * opens the matching folder page when a row is tapped. onCreateView inflates the list and calls
 * initFolderList, which sets up the adapter, its name filter and the click handler, then restarts
 * the loader. The cursor from the loader built in createLoader reaches onLoadFinished, which hands
 * it to onCursorLoaded to swap into the adapter. The loader query and the filter query both limit
 * rows to the same four folder categories, so the full list and its filtered views hold the same
 * kinds of bookmark.
 */
package com.zenriria.bookmarks;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.FolderCursorAdapter;
import com.zenriria.base.CursorFragment;
import com.zenriria.db.MyProvider;
import com.zenriria.folders.AudioFolderFragment;
import com.zenriria.folders.FolderFilesFragment;
import com.zenriria.folders.ImageFolderFragment;
import com.zenriria.folders.VideoFolderFragment;
import com.zenriria.model.BrowseCategory.Category;

public class BookmarksFolderFragment extends CursorFragment {

    /**
     * The id is the hash of a fixed string, so it is the same on every run, and restartLoader
     * replaces the earlier loader with this id instead of adding another.
     */
    protected static int folderLoaderId = "BookmarksFolder".hashCode();

    private FolderCursorAdapter folderAdapter;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // Each of the four category names fills one placeholder in the OR selection, and sorting
        // by the type column keeps bookmarks of the same category together.
        String typeArgs[] = {Category.FOLDER_MUSIC.name(),
                Category.FOLDER_VIDEO.name(),
                Category.FOLDER_IMAGE.name(),
                Category.FOLDER_ALL.name()};
        return new CursorLoader(getActivity(),
                MyProvider.BOOKMARK_URI, null, " type = ? OR type = ? OR type = ? OR type = ?",
                typeArgs, "type");
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the adapter on the rows it already shows, and a result that arrives
        // while the adapter is still null is dropped.
        if (folderAdapter != null && data != null) {
            folderAdapter.swapCursor(data);
            Log.i("onLoadFinished", "" + data.getCount());
        }
    }

    @Override
    public void applyFilter(String query) {
        // The adapter's filter passes the text to the FilterQueryProvider set in initFolderList,
        // which builds the new cursor through queryByName.
        if (folderAdapter != null) {
            Log.i("filter", "" + query);
            folderAdapter.getFilter().filter(query);
        }
    }

    /**
     * The name is wrapped in wildcards for a substring match, e.g. "cam" becomes "%cam%", and
     * fills the first placeholder ahead of the four category names. The parentheses are needed
     * because AND binds tighter than OR; without them the name test would apply only to the first
     * type, and every row of the other three types would pass.
     */
    Cursor queryByName(String constraint) {
        String selectionArgs[] = {"%" + constraint + "%", Category.FOLDER_MUSIC.name(),
                Category.FOLDER_VIDEO.name(),
                Category.FOLDER_IMAGE.name(),
                Category.FOLDER_ALL.name()};
        return getActivity().getContentResolver().query(MyProvider.BOOKMARK_URI, null,
                "name LIKE ? AND (type = ? OR type = ? OR type = ? OR type = ?)"
                , selectionArgs, null);
    }

    /**
     * Reads listView, so it must run after onCreateView has assigned it.
     */
    protected void initFolderList() {
        String[] from = new String[]{"name"};
        int[] to = new int[]{R.id.title};
        // The adapter starts with no cursor; rows appear only once the loader delivers one through
        // onCursorLoaded.
        folderAdapter = new FolderCursorAdapter(getActivity(),
                R.layout.row_bookmarks, null, from, to);
        folderAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                String query = null;
                if (constraint != null)
                    query = constraint.toString();

                return queryByName(query);
            }
        });
        listView.setAdapter(folderAdapter);
        listView.setTextFilterEnabled(true);
        // The loader is restarted after the adapter is attached, so the delivered cursor has an
        // adapter to go into.
        getActivity().getLoaderManager().restartLoader(folderLoaderId, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cur = (Cursor) parent.getItemAtPosition(position);
                String path = "" + cur.getString(cur.getColumnIndex("id"));
                String name = cur.getString(cur.getColumnIndex("name"));
                String type = cur.getString(cur.getColumnIndex("type"));
                String other = cur.getString(cur.getColumnIndex("other"));

                CursorFragment folderPage = null;
                // Both type and other must be non-empty; other holds the folder path that is
                // passed to the chosen fragment and to addPage.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(other)) {
                    if (Category.FOLDER_MUSIC.name().equals(type)) {
                        folderPage = AudioFolderFragment.newInstance(other);
                    } else if (Category.FOLDER_VIDEO.name().equals(type)) {
                        folderPage = VideoFolderFragment.newInstance(other);
                    } else if (Category.FOLDER_IMAGE.name().equals(type)) {
                        folderPage = ImageFolderFragment.newInstance(other);
                    } else if (Category.FOLDER_ALL.name().equals(type)) {
                        folderPage = FolderFilesFragment.newInstance(other);
                    }
                    // A type that matches no category leaves folderPage null, and then no broadcast is
                    // sent and no page is added.
                    if (folderPage != null) {
                        // The broadcast carries the bookmark's name as the title and a
                        // hide_bookmark flag set to true, and it is sent before the folder page is
                        // added.
                        getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                                .setAction("com.media_player_and_manager.ACTION_BASE_FOLDERS")
                                .putExtra("title", name)
                                .putExtra("hide_bookmark", true));
                        addPage(folderPage, other);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (AbsListView) rootView.findViewById(R.id.grid);
        initFolderList();
        return rootView;
    }

    /**
     * The raw-typed callback casts the result to a Cursor and forwards it, so onCursorLoaded is
     * the one place that updates the adapter.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

}
