/*
 * Drives the per-row menu screens of the video and image lists over the sample library that
 * AppHost(null) installs. The tests check what each menu button does to dialogs, started intents,
 * files on disk and the main list. Each test starts from a fresh main activity built in setUp. It
 * opens a menu by clicking a row's menu button and lets AppHost open whatever activity that click
 * started. Results between screens are handed back by hand through the Robolectric shadows.
 */
package com.zenriria.submenu;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.view.View;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.*;

import com.robinhdvideoplayer.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import start.AppHost;

/** The row menus of videos and images (MenuVideoActivity, MenuImageActivity), on the sample library. */
@RunWith(RobolectricTestRunner.class)
public class MediaActionActivityTest {

    private AppHost host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(null);
        main = host.start();
    }

    /**
     * Clicks the menu button inside the given row of the main list and opens the activity that
     * click started; row is a child index of the list view, so it counts only rows currently laid
     * out.
     */
    private Activity menu(int row) throws Exception {
        list(main).getChildAt(row).findViewById(R.id.menuButton).performClick();
        return host.openNext();
    }

    /** Opens the menu's info, share (to an app that takes type), picture; returns the info and the shared file. */
    private String[] infoShareAndPicture(Activity menu, String type) throws Exception {
        menu.findViewById(R.id.info).performClick();
        // The info button shows an AlertDialog, and its message text carries the details the tests
        // search for.
        String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // Registers an app that takes ACTION_SEND for this type, so the share button has a target
        // to start.
        installApp(host, Intent.ACTION_SEND, type);
        menu.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the send intent itself travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        menu.findViewById(R.id.image).performClick();
        ImageView picture = host.openNext().findViewById(R.id.image);
        // The picture loads in the background, so time must pass before the drawable holds a
        // bitmap.
        host.idle(1000);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Index 0 is the info message and index 1 the path of the shared stream's Uri.
        return new String[] {info, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()};
    }

    /** Renames the menu's item to name, title and file. */
    private void rename(Activity menu, String name) {
        menu.findViewById(R.id.rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.titleEdit)).setText(name);
        ((EditText) rename.findViewById(R.id.fileNameEdit)).setText(name);
        // Confirms the dialog; a successful rename also closes the menu, which the next line
        // checks.
        ok(host);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aVideosMenuShowsInfoSharesShowsThePictureRenamesAndDeletes() throws Exception {
        // Row 0 of the sample video list is City Walk, as the info path below confirms.
        Activity menu = menu(0);
        assertEquals("Resolution: 320 x 240", ((TextView) menu.findViewById(R.id.resolution)).getText().toString());
        String[] infoAndShared = infoShareAndPicture(menu, "video/*");
        assertTrue(infoAndShared[0], infoAndShared[0].contains("Has sound: Yes")
                && infoAndShared[0].contains("Path: " + host.library + "/Movies/City Walk.mp4"));
        assertTrue(infoAndShared[1].endsWith("/Movies/City Walk.mp4"));

        rename(menu, "Town Walk");
        assertTrue(new File(host.library, "Movies/Town Walk.mp4").exists());
        // The list stays in title order: Town Walk now sorts after Rain, so row 0 below is Rain,
        // the file the delete removes.
        assertEquals(asList("Rain", "Town Walk"), titles(main));
        menu(0).findViewById(R.id.delete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Movies/Rain.mp4").exists());
        assertEquals(asList("Town Walk"), titles(main));
    }

    @Test
    public void aVideosMenuAddsToFavouritesMovesToAnotherPlaylistAndRemoves() throws Exception {
        // Add to favourites opens a playlist picker; pressing its OK adds the video, as the toast
        // shows.
        menu(0).findViewById(R.id.addToFavorite).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertEquals("City Walk was added to the playlist", ShadowToast.getTextOfLatestToast());
        // Switches the main screen to the favourites page, where entry 1 of its type spinner lists
        // the favourite video.
        page(host, main, R.id.menuFavorite);
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(1);
        host.idle();
        assertEquals(asList("City Walk"), titles(main));

        Activity menu = menu(0);
        menu.findViewById(R.id.moveFavorite).performClick();
        Activity picker = host.openNext();
        // The picker's new button opens the screen that creates a playlist, here named Trips.
        picker.findViewById(R.id.newButton).performClick();
        Activity make = host.openNext();
        ((EditText) make.findViewById(R.id.playlist)).setText("Trips");
        make.findViewById(R.id.create).performClick();
        // the system hands each result back to the screen that asked for it
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        host.idle(500);
        // Picks the first grid entry; the list checked below shows City Walk ended up in Trips.
        click(host, picker.findViewById(R.id.grid), 0);
        // Only the picker's result code goes back to the menu, with no result intent, and the menu
        // then finishes.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), null);
        assertTrue(menu.isFinishing());
        host.idle(1500);
        // Entry 1 of the playlist spinner is the new Trips playlist.
        Spinner playlists = main.findViewById(R.id.spinnerLayout);
        playlists.setSelection(1);
        host.idle();
        assertEquals("Trips", playlists.getSelectedItem());
        assertEquals(asList("City Walk"), titles(main));

        // Removing from the favourites page leaves this playlist's list empty.
        menu(0).findViewById(R.id.removeFavorite).performClick();
        host.idle(1500);
        assertEquals(emptyList(), titles(main));
    }

    @Test
    public void anImagesMenuShowsInfoSharesShowsThePictureKeepsFavouritesRenamesAndDeletes() throws Exception {
        // Switches to the images page, where row 0 is Pond in the Garden folder.
        page(host, main, R.id.menuImager);
        Activity menu = menu(0);
        assertEquals("Resolution: 40 x 40", ((TextView) menu.findViewById(R.id.resolution)).getText().toString());
        String[] infoAndShared = infoShareAndPicture(menu, "image/*");
        assertTrue(infoAndShared[0].contains("Path: " + host.library + "/Pictures/Garden/Pond.png"));
        assertTrue(infoAndShared[1].endsWith("/Garden/Pond.png"));

        // Adding and then removing toggles which favourite button the menu shows: add is GONE
        // while the image is a favourite and VISIBLE again after removal.
        menu.findViewById(R.id.addToFavorite).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertEquals("Pond was added to the playlist", ShadowToast.getTextOfLatestToast());
        menu = menu(0);
        assertEquals(View.GONE, menu.findViewById(R.id.addToFavorite).getVisibility());
        menu.findViewById(R.id.removeFavorite).performClick();
        menu = menu(0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.addToFavorite).getVisibility());

        // Row 0 is still Pond, and renaming keeps it in the Garden folder.
        rename(menu, "Lily Pond");
        assertTrue(new File(host.library, "Pictures/Garden/Lily Pond.png").exists());
        assertEquals(asList("Lily Pond", "Tulips", "Waves"), titles(main));
        // The image list spans folders in title order, so row 2 is Waves from Pictures/Beach.
        menu(2).findViewById(R.id.delete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Pictures/Beach/Waves.png").exists());
        assertEquals(asList("Lily Pond", "Tulips"), titles(main));
    }
}
