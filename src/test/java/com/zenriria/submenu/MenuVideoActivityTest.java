package com.zenriria.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import start.AppHost;

/** On the sample library, whose video page lists City Walk and Rain. */
@RunWith(RobolectricTestRunner.class)
public class MenuVideoActivityTest {

    private AppHost host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(null);
        main = host.start();
    }

    private MenuVideoActivity menu(int row) throws Exception {
        list(main).getChildAt(row).findViewById(R.id.menuButton).performClick();
        return host.openNext();
    }

    /** Makes a playlist with a picker's new-playlist button; the system hands its name back to the picker. */
    private void newPlaylist(Activity picker, String name) throws Exception {
        picker.findViewById(R.id.newButton).performClick();
        Activity make = host.openNext();
        ((EditText) make.findViewById(R.id.playlist)).setText(name);
        make.findViewById(R.id.create).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        host.idle(500);
    }

    @Test
    public void showsInfoSharesShowsThePictureRenamesAndDeletes() throws Exception {
        MenuVideoActivity menu = menu(0);
        assertEquals("Resolution: 320 x 240", menu.<TextView>findViewById(R.id.resolution).getText().toString());
        menu.findViewById(R.id.info).performClick();
        String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(info, info.contains("Has sound: Yes") && info.contains("Path: " + host.library + "/Movies/City Walk.mp4"));

        installApp(host, Intent.ACTION_SEND, "video/*");
        menu.findViewById(R.id.share).performClick();
        Intent share = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Movies/City Walk.mp4"));

        menu.findViewById(R.id.image).performClick();
        ImageView picture = host.openNext().findViewById(R.id.image);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        menu.findViewById(R.id.rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("Town Walk");
        ((EditText) rename.findViewById(R.id.fileNameEdit)).setText("Town Walk");
        ok(host);
        assertTrue(menu.isFinishing());
        assertTrue(new File(host.library, "Movies/Town Walk.mp4").exists());
        assertEquals(Arrays.asList("Rain", "Town Walk"), titles(main));

        menu(0).findViewById(R.id.delete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Movies/Rain.mp4").exists());
        assertEquals(Arrays.asList("Town Walk"), titles(main));
    }

    @Test
    public void addsToAPlaylistMovesToAnotherAndRemoves() throws Exception {
        menu(0).findViewById(R.id.addToFavorite).performClick();
        Activity picker = host.openNext();
        newPlaylist(picker, "Trips");
        click(host, picker.<ListView>findViewById(R.id.grid), 0);
        assertEquals("City Walk was added to the playlist", ShadowToast.getTextOfLatestToast());

        page(host, main, R.id.menuFavorite);
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(1);
        host.idle(1500);
        assertEquals(Collections.singletonList("City Walk"), titles(main));
        MenuVideoActivity menu = menu(0);
        menu.findViewById(R.id.moveFavorite).performClick();
        picker = host.openNext();
        newPlaylist(picker, "Home");
        click(host, picker.<ListView>findViewById(R.id.grid), 1);
        host.idle(500);
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), null);
        assertTrue(menu.isFinishing());
        host.idle(1500);
        Spinner playlists = main.findViewById(R.id.spinnerLayout);
        playlists.setSelection(1);
        host.idle();
        assertEquals("Trips", playlists.getSelectedItem());
        assertEquals(Collections.emptyList(), titles(main));
        playlists.setSelection(2);
        host.idle();
        assertEquals(Collections.singletonList("City Walk"), titles(main));

        menu(0).findViewById(R.id.removeFavorite).performClick();
        host.idle(1500);
        assertEquals(Collections.emptyList(), titles(main));
    }
}
