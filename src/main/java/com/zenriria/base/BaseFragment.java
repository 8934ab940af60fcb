/*
 * Base fragment with helpers shared by the media lists. Four methods turn an integer sort
 * preference from AppPrefs into a MediaStore ORDER BY string. Three methods replace or stack
 * fragments in the activity's R.id.main or R.id.conteiner containers. openNewWindow launches
 * NewWindowActivity with a category and a track, and playTracks builds a PlaybackQueue, installs
 * it on the app-wide music player and starts MyPlayerService to play it. Every helper that uses
 * getActivity() or getFragmentManager() needs the fragment to be attached.
 */
package com.zenriria.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.Track;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.player_music.PlaybackQueue;

import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * this.getClass() gives the runtime subclass, so the value is that subclass's simple name, not
     * BaseFragment.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Maps preference values 0 to 7 to a column plus a direction; for example, 5 gives "duration
     * DESC". Any other value leaves null, which a ContentResolver query treats as the provider's
     * default order.
     */
    protected String getMusicSortOrder() {
        String sortOrder = null;
        switch (AppPrefs.videoSort) {
            case 0:
                sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
                break;
            case 1:
                sortOrder = MediaStore.Audio.Media.TITLE + " DESC";
                break;
            case 2:
                sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
                break;
            case 3:
                sortOrder = MediaStore.Audio.Media.DATE_ADDED + " ASC";
                break;
            case 4:
                sortOrder = MediaStore.Audio.Media.DURATION + " ASC";
                break;
            case 5:
                sortOrder = MediaStore.Audio.Media.DURATION + " DESC";
                break;
            case 6:
                sortOrder = MediaStore.Audio.Media.SIZE + " ASC";
                break;
            case 7:
                sortOrder = MediaStore.Audio.Media.SIZE + " DESC";
                break;
        }
        // Appending "" turns a null sort order into the text "null", so the log call still gets a
        // non-null message.
        Log.i("|||", sortOrder + "");
        return sortOrder;
    }

    protected void changePage(Fragment frag) {
        if (frag != null)
            getFragmentManager().beginTransaction().replace(R.id.main, frag).commit();
    }

    /**
     * Unlike changePage, this adds on top of R.id.conteiner and records a back-stack entry, so
     * Back pops the added fragment off again.
     */
    protected void addPage(Fragment frag, String tag) {
        if (frag != null) {
            getFragmentManager().beginTransaction().addToBackStack(null).add(R.id.conteiner, frag).commit();
        }
    }

    protected void openNewWindow(BrowseCategory.Category category, Track track) {
        Activity activity = getActivity();
        // The cast picks the Parcelable overload of putExtra, so a non-null track must implement
        // Parcelable or the cast throws ClassCastException.
        activity.startActivity(new Intent(activity, NewWindowActivity.class).putExtra(
                "EXTRA_PAGE", category).putExtra(
                "EXTRA_TRACK", (Parcelable) track));
        // Must come right after startActivity to replace the default transition with the fade
        // animations.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * For position 2 of [A,B,C,D], the queue is C,D,A,B; position 0 skips the split and keeps list
     * order. The subList calls need 0 <= position <= size, or they throw
     * IndexOutOfBoundsException; position == size gives an empty tail and queues the whole list.
     */
    protected void playTracks(List<Track> playlist, int position) {
        List<Track> headTracks;
        List<Track> tailTracks;
        PlaybackQueue queue = new PlaybackQueue();
        if (position == 0) {
            queue.addTracks(playlist);
        } else {
            // Start the queue at the chosen track and wrap around to the beginning
            headTracks = playlist.subList(0, position);
            tailTracks = playlist.subList(position, playlist.size());
            queue.addTracks(tailTracks);
            queue.addTracks(headTracks);
        }

        // The new queue is installed on the app-wide player before the service is started with the
        // play action.
        MyApp.getInstance().getMusicPlayer().setPlaylist(queue);
        getActivity().startService(
                new Intent(getActivity(), MyPlayerService.class).setAction("com.media_player_and_manager.player.play"));

    }



    /**
     * Same scheme as getMusicSortOrder, but it reads AppPrefs.musicSort and has ten cases, 0 to 9.
     * Cases 6 and 7 order by year, and 8 gives "_size ASC". Any other value returns null.
     */
    protected String getVideoSortOrder() {
        String sortOrder = null;

        switch (AppPrefs.musicSort) {
            case 0:
                sortOrder = MediaStore.Video.Media.TITLE + " ASC";
                break;
            case 1:
                sortOrder = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case 2:
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            case 3:
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case 4:
                sortOrder = MediaStore.Video.Media.DURATION + " ASC";
                break;
            case 5:
                sortOrder = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 6:
                sortOrder = MediaStore.Audio.Media.YEAR + " DESC";
                break;
            case 7:
                sortOrder = MediaStore.Audio.Media.YEAR + " ASC";
                break;
            case 8:
                sortOrder = MediaStore.Video.Media.SIZE + " ASC";
                break;
            case 9:
                sortOrder = MediaStore.Video.Media.SIZE + " DESC";
                break;
        }
        Log.i("|||", sortOrder + "");
        return sortOrder;
    }

    /**
     * Swaps the fragment in R.id.conteiner without a back-stack entry, unlike addPage, which
     * stacks onto the same container.
     */
    protected void replaceContainer(Fragment frag) {
        if (frag != null)
            getFragmentManager().beginTransaction().replace(R.id.conteiner, frag).commit();
    }

    /**
     * Six options, 0 to 5, on title, date added and size, each ascending or descending. Other
     * values return null.
     */
    protected String getImageSortOrder() {
        String sortOrder = null;

        switch (AppPrefs.imageSort) {
            case 0:
                sortOrder = MediaStore.Images.Media.TITLE + " ASC";
                break;
            case 1:
                sortOrder = MediaStore.Images.Media.TITLE + " DESC";
                break;
            case 2:
                sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
                break;
            case 3:
                sortOrder = MediaStore.Images.Media.DATE_ADDED + " ASC";
                break;
            case 4:
                sortOrder =  MediaStore.Images.Media.SIZE + " ASC";
                break;
            case 5:
                sortOrder = MediaStore.Images.Media.SIZE + " DESC";
                break;
        }
        Log.i("|||", sortOrder + "");
        return sortOrder;
    }

    /**
     * Same six-way mapping as getImageSortOrder, but it uses the MediaStore.Files columns and
     * reads AppPrefs.filesSort.
     */
    protected String getFolderSortOrder() {
        String sortOrder = null;

        switch (AppPrefs.filesSort) {
            case 0:
                sortOrder = MediaStore.Files.FileColumns.TITLE + " ASC";
                break;
            case 1:
                sortOrder = MediaStore.Files.FileColumns.TITLE + " DESC";
                break;
            case 2:
                sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
                break;
            case 3:
                sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " ASC";
                break;
            case 4:
                sortOrder =  MediaStore.Files.FileColumns.SIZE + " ASC";
                break;
            case 5:
                sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";
                break;
        }
        Log.i("|||", sortOrder + "");
        return sortOrder;
    }
}
