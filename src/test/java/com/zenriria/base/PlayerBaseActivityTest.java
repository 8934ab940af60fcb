package com.zenriria.base;

import static com.zenriria.music.MusicScreens.icon;
import static com.zenriria.music.MusicScreens.player;
import static com.zenriria.music.MusicScreens.playing;
import static com.zenriria.music.MusicScreens.tap;
import static com.zenriria.music.MusicScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.model.Track;
import com.zenriria.music.MusicScreens;
import com.zenriria.player_music.MusicPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerBaseActivityTest {

    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Track track : player().getPlaylist().getTracks()) titles.add(track.getTitle());
        return titles;
    }

    private static ShadowMediaPlayer engine() throws Exception {
        Field field = MusicPlayerManager.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(player()));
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
            tap(music.page(pages[i]), pages[i] == 0 ? 1 : 0);
            music.host.idle();
            assertEquals(first[i], playing());
        }
        assertEquals(Arrays.asList("Harbor Lights", "Slow Tide", "Glass Hour"), queue());
        assertEquals("[Harbor Lights][Blue Lanterns][Night Roads][0:00][1:00]", texts(main.findViewById(R.id.playerBar)));
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageSong)).getDrawable()).getBitmap());
        assertEquals("ic_pause_blue", icon(main.findViewById(R.id.play)));
        int[] buttons = {R.id.play, R.id.play, R.id.next, R.id.prev};
        String[] after = {"Harbor Lights", "Harbor Lights", "Slow Tide", "Harbor Lights"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            music.host.idle();
            assertEquals(after[i], playing());
            assertEquals(i != 0, player().isPlaying());
            assertEquals(i != 0 ? "ic_pause_blue" : "ic_play_blue", icon(main.findViewById(R.id.play)));
        }
        SeekBar seek = main.findViewById(R.id.seekBar);
        seek.setProgress(30);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        music.play(1000);
        assertTrue(engine().getCurrentPositionRaw() >= 30000);
        assertTrue(((TextView) main.findViewById(R.id.currentTime)).getText().toString().startsWith("0:3"));
        main.findViewById(R.id.sound).performClick();
        SeekBar volume = main.findViewById(R.id.volumSeekBar);
        volume.setProgress(40);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.4f, engine().getLeftVolume(), 0.001);
        main.findViewById(R.id.soundImage).performClick();
        assertEquals(0f, engine().getLeftVolume(), 0.001);
        assertEquals("ic_sound_off_blue", icon(main.findViewById(R.id.sound)));
        main.findViewById(R.id.soundImage).performClick();
        assertEquals(0.4f, engine().getLeftVolume(), 0.001);
        assertEquals("ic_sound_blue", icon(main.findViewById(R.id.sound)));
        // an artist's, an album's and a genre's songs
        for (int page = 1; page <= 3; page++) {
            Activity window = music.window(page, page == 3 ? "Jazz" : page == 1 ? "Blue Lanterns" : "Night Roads");
            tap((AbsListView) window.findViewById(R.id.grid), 1);
            music.host.idle();
            assertEquals(Arrays.asList("Slow Tide", "Harbor Lights"), queue());
            window.finish();
        }
    }
}
