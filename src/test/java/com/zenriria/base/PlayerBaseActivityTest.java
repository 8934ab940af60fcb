/*
 * Checks the music player screens end to end on a Robolectric host built by MusicScreens. It plays
 * the first entry of the ringtone, alarm, recording and song pages, then drives the player bar's
 * play, next and previous buttons, its seek bar and its volume control. It checks each result
 * against the MusicPlayerManager returned by player(), and reads that manager's private
 * MediaPlayer through a shadow so position and volume can be checked. The same manager is then
 * reused by the artist, album and genre windows, each of which must rebuild the queue.
 */
package com.zenriria.base;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.AbsListView;
import android.widget.SeekBar;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;
import com.zenriria.player_music.MusicPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerBaseActivityTest {

    /** The engine's media player. */
    private static ShadowMediaPlayer engine() throws Exception {
        // Reads the private field by reflection, so renaming mPlayer in MusicPlayerManager makes
        // this lookup throw NoSuchFieldException.
        Field field = MusicPlayerManager.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        // The Robolectric shadow records the raw position and the volumes that the app sets, which
        // a real MediaPlayer would not expose.
        return shadowOf((MediaPlayer) field.get(player()));
    }

    private static void seek(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone never calls onStopTrackingTouch, so the listener is invoked by hand as
        // if a finger had lifted off the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void playsTheTappedSongOfEachListAndTheBarActsOnTheEngine() throws Exception {
        MusicScreens music = new MusicScreens(60);
        Activity main = music.main;
        main.findViewById(R.id.switchPlayerBar).performClick();
        // ringtones, alarms, recordings, then songs
        String[] first = {"Chime", "Wake Up", "Memo", "Harbor Lights"};
        int[] pages = {4, 5, 6, 0};
        for (int i = 0; i < pages.length; i++) {
            // Each pages[i] is paired with first[i]; on page 0 the tapped position is 1, on the
            // other pages it is 0.
            tap(music.page(pages[i]), pages[i] == 0 ? 1 : 0);
            // Lets the posted playback work run before playing() is read.
            music.host.idle();
            assertEquals(first[i], playing());
        }
        // After the last tap, the queue holds the three songs of the songs page, led by the tapped
        // one.
        assertEquals(Arrays.asList("Harbor Lights", "Slow Tide", "Glass Hour"), queue());
        assertEquals("[Harbor Lights][Blue Lanterns][Night Roads][0:00][1:00]", texts(main.findViewById(R.id.playerBar)));
        assertNotNull(bitmap(main.findViewById(R.id.imageSong)));
        assertEquals("ic_pause_blue", icon(main.findViewById(R.id.play)));
        // Trace: the first play pauses (not playing, play icon), the second resumes, next moves to
        // Slow Tide, and prev returns to Harbor Lights, with playback on from the second click
        // onward.
        int[] buttons = {R.id.play, R.id.play, R.id.next, R.id.prev};
        String[] after = {"Harbor Lights", "Harbor Lights", "Slow Tide", "Harbor Lights"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            music.host.idle();
            assertEquals(after[i], playing());
            assertEquals(i != 0, player().isPlaying());
            assertEquals(i != 0 ? "ic_pause_blue" : "ic_play_blue", icon(main.findViewById(R.id.play)));
        }
        // After seeking to 30 and playing for 1000 ms, the position must be at least 30000 ms, so
        // here a progress unit works out to one second.
        seek(main.findViewById(R.id.seekBar), 30);
        music.play(1000);
        assertTrue(engine().getCurrentPositionRaw() >= 30000);
        assertTrue(texts(main.findViewById(R.id.currentTime)).startsWith("[0:3"));
        main.findViewById(R.id.sound).performClick();
        // Progress 40 on the volume bar must give a left volume of 0.4, that is, progress divided
        // by 100.
        seek(main.findViewById(R.id.volumSeekBar), 40);
        assertEquals(0.4f, engine().getLeftVolume(), 0.001);
        // Each click on soundImage toggles mute: the first sets volume 0 with the sound-off icon,
        // and the second restores 0.4.
        for (float volume : new float[] {0, 0.4f}) {
            main.findViewById(R.id.soundImage).performClick();
            assertEquals(volume, engine().getLeftVolume(), 0.001);
            assertEquals(volume == 0 ? "ic_sound_off_blue" : "ic_sound_blue", icon(main.findViewById(R.id.sound)));
        }

        // an artist's, an album's and a genre's songs
        for (int page = 1; page <= 3; page++) {
            // Page 1 opens the artist Blue Lanterns, page 2 the album Night Roads and page 3 the
            // genre Jazz.
            Activity window = music.window(page, page == 3 ? "Jazz" : page == 1 ? "Blue Lanterns" : "Night Roads");
            tap((AbsListView) window.findViewById(R.id.grid), 1);
            music.host.idle();
            assertEquals(Arrays.asList("Slow Tide", "Harbor Lights"), queue());
            // Finishing the window keeps it from staying under the next window that is opened.
            window.finish();
        }
    }
}
