/*
 * Exercises the menu that a file row opens in the folder browser, using FolderScreens to build the
 * app, open the Work folder and register outside apps for viewing and sending. One test walks the
 * menu's buttons in turn. After each action that closes the menu, it reopens the menu by the row's
 * title. It checks the effects on started intents, on the favourite buttons and on the files left
 * in the folder.
 */
package com.zenriria.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.folders.FolderScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuFileActivityTest {

    private FolderScreens s;

    /**
     * Finds the row by its shown title and clicks its menu button. It lets the click settle before
     * opening the activity that the click started.
     */
    private Activity menu(String title) throws Exception {
        s.row(title).findViewById(R.id.menuButton).performClick();
        s.host.idle();
        return s.host.openNext();
    }

    /**
     * Returns the next activity the app started, as recorded by the application's shadow; each
     * call takes that intent off the queue.
     */
    private Intent started() {
        return shadowOf(s.host.app).getNextStartedActivity();
    }

    @Test
    public void aFileMenuOpensShowsInfoSharesFavoritesRenamesAndDeletes() throws Exception {
        s = new FolderScreens();
        File work = s.work();
        String note = new File(work, "Note.wav").getPath();
        s.open(3);
        s.openFolder("Work");
        // Without outside apps for these two actions, open and share would have nothing to start.
        s.outsideAppTakes(Intent.ACTION_VIEW, Intent.ACTION_SEND);

        Activity menu = menu("Note");
        // The size label for Note.wav is shown rounded to one decimal in KB.
        assertEquals("Size: 11.8 KB", ((TextView) menu.findViewById(R.id.size)).getText().toString());
        menu.findViewById(R.id.info).performClick();
        assertTrue(shadowOf(FolderScreens.dialog()).getMessage().toString().contains("Path: " + note));
        menu.findViewById(R.id.share).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(note));
        // Open hands the file's Uri to the outside viewer and closes the menu.
        menu.findViewById(R.id.open).performClick();
        assertEquals(Uri.fromFile(new File(note)), started().getData());
        assertTrue(menu.isFinishing());

        menu("Note").findViewById(R.id.addToFavorite).performClick();
        s.host.idle();
        s.host.openNext().findViewById(R.id.ok).performClick();
        s.host.idle(1000);
        assertEquals("Note was added to the playlist", ShadowToast.getTextOfLatestToast());
        menu = menu("Note");
        // After the add, the menu hides its add button; removing the file shows the button again.
        assertFalse(menu.findViewById(R.id.addToFavorite).isShown());
        menu.findViewById(R.id.removeFavorite).performClick();
        s.host.idle();
        assertTrue(menu("Note").findViewById(R.id.addToFavorite).isShown());

        menu("Note").findViewById(R.id.rename).performClick();
        ((TextView) FolderScreens.dialog().findViewById(R.id.titleEdit)).setText("Memo");
        ((TextView) FolderScreens.dialog().findViewById(R.id.fileNameEdit)).setText("Memo");
        s.ok();
        assertTrue(new File(work, "Memo.wav").exists());

        menu("Photo").findViewById(R.id.delete).performClick();
        s.ok();
        assertFalse(new File(work, "Photo.png").exists());
        // The titles are sorted before comparing, so only the remaining names matter and not the
        // list's order: Photo is gone and Note has become Memo.
        List<String> titles = s.titles();
        titles.sort(null);
        assertEquals(Arrays.asList("Clip", "Memo"), titles);
    }
}
