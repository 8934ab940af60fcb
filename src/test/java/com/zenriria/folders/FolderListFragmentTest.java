/*
 * UI tests of the Folders page, driven through FolderScreens over the sample library. Spinner
 * positions 0 to 3 show music, video, image and all-file folders, and position 4 shows bookmarks.
 * The tests check the folder titles, the count and size column, sorting and filtering, opening
 * each kind of folder and coming back, and adding a folder bookmark, opening it and removing it.
 */
package com.zenriria.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.bookmarks.BookmarksFolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import start.Lists;

@RunWith(RobolectricTestRunner.class)
public class FolderListFragmentTest {

    /**
     * Returns the text of the TextView with this id inside the view, such as a row's number
     * column.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesFoldersOfEachTypeWithCountsAndSizesSortsAndFiltersThem() throws Exception {
        FolderScreens s = new FolderScreens();
        // setLength gives the file a length of 3L << 30 = 3,221,225,472 bytes without writing
        // data. The page shows that size as "3.0 GB".
        File take = new File(s.host.library, "Tapes/Long Take.wav");
        take.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(take, "rw")) {
            file.setLength(3L << 30);
        }
        // Scanning the new folder indexes it, so Tapes appears among the music folders.
        MediaScannerConnection.scanFile(s.host.app, new String[] {take.getParent()}, null, null);
        s.open(0);
        assertEquals(Arrays.asList("Alarms", "Night Roads", "Paper Moons", "Recorder", "Ringtones", "Tapes"), s.titles());
        // The number column shows the count of media files and then their total size in brackets.
        assertEquals("2 (39.1 KB)", text(s.row("Night Roads"), R.id.number));
        assertEquals("1 (3.0 GB)", text(s.row("Tapes"), R.id.number));
        s.type(1);
        assertEquals(Arrays.asList("Movies"), s.titles());
        s.type(2);
        assertEquals(Arrays.asList("Beach", "Garden"), s.titles());
        s.type(3);
        // The all-files type lists nine folders, more than any single media type shows.
        assertEquals(9, s.titles().size());

        s.main.findViewById(R.id.sortButton).performClick();
        s.host.idle();
        ListView orders = (ListView) FolderScreens.dialog().findViewById(R.id.grid);
        // This sort choice puts Tapes, the folder holding the 3 GB file, first.
        shadowOf(orders).performItemClick(7);
        // Waits for the reload that the new order starts.
        s.host.idle(1000);
        assertEquals("Tapes", s.titles().get(0));

        // "ga" matches "Garden" despite the capital G, so the filter ignores case.
        s.filter("ga");
        assertEquals(Arrays.asList("Garden"), s.titles());
    }

    @Test
    public void opensAFolderOfEachTypeAndGoesBackToTheFolders() throws Exception {
        FolderScreens s = new FolderScreens().open(0);
        // These parallel arrays are indexed by spinner position: folder to open, page class
        // expected, and sorted titles inside.
        String[] folders = {"Night Roads", "Movies", "Garden", "Beach"};
        Class<?>[] pages = {AudioFolderFragment.class, VideoFolderFragment.class, ImageFolderFragment.class,
                FolderFilesFragment.class};
        List<?>[] contents = {Arrays.asList("Harbor Lights", "Slow Tide"), Arrays.asList("City Walk", "Rain"),
                Arrays.asList("Pond", "Tulips"), Arrays.asList("Waves")};
        for (int type = 0; type < 4; type++) {
            s.type(type);
            s.openFolder(folders[type]);
            assertEquals(pages[type], s.page().getClass());
            List<String> titles = s.titles();
            // The titles are sorted because the order inside a folder depends on sort settings
            // this test does not fix.
            titles.sort(null);
            assertEquals(contents[type], titles);
            // Inside a folder, the logo text shows the folder's name.
            assertEquals(folders[type], text(s.main.getWindow().getDecorView(), R.id.logo));
            // The folder's list is opaque over the folder grid beneath it.
            assertEquals(255, ((ColorDrawable) s.list().getBackground()).getAlpha());

            // Going back must restore the folder grid with the type spinner visible and the folder
            // still listed.
            s.back();
            assertEquals(MediaFoldersFragment.class, s.page().getClass());
            assertTrue(s.main.findViewById(R.id.spinnerType).isShown());
            assertTrue(s.titles().contains(folders[type]));
        }
    }

    @Test
    public void bookmarksAFolderOpensItFromTheBookmarksAndRemovesIt() throws Exception {
        FolderScreens s = new FolderScreens().open(2);
        s.openFolder("Garden");
        View bookmark = s.main.findViewById(R.id.bookmarkButton);
        // The bookmark button shows only inside a folder that is not yet bookmarked, and it hides
        // once the bookmark is confirmed.
        assertTrue(bookmark.isShown());
        bookmark.performClick();
        s.host.idle();
        // The confirmation message names the folder being bookmarked.
        assertTrue(shadowOf(FolderScreens.dialog()).getMessage().toString().contains("Garden"));
        s.ok();
        assertFalse(bookmark.isShown());

        s.back();
        s.type(4);
        assertEquals(BookmarksFolderFragment.class, s.page().getClass());
        assertEquals(Arrays.asList("Garden"), s.titles());
        // Pressing the bookmark opens Garden as an image folder with its two images. The bookmark
        // button stays hidden because Garden is already bookmarked.
        Lists.press(s.host, s.row("Garden"), 150);
        s.host.idle(1000);
        assertEquals(ImageFolderFragment.class, s.page().getClass());
        assertEquals(2, s.titles().size());
        assertFalse(bookmark.isShown());

        s.back();
        // Each bookmark row has a menu button with an icon. Confirming its dialog removes the
        // bookmark and leaves the list empty.
        ImageButton remove = (ImageButton) s.row("Garden").findViewById(R.id.menuButton);
        assertNotNull(remove.getDrawable());
        remove.performClick();
        s.host.idle();
        s.ok();
        assertEquals(Arrays.asList(), s.titles());
    }
}
