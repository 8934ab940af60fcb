/*
 * Exercises the file helpers against Robolectric's external storage directory. setUp creates
 * Backup and Music there, and file() writes small text files into Music. chooseBackupFolder drives
 * a real DirectoryChooser dialog to get the target path. Copying and zipping are then checked by
 * polling the disk in waitFor, because their results appear some time after the call returns. A
 * rename and the saving of album art under a key are checked as well.
 */
package com.zenriria.files2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenriria.app.MyApp;
import com.zenriria.db.LibraryRepository;
import com.zenriria.model.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MediaFileHelperTest {

    private Activity activity;
    private File root;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = Environment.getExternalStorageDirectory();
        new File(root, "Backup").mkdirs();
        new File(root, "Music").mkdirs();
    }

    /**
     * Writes the text as UTF-8 into Music/name, replacing any earlier content, and returns the
     * absolute path in the form the helpers take.
     */
    private String file(String name, String text) throws Exception {
        File file = new File(root, "Music/" + name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file.getAbsolutePath();
    }

    /** Opens the chooser, taps "Backup" in its list and confirms. */
    private String chooseBackupFolder() {
        final List<String> chosen = new ArrayList<>();
        new DirectoryChooser(activity, new DirectoryChooser.DirectoryChosenListener() {
            @Override
            public void onChosenDir(String dir) {
                chosen.add(dir);
            }
        }).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's list is located by walking its view tree, because the test does not rely on
        // a fixed id for it.
        ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Backup".equals(list.getAdapter().getItem(i))) {
                // Clicking the Backup row moves the chooser into that folder, so the listener
                // later reports root/Backup.
                shadowOf(list).performItemClick(i);
            }
        }
        // After the move, the listing's first row is the parent entry "..".
        assertEquals("..", list.getAdapter().getItem(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so that whatever the positive button posts has
        // run before the test checks that exactly one directory was reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.size());
        return chosen.get(0);
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, for the file to appear. It then sleeps 100 ms
     * more so the write can finish, and idles the main looper so the toast posted on completion is
     * in place.
     */
    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiesAndZipsTwoFilesIntoTheChosenFolder() throws Exception {
        String a = file("a.txt", "first");
        String b = file("b.txt", "second");
        String folder = chooseBackupFolder();
        assertEquals(new File(root, "Backup").getAbsolutePath(), folder);

        MediaFileHelper.copyFilesToFolder(activity, folder, new ArrayList<>(Arrays.asList(a, b)));
        // Waits on b.txt, the second file, and then only checks that a.txt exists.
        waitFor(new File(folder, "b.txt"));
        assertTrue(new File(folder, "a.txt").exists());
        // The toast counts both files, so it starts with "2 items copied".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 items copied"));

        // The name "both" becomes both.zip in the folder, and each entry is named by the bare file
        // name, such as a.txt.
        MediaFileHelper.zipFiles(activity, folder, new ArrayList<>(Arrays.asList(a, b)), "both");
        File zip = new File(folder, "both.zip");
        waitFor(zip);
        ZipFile archive = new ZipFile(zip);
        assertNotNull(archive.getEntry("a.txt"));
        assertNotNull(archive.getEntry("b.txt"));
        archive.close();
    }

    @Test
    public void renamingToANameWithoutExtensionKeepsTheExtension() throws Exception {
        String clip = file("clip.mp4", "video");
        // A name with no dot comes back whole.
        assertEquals("holiday", MediaFileHelper.getFileNameWithoutExtension("holiday"));
        // Renaming clip.mp4 to "holiday", which has no extension, gives holiday.mp4 in the same
        // folder and removes the old file.
        assertTrue(LibraryRepository.renameMedia(activity, MediaType.VIDEO, "3", "holiday", "holiday", clip, true));
        assertTrue(new File(root, "Music/holiday.mp4").exists());
        assertFalse(new File(clip).exists());
    }

    @Test
    public void aSavedCoverIsFoundUnderItsKey() {
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The cover is saved under "AC/DC_7" and is then looked up by the two parts "AC/DC" and
        // "7". The slash in the first part does not stop the lookup, and a different second part,
        // "8", finds nothing.
        AppInitializer.saveAlbumArt(cover, "AC/DC_7");
        ImageLoader loader = MyApp.getInstance().getImageLoader();
        assertNotNull(loader.loadArtwork("AC/DC", "7"));
        assertNull(loader.loadArtwork("AC/DC", "8"));
        // For a saved cover, the thumbnail URL points at a local file.
        assertTrue(AppInitializer.getThumbnailUrl("AC/DC", "7").startsWith("file:"));
    }
}
