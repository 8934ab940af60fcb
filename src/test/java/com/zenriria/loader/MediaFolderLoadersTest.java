/*
 * Runs the media folder loaders on the test thread over the sample library. It checks the video
 * and image folder lists, the music folders with their counts and total size, and the genre names
 * read for tracks.
 */
package com.zenriria.loader;

import static org.junit.Assert.assertEquals;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Environment;

import com.zenriria.app.AppPrefs;
import com.zenriria.folders.FolderLoaders;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;
import com.zenriria.model.NamedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaFolderLoadersTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreProvider.installSample(Environment.getExternalStorageDirectory());
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(Object loader) {
        // Runs the loader on the spot and casts its result to whatever type the caller expects.
        return (T) ((AsyncTaskLoader<?>) loader).loadInBackground();
    }

    private static List<String> named(List<NamedItem> items) {
        List<String> names = new ArrayList<>();
        // Formats each item as name:count.
        for (NamedItem item : items) names.add(item.name + ":" + item.count);
        return names;
    }

    @Test
    public void groupsTheLibraryIntoFolders() {
        // Each list starts with an "All" entry whose count is 0, followed by the folders in name
        // order.
        assertEquals(Arrays.asList("All videos:0", "Movies:2"),
                named(load(MediaFolderLoaders.createVideoFolderLoader(context))));
        assertEquals(Arrays.asList("All images:0", "Beach:1", "Garden:2"),
                named(load(MediaFolderLoaders.createImageFolderLoader(context))));

        // Name order puts Night Roads at index 1 of the music folders.
        AppPrefs.folderSort = 0;
        ArrayList<MediaSelection> music = load(FolderLoaders.createFolderLoader(context, MediaType.MUSIC));
        List<String> folders = new ArrayList<>();
        for (MediaSelection folder : music) folders.add(folder.getSourceTitle() + ":" + folder.getSelectedCount());
        assertEquals(Arrays.asList("Alarms:1", "Night Roads:2", "Paper Moons:1", "Recorder:1", "Ringtones:1"), folders);
        // Night Roads' total is 2 × 44 + 16000 + 24000 = 40,088 bytes.
        assertEquals(2 * 44 + 16000 + 24000, music.get(1).getTotalSize());
    }

    @Test
    public void loadsTheGenreOfEachTrackThatHasOne() {
        HashMap<String, String> genres = MediaFolderLoaders.loadGenreNames(context);
        assertEquals(3, genres.size());
        List<String> names = new ArrayList<>(genres.values());
        // The names are sorted because a HashMap gives no fixed order. Jazz appears twice, so two
        // entries share a value.
        names.sort(null);
        assertEquals(Arrays.asList("Jazz", "Jazz", "Rock"), names);
    }
}
