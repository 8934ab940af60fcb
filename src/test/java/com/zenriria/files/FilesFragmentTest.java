/*
 * Checks where a tapped file in a folder listing goes, using FolderScreens to build and index the
 * Work folder and open it. A video starts VideoPlayerActivity and an image starts
 * ImagePagerActivity, each with a Track that carries the file's full path. Any other file goes out
 * as an ACTION_VIEW intent with a file Uri, or shows a toast when no installed activity can take
 * it.
 */
package com.zenriria.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zenriria.folders.FolderScreens;
import com.zenriria.image.ImagePagerActivity;
import com.zenriria.model.Track;
import com.zenriria.player_video.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesFragmentTest {

    @Test
    public void opensAVideoInThePlayerAnImageInThePagerAndOtherFilesOutside() throws Exception {
        FolderScreens s = new FolderScreens();
        File work = s.work();
        // Spinner position 3 is the page that lists every file of a folder, so all three kinds of
        // file appear side by side in Work.
        s.open(3);
        s.openFolder("Work");

        s.tap("Clip");
        Intent video = shadowOf(s.host.app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video's path travels in the field that getFolder reads, not in a field named for a
        // path.
        Track clip = video.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS").get(0);
        assertEquals(new File(work, "Clip.mp4").getPath(), clip.getFolder());

        s.tap("Photo");
        Intent image = shadowOf(s.host.app).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
        // The image's path travels in the field that getDateAdded reads.
        Track photo = image.<Track>getParcelableArrayListExtra("EXTRA_PHOTOS").get(0);
        assertEquals(new File(work, "Photo.png").getPath(), photo.getDateAdded());

        s.tap("Note");
        // With no activity that takes ACTION_VIEW for this file, nothing is started and the toast
        // is the only response.
        assertNull(shadowOf(s.host.app).getNextStartedActivity());
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());

        s.outsideAppTakes(Intent.ACTION_VIEW);
        s.tap("Note");
        Intent view = shadowOf(s.host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(work, "Note.wav")), view.getData());
    }
}
