/*
 * Shows the favorites page, where a media-type spinner and a playlist spinner together pick which
 * child list page changePage shows. Choosing a type stores its position and rebuilds the playlist
 * spinner from the provider's playlist table. Choosing a playlist stores its position, records the
 * name in selectedPlaylist and opens the page for that type and playlist, with position 0 passing
 * no name. A broadcast with action ACTION_UPDATE_MAIN_FAVORITE rebuilds both spinners, and the
 * action button starts ActionFavoriteActivity with the current playlist and type. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it follows the fragment's lifetime
 * rather than its view's.
 */
package com.zenriria.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter2.MediaTypeSpinnerAdapter;
import com.zenriria.base.BaseFragment2;
import com.zenriria.db.MyProvider;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.MediaType;
import com.zenriria.submenu.ActionFavoriteActivity;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment2 {

    /**
     * MediaType name of the type spinner's choice, sent as EXTRA_TYPE.
     */
    private String selectedType;
    private ImageButton actionButton;
    /**
     * Null while the all-favorites entry is chosen, otherwise the chosen playlist name.
     */
    private String selectedPlaylist;
    private Spinner playlistSpinner;
    private ArrayAdapter<String> playlistAdapter;
    private IntentFilter filter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    /**
     * Bound to the looper of the thread that constructs the fragment; the retry runnables run
     * there.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Rebuild the spinners once the fragment is visible, checking again every second
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // While the fragment is not visible the runnable reposts itself every second,
                    // so a chain ends once the fragment is visible or destroyed.
                    if (isVisible()) {
                        // Rebuilding replaces both adapters and reselects the saved positions, so
                        // playlist changes show up in the spinner.
                        setupTypeSpinner();
                    } else{
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the value is in place when the base class runs.
        layoutResId = R.layout.fragment_main_favorite;
        View view = super.onCreateView(inflater, container, savedInstanceState);

        menuButton = (ImageButton) view.findViewById(R.id.menuButton);
        menuButton.setImageResource(R.drawable.ic_like);
        menuButton.setOnClickListener(this);

        spinner = (Spinner) view.findViewById(R.id.spinnerType);
        playlistSpinner = (Spinner) view.findViewById(R.id.spinnerLayout);

        // Called only after both spinners are found, since the type listener goes on to fill
        // playlistSpinner.
        setupTypeSpinner();

        actionButton = (ImageButton) view.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 30 tags this launch; the button is shown only after a named
                // playlist is selected and hidden for the all-favorites entry.
                startActivityForResult(new Intent(getActivity(), ActionFavoriteActivity.class)
                        .putExtra("EXTRA_PLAYLIST_NAME", selectedPlaylist)
                        .putExtra("EXTRA_TYPE", selectedType), 30);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity, so it stays registered until onDestroy removes it.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        // Ends any chain still waiting for the page to show.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void sortItems() {
    }


    protected void setupTypeSpinner() {
        // This order fixes positions 0 to 3, which the listener maps to MediaType and
        // setupPlaylistSpinner maps to the four child pages.
        String items[] = new String[]{
                getString(R.string.music), getString(R.string.video),
                getString(R.string.images), getString(R.string.all_files)
        };
        listAdapter = new MediaTypeSpinnerAdapter(getActivity(), items);
        listAdapter.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
        spinner.setAdapter(listAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        selectedType = MediaType.MUSIC.name();
                        break;
                    case 1:
                        selectedType = MediaType.VIDEO.name();
                        break;
                    case 2:
                        selectedType = MediaType.PHOTO.name();
                        break;
                    case 3:
                        selectedType = MediaType.ALL_TYPES.name();
                        break;
                }

                // The type position is saved, then passed on unchanged as the page type for the
                // rebuilt playlist spinner.
                MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_FAVORITE", position);
                setupPlaylistSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the last type; the selection listener then rebuilds the playlist spinner.
        int pos = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_FAVORITE", 0);
        spinner.setSelection(pos);

        // A stored position beyond the four items, such as 5, falls back to 0 (music).
        if (pos < listAdapter.getCount()) {
            spinner.setSelection(pos);
        } else {
            spinner.setSelection(0);
        }
    }

    /**
     * type is the type spinner position, 0 to 3, and chooses which child page class is shown.
     */
    protected void setupPlaylistSpinner(final int type) {
        ArrayList<String> items = new ArrayList<>();
        // Entry 0 is always the all-favorites item, so playlists start at index 1.
        items.add(getString(R.string.all_favorite));

        String[] projection = new String[]{
                "playlist_name"
        };
        // Reads every playlist name, with no selection or sort order.
        Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, projection, null, null, null);
        // An empty table leaves only the "all favorite" entry.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
                items.add(name);
            } while (cursor.moveToNext());
        }
        // Closed whether or not any rows were read.
        if (cursor != null) cursor.close();

        playlistAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        playlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        playlistSpinner.setAdapter(playlistAdapter);

        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = null;

                // Position 0 gives the child page a null name.
                if (position != 0) {
                    name = (String) parent.getItemAtPosition(position);
                    selectedPlaylist = name;
                    actionButton.setVisibility(View.VISIBLE);
                }
                else{
                    selectedPlaylist = null;
                    actionButton.setVisibility(View.GONE);
                }

                // One playlist position is shared by all types, so switching types keeps the same
                // index.
                MediaFileHelper.savePreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_FAVORITE_INT", position);

                switch (type) {
                    case 0:
                        changePage(PlaylistAudioFragment.newInstance(name));
                        break;
                    case 1:
                        changePage(PlaylistVideoFragment.newInstance(name));
                        break;
                    case 2:
                        changePage(PlaylistImagesFragment.newInstance(name));
                        break;
                    case 3:
                        changePage(PlaylistFilesFragment.newInstance(name));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stored as an index, not a name, so it restores whichever entry now sits there; if
        // playlists were removed, for example saved 3 with only two entries, it falls back to 0.
        int pos = MediaFileHelper.getPreferenceInt(getActivity(), "SPINNER_POSITION_TYPE_FAVORITE_INT", 0);
        if (pos < playlistAdapter.getCount()) {
            playlistSpinner.setSelection(pos);
        } else {
            playlistSpinner.setSelection(0);
        }
    }
}
