/*
 * Covers the song menu from the first page of the music screens: info, share, picture, add to
 * playlist, rename and delete. Each action is reached by reopening the menu on row 0 of that page.
 * MusicScreens supplies the host, the page lists, the dialogs and the confirmations. The song's
 * file lies under Music, then the artist folder, then the album folder in the host's library.
 */
package com.zenriria.submenu;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuMusicActivityTest {

    // Its artist, album and genre pages: MediaDetailFragmentTest.
    @Test
    public void showsInfoSharesShowsThePictureAddsToAPlaylistRenamesAndDeletes() throws Exception {
        MusicScreens music = new MusicScreens(60);
        File song = new File(music.host.library, "Music/The Copper Foxes/Paper Moons/Glass Hour.wav");
        AbsListView songs = music.page(0);
        Activity menu = music.menu(songs, 0);
        menu.findViewById(R.id.info).performClick();
        // The info dialog is titled with the song's title, and its message names the file path.
        assertEquals("Glass Hour", shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(song.getPath()));

        // A made-up sharing activity that takes ACTION_SEND for audio gives share a target. The
        // send intent then travels inside the started chooser as EXTRA_INTENT.
        ComponentName sharer = new ComponentName("com.example.sharer", "Share");
        shadowOf(music.host.app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(music.host.app.getPackageManager()).addIntentFilterForActivity(sharer, new IntentFilter(Intent.ACTION_SEND, "audio/*"));
        menu.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(music.host.app).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(song, new File(shared.getPath()));

        // the cover that the artwork service gave for The Copper Foxes
        Activity picture = music.open(music.menu(songs, 0).findViewById(R.id.image));
        assertFalse(picture.isFinishing());
        assertNotNull(bitmap(picture.findViewById(R.id.image)));

        // Add to playlist opens a picker whose OK adds the song, as the toast confirms.
        music.open(music.menu(songs, 0).findViewById(R.id.addToFavorite)).findViewById(R.id.ok).performClick();
        music.host.idle();
        assertEquals("Glass Hour was added to the playlist", ShadowToast.getTextOfLatestToast());

        music.menu(songs, 0).findViewById(R.id.rename).performClick();
        int[] fields = {R.id.titleEdit, R.id.titleArtistEdit, R.id.titleAlbumEdit, R.id.fileNameEdit};
        String[] values = {"Glass Minute", "Copper Fox", "Paper Suns", "Minute"};
        // Sets title, artist, album and file name in the rename dialog, pairing fields[i] with
        // values[i].
        for (int i = 0; i < fields.length; i++) ((TextView) dialog().findViewById(fields[i])).setText(values[i]);
        music.confirm();
        // The file-name field renames the file within its folder and keeps the extension, so Glass
        // Hour.wav becomes Minute.wav.
        assertFalse(song.exists());
        song = new File(song.getParentFile(), "Minute.wav");
        assertTrue(song.exists());
        // Row 0 now shows the new title, artist and album, followed by the duration.
        assertEquals("[Glass Minute][Copper Fox][Paper Suns][1:00]", texts(songs.getChildAt(0)));

        music.menu(songs, 0).findViewById(R.id.delete).performClick();
        music.confirm();
        assertFalse(song.exists());
        // Deleting the song leaves two songs on the page.
        assertEquals(2, songs.getCount());
    }
}
