/*
 * Lets the user pick a playlist to move a batch of items into. The item ids, media type and count
 * arrive as string extras. initPlaylistList binds a cursor adapter to loader 12345, which lists
 * the rows of PLAYLIST_URI, and tapping a row hands that playlist's name to moveTracksToPlaylist.
 * That method runs the repository move on a background thread, then posts back to handler to show
 * a toast, set the result and finish. The new-playlist icon starts MakePlaylistActivity, and a
 * returned name is created in the background before the loader restarts to show it.
 */
package com.zenriria.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.ThemeManager;
import com.zenriria.db.LibraryRepository;
import com.zenriria.db.MyProvider;

public class MoveToOtherPlaylistBatchActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

	protected PlaylistCursorAdapter playlistAdapter;
    protected ListView playlistList;
    protected ImageView newPlaylistButton;
    protected LinearLayout promptLayout;
    /**
     * This holds the "ids" extra, passed as a single string straight to
     * LibraryRepository.moveTracksToPlaylist.
     */
    private String trackIds;
    private String mediaType;
    /**
     * This holds the "size" extra, a string used only as the leading number in the success toast.
     */
    private String itemCount;
    /**
     * The Handler is created with the activity on the main thread, so work posted from background
     * threads runs where views may be changed.
     */
    protected Handler handler = new Handler();
	
	protected void initPlaylistList() {
		String[] from = new String[] {
				"playlist_name"
		};
		
		int[] to = {
				R.id.title
		};
		
		this.playlistAdapter = new PlaylistCursorAdapter(this,
				R.layout.row_add_to_playlist,
				null,
				from,
				to,
				0);
		
		this.playlistList.setAdapter(this.playlistAdapter);
		
		this.playlistList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {				
				// The cursor adapter returns its shared cursor moved to the tapped position, so
				// this reads the name from that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
					MoveToOtherPlaylistBatchActivity.this.moveTracksToPlaylist(name);
				}
			}
		});
		
		// The loader id must equal the one restarted in onActivityResult.
		getLoaderManager().initLoader(12345, null, this);
	}

	public void swapPlaylistCursor(Loader<Cursor> loader, Cursor newCur) {
		// A null cursor is skipped and the current rows stay on screen.
		if (newCur != null && this.playlistAdapter != null) this.playlistAdapter.swapCursor(newCur);
	}
	
	protected void moveTracksToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Resources are fetched once on the worker thread and captured for the posted
				// runnable.
				final Resources res = getResources();
				// The ids, type and target name go to the repository in one call. The boolean it
				// returns decides both the toast and the result code.
				final boolean moved = LibraryRepository.moveTracksToPlaylist(getApplicationContext(), trackIds, mediaType, playlistName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (moved) {
							// For example, with the "size" extra "3" and the playlist "Rock", the
							// toast reads 3, then the items string, then the moved string, then
							// Rock, joined by single spaces.
							Toast.makeText(MoveToOtherPlaylistBatchActivity.this, 
									itemCount + " " + res.getString(R.string.items) +  " " + res.getString(R.string.moved_to_playlist) + " " + playlistName, Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
						} else {
							// On failure no toast is shown, but the window still closes with
							// RESULT_CANCELED.
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 3340) {
				// The name comes from MakePlaylistActivity, which sets RESULT_OK only with an
				// intent holding this extra.
				final String newPlaylistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean playlistCreated = LibraryRepository.createPlaylist(getApplicationContext(), newPlaylistName);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (playlistCreated) {
									// Restarting loader 12345 queries the provider again, so the
									// newly created playlist shows up in the list.
									getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistBatchActivity.this);
								} else {
									Toast.makeText(MoveToOtherPlaylistBatchActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The R.id.ok case moves the batch to an empty playlist name. The R.id.cancel case closes
		// without setting a result.
		switch (view.getId()) {
		case R.id.ok: 
			moveTracksToPlaylist("");break;
		case R.id.cancel: 
			finish();break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.trackIds = getIntent().getStringExtra("ids");
		this.mediaType = getIntent().getStringExtra("type");
		this.itemCount = getIntent().getStringExtra("size");
		
		if (trackIds == null) this.finish();
		
		setContentView(R.layout.activity_move_to_other_playlist);
		this.playlistList = (ListView) findViewById(R.id.grid);
		this.promptLayout = (LinearLayout) findViewById(R.id.promptSec);
		
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(MoveToOtherPlaylistBatchActivity.this);
		// The prompt strip uses the shared accent color from ThemeManager.
		this.promptLayout.setBackgroundColor(ThemeManager.accentColor);
		
		newPlaylistButton = (ImageView) findViewById(R.id.newButton);
		newPlaylistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent makePlaylistIntent = new Intent();
				makePlaylistIntent.setClass(MoveToOtherPlaylistBatchActivity.this, MakePlaylistActivity.class);
				// onActivityResult matches request code 3340 to pick up the new playlist name.
				MoveToOtherPlaylistBatchActivity.this.startActivityForResult(makePlaylistIntent, 3340);
			}
		});
		
		initPlaylistList();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The null projection, selection and sort order return every row and column of the
		// playlist URI.
		return new CursorLoader(this,
				MyProvider.PLAYLIST_URI,
				null,
				null,
				null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object newCur) {
		// Because the callbacks are declared raw, the delivered cursor is typed Object and cast
		// here.
		swapPlaylistCursor(loader, (Cursor) newCur);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Dropping the cursor before the loader closes it keeps the adapter from reading a closed
		// cursor.
		if (playlistAdapter != null) this.playlistAdapter.swapCursor(null);
	}

	protected class PlaylistCursorAdapter extends SimpleCursorAdapter {
		
		public PlaylistCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			LayoutInflater.from(context).inflate(layout, null);
		}
		
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
			
			TextView title = (TextView) view.findViewById(R.id.title);
			// The title is recolored on each bind because row views are recycled.
			title.setTextColor(ThemeManager.accentColor);
		}
	}
}
