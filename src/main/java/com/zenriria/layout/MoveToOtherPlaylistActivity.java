/*
 * Lets the user pick a playlist to move one track into, listing the playlists from the provider
 * through a loader. onCreate reads the track from the intent, then initPlaylistList binds a cursor
 * adapter and starts loader 12345, and onLoadFinished swaps each delivered cursor into it. Tapping
 * a row runs the move on a background thread and posts the outcome back through handler, which
 * sets the result and finishes. The new-playlist icon opens MakePlaylistActivity, and a returned
 * name is created off the main thread before the loader restarts so the list shows it.
 */
package com.zenriria.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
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
import com.zenriria.model.Track;

public class MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	
	protected PlaylistCursorAdapter playlistAdapter;
    protected ListView playlistList;
    protected ImageView newPlaylistButton;
    protected LinearLayout promptLayout;
    protected String trackType;
	protected Track track;
	/**
	 * The no-argument Handler binds to the thread that builds the activity, which is the main
	 * thread, so runnables posted to it can touch views.
	 */
	protected Handler handler = new Handler();
	
	/**
	 * The adapter starts with a null cursor, so the list stays empty until the loader delivers its
	 * first cursor.
	 */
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
				// A cursor adapter returns its cursor already moved to the tapped position, so the
				// column read below belongs to that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
					MoveToOtherPlaylistActivity.this.moveToPlaylist(name);
				}
			}
		});
		
		// Id 12345 must match the restartLoader call in onActivityResult, or the refreshed list
		// would come from a different loader.
		getLoaderManager().initLoader(12345, null, this);
	}

	public void swapPlaylistCursor(Loader<Cursor> loader, Cursor newCur) {
		// A null cursor is ignored, so the list keeps showing its previous rows.
		if (newCur != null && this.playlistAdapter != null) this.playlistAdapter.swapCursor(newCur);
	}
	
	/**
	 * The repository call runs on a new thread. Its boolean is handed to handler so the toast,
	 * setResult and finish all run on the main thread. It relies on track, which onCreate has
	 * already checked.
	 */
	protected void moveToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean moved = LibraryRepository.updatePlaylistName(getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (moved) {
							Toast.makeText(MoveToOtherPlaylistActivity.this, 
									track.getTitle() + " " + getResources().getString(R.string.moved_to_playlist) + " " + playlistName, Toast.LENGTH_SHORT).show();
							// The result must be set before finish for the caller to receive it.
							setResult(RESULT_OK);
						} else {
							// A failed update still closes the window, and the caller sees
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
				// MakePlaylistActivity returns RESULT_OK only together with an intent that carries
				// this extra.
				final String newPlaylistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean playlistCreated = LibraryRepository.createPlaylist(getApplicationContext(), newPlaylistName);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (playlistCreated) {
									// Restarting the loader queries PLAYLIST_URI again, so the new
									// playlist appears as a row that can be tapped.
									getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistActivity.this);
								} else {
									Toast.makeText(MoveToOtherPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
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
		// The R.id.ok case starts a move with an empty playlist name. The R.id.cancel case closes
		// without setting a result.
		switch (view.getId()) {
		case R.id.ok: 
			moveToPlaylist("");break;
		case R.id.cancel: 
			finish();break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call comes before super.onCreate and setContentView because window features cannot
		// be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.track = getIntent().getParcelableExtra("EXTRA_TRACK");
		// Without an "EXTRA_TRACK" parcel the activity returns before inflating any views, so no
		// listeners or loader are ever set up.
		if (track == null) {
			this.finish();
			return;
		}
		this.trackType = this.track.getDuration();
		
		setContentView(R.layout.activity_move_to_other_playlist);
		this.playlistList = (ListView) findViewById(R.id.grid);
		this.promptLayout = (LinearLayout) findViewById(R.id.promptSec);
		
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(MoveToOtherPlaylistActivity.this);
		// The prompt strip takes the shared accent color from ThemeManager.
		this.promptLayout.setBackgroundColor(ThemeManager.accentColor);
		
		newPlaylistButton = (ImageView) findViewById(R.id.newButton);
		newPlaylistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent makePlaylistIntent = new Intent();
				makePlaylistIntent.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
				// The request code 3340 is what onActivityResult checks to recognise the returned
				// name.
				MoveToOtherPlaylistActivity.this.startActivityForResult(makePlaylistIntent, 3340);
			}
		});
		
		initPlaylistList();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The null projection, selection and sort mean every column and every row of the playlist
		// URI, in the provider's default order.
		return new CursorLoader(this,
				MyProvider.PLAYLIST_URI,
				null,
				null,
				null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object newCur) {
		swapPlaylistCursor(loader, (Cursor) newCur);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The reset hands the adapter a null cursor so it stops using the old cursor before the
		// loader closes it.
		if (playlistAdapter != null) this.playlistAdapter.swapCursor(null);
	}

	/**
	 * Binds playlist_name into R.id.title through SimpleCursorAdapter, then recolors that title
	 * with the accent color.
	 */
	protected class PlaylistCursorAdapter extends SimpleCursorAdapter {
		
		public PlaylistCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			LayoutInflater.from(context).inflate(layout, null);
		}
		
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
			
			TextView title = (TextView) view.findViewById(R.id.title);
			// The color is set on every bind because the list reuses row views.
			title.setTextColor(ThemeManager.accentColor);
		}
	}
}
