/*
 * Installs the sample library into the media store provider, starts an artwork server on local
 * files, and marks the video Rain as a favourite. It then runs SetupService once and checks the
 * effects. The favourite must be known to the app again after its selection was cleared, and video
 * thumbnails must be cached in the cover directory. The image loader must find album art locally
 * or from the artwork service, but not for an unknown artist.
 */
package com.zenriria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenriria.app.MyApp;
import com.zenriria.db.LibraryRepository;
import com.zenriria.files2.AppInitializer;
import com.zenriria.files2.ImageLoader;
import com.zenriria.model.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import artwork.ArtworkServer;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {

    /**
     * Reads the given column from the first media store row with that title.
     */
    private static String value(Context context, String column, String title) {
        Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {column}, "title = ?", new String[] {title}, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void cachesThumbnailsAndCoversAndMarksFavourites() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File library = Environment.getExternalStorageDirectory();
        MediaStoreProvider.installSample(library);
        ArtworkServer.start(context, new File("stubs/artwork"));
        String rain = value(context, "_id", "Rain");
        LibraryRepository.addTracksToPlaylist(context, Arrays.asList(rain), "", MediaType.VIDEO.name());
        // Clearing the selection makes the later isSelected check depend on the service loading
        // favourites again.
        MyApp.getInstance().clearSelected();

        SetupService service = Robolectric.buildService(SetupService.class).create().get();
        // Calling onHandleIntent directly runs the service's work on the test thread before the
        // assertions.
        service.onHandleIntent(new Intent());

        assertTrue(MyApp.getInstance().isSelected(rain));
        String video = value(context, "_data", "City Walk");
        assertTrue(new File(AppInitializer.getCoverDir(), ImageLoader.getCacheName(video)).exists());
        ImageLoader loader = MyApp.getInstance().getImageLoader();
        // local album art
        assertNotNull(loader.loadArtwork("Blue Lanterns", value(context, "album_id", "Slow Tide")));
        // no local art: the artist's image from the artwork service
        assertNotNull(loader.loadArtwork("The Copper Foxes", value(context, "album_id", "Glass Hour")));
        // neither: an unknown artist is not looked up
        assertNull(loader.loadArtwork("<unknown>", value(context, "album_id", "Memo")));
        // The City Walk thumbnail exists on disk but is not kept in the loader's in-memory map.
        assertFalse(loader.getThumbnailMap().containsKey(ImageLoader.getCacheName(video)));
        // Exactly two cached video thumbnails, named with the .mp4.png ending, are expected in the
        // cover directory.
        assertEquals(2, AppInitializer.getCoverDir().list((dir, name) -> name.endsWith(".mp4.png")).length);
    }
}
