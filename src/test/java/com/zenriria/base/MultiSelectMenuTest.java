/*
 * Each test builds fresh folder screens, opens a work folder holding a clip, a note and a photo,
 * and drives the selection menu: copy, move, archive, share and delete. Files land in a Backup
 * folder made in the library before the folder page opens, and results are checked on disk, in
 * toasts, dialogs and started intents.
 */
package com.zenriria.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.folders.FolderScreens;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectMenuTest {

    private FolderScreens s;
    private File work;
    private File backup;

    private void openWork() throws Exception {
        s = new FolderScreens();
        work = s.work();
        backup = new File(s.host.library, "Backup");
        backup.mkdirs();
        s.open(3);
        s.openFolder("Work");
    }

    /**
     * Idle lets the action and any toast finish before the caller checks results.
     */
    private void menu(int id) {
        s.main.findViewById(id).performClick();
        s.host.idle();
    }

    /**
     * Sorted because list gives no fixed order.
     */
    private static String[] names(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    /**
     * Size is checked too, so an extra entry fails.
     */
    private static void assertZipHolds(File zip, String... names) throws Exception {
        try (ZipFile archive = new ZipFile(zip)) {
            assertEquals(names.length, archive.size());
            for (String name : names) assertNotNull(archive.getEntry(name));
        }
    }

    @Test
    public void copiesMovesZipsSharesAndDeletesTheSelection() throws Exception {
        openWork();
        // An outside activity taking this action is registered so the share can start.
        s.outsideAppTakes(Intent.ACTION_SEND_MULTIPLE);
        s.select("Note", "Photo");
        View bar = s.main.findViewById(R.id.conteinerSubmenu);
        int[] barAt = new int[2];
        int[] rowAt = new int[2];
        bar.getLocationInWindow(barAt);
        s.row("Note").getLocationInWindow(rowAt);
        // Compares window Y positions: the bar's bottom must not pass the top of the first
        // selected row.
        assertTrue("the menu leaves the rows free", barAt[1] + bar.getHeight() <= rowAt[1]);
        menu(R.id.menuCopyToFolder);
        s.chooseFolder("Backup");
        assertArrayEquals(new String[] {"Note.wav", "Photo.png"}, names(backup));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 items copied"));

        s.select("Clip");
        menu(R.id.menuMoveToFolder);
        s.chooseFolder("Backup");
        assertArrayEquals(new String[] {"Note.wav", "Photo.png"}, names(work));
        assertTrue(new File(backup, "Clip.mp4").exists());
        // After the move the clip's row is gone, leaving two rows.
        assertEquals(2, s.titles().size());

        s.select("Note", "Photo");
        menu(R.id.menuCreateArchive);
        s.chooseFolder("Backup");
        ((TextView) FolderScreens.dialog().findViewById(R.id.name)).setText("pack");
        s.ok();
        assertZipHolds(new File(backup, "pack.zip"), "Note.wav", "Photo.png");

        s.select("Note");
        menu(R.id.menuShare);
        Intent share = shadowOf(s.host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/x-wav", share.getType());
        assertEquals(Arrays.asList(Uri.fromFile(new File(work, "Note.wav"))), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        s.back();
        assertTrue(s.titles().contains("Backup"));
        s.select("Backup");
        menu(R.id.menuDelete);
        // Deleting asks first, giving the item count in its message.
        assertTrue(shadowOf(FolderScreens.dialog()).getMessage().toString().contains(" 3 items ?"));
        s.ok();
        assertArrayEquals(new String[] {"pack.zip"}, names(backup));
        assertFalse(s.titles().contains("Backup"));
    }

    @Test
    public void aCopyReplacesAFileOfTheSameNameButNotItself() throws Exception {
        openWork();
        // An older file of the same name is put in Backup so the copy must replace it.
        FileUtils.write(new File(backup, "Note.wav"), "older", "UTF-8");
        s.select("Note");
        menu(R.id.menuCopyToFolder);
        s.chooseFolder("Backup");
        assertTrue(FileUtils.contentEquals(new File(work, "Note.wav"), new File(backup, "Note.wav")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1 items copied"));

        s.select("Note");
        menu(R.id.menuCopyToFolder);
        // Copying into the folder the files are already in is refused with a toast, and the folder
        // keeps its three files.
        s.chooseFolder("Work");
        assertEquals("Cannot copy the files", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"Clip.mp4", "Note.wav", "Photo.png"}, names(work));
    }

    @Test
    public void anArchiveIsNamedByItsDialogOrByTheTimeWhenTheNameIsEmpty() throws Exception {
        openWork();
        s.select("Note");
        menu(R.id.menuCreateArchive);
        s.chooseFolder("Backup");
        TextView name = (TextView) FolderScreens.dialog().findViewById(R.id.name);
        String time = name.getText().toString();
        // The dialog proposes a name made of six dash-separated number groups, date then time.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
        s.ok();
        assertZipHolds(new File(backup, time + ".zip"), "Note.wav");

        FileUtils.cleanDirectory(backup);
        s.select("Photo");
        menu(R.id.menuCreateArchive);
        s.chooseFolder("Backup");
        ((TextView) FolderScreens.dialog().findViewById(R.id.name)).setText("");
        s.ok();
        assertTrue(names(backup)[0].matches("\\d{4}(-\\d\\d){5}\\.zip"));
    }

    @Test
    public void filesOfSeveralTypesAreSharedAsOneZip() throws Exception {
        openWork();
        // Only a single-item send is taken, so a wav and a png together are offered as one zip.
        s.outsideAppTakes(Intent.ACTION_SEND);
        s.select("Note", "Photo");
        menu(R.id.menuShare);
        assertEquals("Share as a zip archive", shadowOf(FolderScreens.dialog()).getTitle().toString());
        s.ok();
        // The zip is written to a "Share Zip" folder in the library, with a name starting
        // "share_".
        File[] zips = new File(s.host.library, "Share Zip").listFiles();
        assertEquals(1, zips.length);
        assertTrue(zips[0].getName().startsWith("share_"));
        assertZipHolds(zips[0], "Note.wav", "Photo.png");
        Intent share = shadowOf(s.host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(zips[0].getPath()));
    }
}
