package com.zenriria.submenu;

import static com.zenriria.music.MusicScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuMusicActivityTest {

    // Opening the song's artist, album and genre pages: MediaDetailFragmentTest.
    @Test
    public void showsInfoSharesShowsThePictureAddsToAPlaylistRenamesAndDeletes() throws Exception {
        MusicScreens music = new MusicScreens(60);
        File song = new File(music.host.library, "Music/The Copper Foxes/Paper Moons/Glass Hour.wav");
        AbsListView songs = music.page(0);
        Activity menu = music.menu(songs, 0);
        menu.findViewById(R.id.info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Glass Hour", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(song.getPath()));

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "Share";
        shadowOf(music.host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), sharer);
        menu.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(music.host.app).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(song, new File(shared.getPath()));

        // the cover that the artwork service gave for The Copper Foxes
        menu = music.menu(songs, 0);
        menu.findViewById(R.id.image).performClick();
        music.host.idle();
        Activity picture = music.host.openNext();
        assertFalse(picture.isFinishing());
        assertNotNull(((BitmapDrawable) ((ImageView) picture.findViewById(R.id.image)).getDrawable()).getBitmap());

        menu = music.menu(songs, 0);
        menu.findViewById(R.id.addToFavorite).performClick();
        music.host.idle();
        music.host.openNext().findViewById(R.id.ok).performClick();
        music.host.idle(500);
        assertEquals("Glass Hour was added to the playlist", ShadowToast.getTextOfLatestToast());

        menu = music.menu(songs, 0);
        menu.findViewById(R.id.rename).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] fields = {R.id.titleEdit, R.id.titleArtistEdit, R.id.titleAlbumEdit, R.id.fileNameEdit};
        String[] values = {"Glass Minute", "Copper Fox", "Paper Suns", "Minute"};
        for (int i = 0; i < fields.length; i++) ((TextView) dialog.findViewById(fields[i])).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        music.host.idle(1000);
        assertFalse(song.exists());
        song = new File(song.getParentFile(), "Minute.wav");
        assertTrue(song.exists());
        assertEquals("[Glass Minute][Copper Fox][Paper Suns][1:00]", texts(songs.getChildAt(0)));

        menu = music.menu(songs, 0);
        menu.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        music.host.idle(1000);
        assertFalse(song.exists());
        assertEquals(2, songs.getCount());
    }
}
