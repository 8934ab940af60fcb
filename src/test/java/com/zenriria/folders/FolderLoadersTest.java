/*
 * Checks how the folder loader groups media files into folders and orders them. The loader runs on
 * the test thread, over external storage filled with the sample library plus a few added files.
 * The eight sort orders are set through AppPrefs.folderSort, and each loaded list is checked pair
 * by pair against the key that order compares.
 */
package com.zenriria.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Environment;

import com.zenriria.app.AppPrefs;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FolderLoadersTest {

    @SuppressWarnings("unchecked")
    private static List<MediaSelection> load(MediaType type) {
        Context context = RuntimeEnvironment.getApplication();
        return ((AsyncTaskLoader<ArrayList<MediaSelection>>) FolderLoaders.createFolderLoader(context, type)).loadInBackground();
    }

    /** The key that each sort order compares after the name orders 0 and 1: length, count, size. */
    private static long key(int order, MediaSelection folder) {
        // Orders 2 and 3 compare title length, orders 4 and 5 the file count, and orders 6 and 7
        // the total size. For example, order 5 uses getSelectedCount.
        return order < 4 ? folder.getSourceTitle().length() : order < 6 ? folder.getSelectedCount() : folder.getTotalSize();
    }

    @Test
    public void groupsMediaByTheirFolderAndSortsTheFoldersInEachOrder() throws Exception {
        File library = Environment.getExternalStorageDirectory();
        // Trips/Beach is a second folder named Beach, apart from the sample's Beach. It counts 1
        // because notes.txt is not media.
        FileUtils.copyFile(new File("stubs/sample/Pictures/Garden/Pond.png"), new File(library, "Trips/Beach/Shell.png"));
        FileUtils.write(new File(library, "Trips/Beach/notes.txt"), "not media", "UTF-8");
        new File(library, "Tapes").mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(library, "Tapes/Long Take.wav"), "rw")) {
            file.setLength(3L << 30);
        }
        MediaStoreProvider.installSample(library);

        // Folders are told apart by their path, not their name; only media files count.
        List<String> all = new ArrayList<>();
        // Order 0 is by name in ascending order, which fixes the expected list below.
        AppPrefs.folderSort = 0;
        for (MediaSelection folder : load(MediaType.ALL_TYPES)) {
            all.add(folder.getSourceTitle() + ":" + folder.getSelectedCount());
        }
        assertEquals(Arrays.asList("Alarms:1", "Beach:1", "Beach:1", "Garden:2", "Movies:2", "Night Roads:2",
                "Paper Moons:1", "Recorder:1", "Ringtones:1", "Tapes:1"), all);

        for (int order = 0; order < 8; order++) {
            AppPrefs.folderSort = order;
            List<MediaSelection> music = load(MediaType.MUSIC);
            assertEquals(6, music.size());
            for (int i = 1; i < music.size(); i++) {
                MediaSelection a = music.get(i - 1), b = music.get(i);
                // Orders 0 and 1 compare names ignoring case, and the other orders subtract the
                // keys. Even orders must not decrease and odd orders must not increase. For
                // example, counts 2 then 1 under order 5 give a step of 1, which passes.
                long step = order < 2 ? a.getSourceTitle().compareToIgnoreCase(b.getSourceTitle()) : key(order, a) - key(order, b);
                assertTrue("order " + order + " at " + i, order % 2 == 0 ? step <= 0 : step >= 0);
            }
            if (order >= 6) {
                // The 3 GiB Tapes folder comes last of six (index 5) under order 6 and first under
                // order 7.
                assertEquals(3L << 30, music.get(order == 6 ? 5 : 0).getTotalSize());
            }
        }
    }
}
