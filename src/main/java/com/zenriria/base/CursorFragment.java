/*
 * Base for list fragments fed by a loader-produced Cursor. The loader callbacks pass loader
 * creation to the subclass's createLoader, hand finished cursors to the adapter through
 * swapCursor, and detach the cursor on reset. Subclasses must assign adapter themselves; while it
 * is null, loaded cursors and filter text are dropped.
 */
package com.zenriria.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;

import com.zenriria.adapter.BaseMediaCursorAdapter;
import com.zenriria.app.MyApp;

/**
 * Because LoaderCallbacks is used as a raw type, onLoadFinished receives Object and casts it to
 * Cursor.
 */
public abstract class CursorFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    protected AbsListView listView;



    protected BaseMediaCursorAdapter adapter;
    protected Class<?> fragmentClass = this.getClass();

    protected abstract Loader<Cursor> createLoader(int id, Bundle args);
    private MyApp app;

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {

        // A null cursor is skipped rather than swapped in, so the adapter keeps showing its
        // previous data.
        if (adapter != null) {
            if (data != null) {
                adapter.swapCursor(data);
                Log.i("onLoadFinished", data.getCount() + "");
            }
        }
    }

    public void applyFilter(String filterText) {
        if (adapter != null) {
            Log.i("filter", filterText + "");
            // Android's Filter does the filtering on a worker thread and publishes the results
            // back on the UI thread.
            adapter.getFilter().filter(filterText);

        }
    }

    public BaseMediaCursorAdapter getAdapter() {
        return adapter;
    }

    protected int listMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        app = MyApp.getInstance();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader(id, args);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader is about to close its cursor, so the adapter must drop its reference here.
        if (adapter != null) adapter.swapCursor(null);
    }

}
