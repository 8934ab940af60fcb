/*
 * Lists bookmarked albums, artists and genres from the bookmark provider, filters them by name,
 * and opens a media page for a tapped entry. onCreateView inflates the list and calls
 * initBookmarkList, which attaches the adapter with its name filter and click handler and then
 * restarts the loader. The cursor from createLoader reaches onLoadFinished and goes through
 * onCursorLoaded into the adapter. The loader query and the filter query limit rows to the same
 * three media categories.
 */
package com.zenriria.bookmarks;

import android.content.CursorLoader;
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
import com.zenriria.adapter.MediaCursorAdapter;
import com.zenriria.base.CursorFragment;
import com.zenriria.db.MyProvider;
import com.zenriria.model.BrowseCategory.Category;
import com.zenriria.model.Track;

public class BookmarksFragment extends CursorFragment {

    /**
     * The id is the hash of a fixed string, so it stays the same on every run, and restartLoader
     * replaces the previous loader with this id each time.
     */
    protected static int bookmarkLoaderId = "Bookmarks".hashCode();

    private MediaCursorAdapter bookmarkAdapter;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // One category name per placeholder; sorting by type keeps the bookmarks of each category
        // together.
        String typeArgs[] = {Category.MEDIA_ALBUM.name(), Category.MEDIA_ARTIST.name(),
                Category.MEDIA_GENRE.name()};
        return new CursorLoader(getActivity(),
                MyProvider.BOOKMARK_URI, null, " type = ? OR type = ? OR type = ?", typeArgs, "type");
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored and the adapter keeps its current rows, and nothing is swapped
        // before initBookmarkList has created the adapter.
        if (bookmarkAdapter != null && data != null) {
            bookmarkAdapter.swapCursor(data);
            Log.i("onLoadFinished", "" + data.getCount());
        }
    }

    @Override
    public void applyFilter(String query) {
        // Filtering goes through the FilterQueryProvider set in initBookmarkList, which calls
        // queryByName to get the new cursor.
        if (bookmarkAdapter != null) {
            Log.i("filter", "" + query);
            bookmarkAdapter.getFilter().filter(query);
        }
    }

    /**
     * The constraint becomes a substring pattern, e.g. "jazz" becomes "%jazz%". The OR group is in
     * parentheses so the name test applies to all three types and not just the first.
     */
    Cursor queryByName(String constraint) {
        String selectionArgs[] = {"%" + constraint + "%", Category.MEDIA_ALBUM.name(),
                Category.MEDIA_ARTIST.name(),
                Category.MEDIA_GENRE.name()};
        return getActivity().getContentResolver().query(MyProvider.BOOKMARK_URI, null,
                "name LIKE ? AND (type = ? OR type = ? OR type = ?)", selectionArgs, null);
    }


    /**
     * Reads listView, so it must run after onCreateView has assigned it.
     */
    protected void initBookmarkList() {
        String[] from = new String[]{"name"};
        int[] to = new int[]{R.id.title};
        bookmarkAdapter = new MediaCursorAdapter(getActivity(),
                R.layout.row_bookmarks, null, from, to);
        bookmarkAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                String query = null;
                if (constraint != null)
                    query = constraint.toString();

                return queryByName(query);
            }
        });
        listView.setAdapter(bookmarkAdapter);
        listView.setTextFilterEnabled(true);
        // Restarted only after the adapter is set, so the first cursor goes into an attached
        // adapter.
        getActivity().getLoaderManager().restartLoader(bookmarkLoaderId, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cur = (Cursor) parent.getItemAtPosition(position);
                // The id column is read as text and, together with the name, copied into a Track
                // whose fields depend on the bookmark's type. A type that is empty or outside the
                // three categories opens nothing.
                String path = "" + cur.getString(cur.getColumnIndex("id"));
                String name = cur.getString(cur.getColumnIndex("name"));
                String type = cur.getString(cur.getColumnIndex("type"));
                if (!TextUtils.isEmpty(type)) {
                    // For an artist, the id goes into album and path and the name into mime type
                    // and title. For an album, the id goes into genre and path and the name into
                    // artist and title. For a genre, only path and title are set.
                    if (Category.MEDIA_ARTIST.name().equals(type)) {
                        Track track = new Track();
                        track.setAlbum(path);
                        track.setPath(path);
                        track.setMimeType(name);
                        track.setTitle(name);
                        openNewWindow(Category.MEDIA_ARTIST, track);
                    } else if (Category.MEDIA_ALBUM.name().equals(type)) {
                        Track track = new Track();
                        track.setGenre(path);
                        track.setPath(path);
                        track.setArtist(name);
                        track.setTitle(name);
                        openNewWindow(Category.MEDIA_ALBUM, track);
                    } else if (Category.MEDIA_GENRE.name().equals(type)) {
                        Track track = new Track();
                        track.setPath(path);
                        track.setTitle(name);
                        openNewWindow(Category.MEDIA_GENRE, track);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (AbsListView) rootView.findViewById(R.id.grid);
        initBookmarkList();
        return rootView;
    }

    /**
     * Casts the raw loader result to a Cursor and hands it to onCursorLoaded.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }
}
