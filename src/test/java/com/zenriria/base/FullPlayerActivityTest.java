package com.zenriria.base;

import static com.zenriria.music.MusicScreens.playing;
import static com.zenriria.music.MusicScreens.tap;
import static com.zenriria.music.MusicScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;
import com.zenriria.player_music.MyPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullPlayerActivityTest {

    /** The cover's width: 64 for the album's own cover.png, 800 for the artwork service's. */
    private static int cover(Activity player) {
        return ((BitmapDrawable) ((ImageView) player.findViewById(R.id.imageSong)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsTheLocalCoverElseTheServiceOne() throws Exception {
        MusicScreens music = new MusicScreens(60);
        tap(music.page(0), 0);
        music.host.idle();
        music.main.findViewById(R.id.menuFullPlayerButton).performClick();
        music.host.idle();
        Activity player = music.host.openNext();
        music.host.idle(1000);
        assertTrue(texts(player.getWindow().getDecorView()).startsWith("[Glass Hour][The Copper Foxes][Paper Moons]"));
        assertEquals(800, cover(player));
        player.findViewById(R.id.next).performClick();
        music.host.idle(1000);
        assertEquals("Harbor Lights", playing());
        assertEquals(64, cover(player));
    }

    @Test
    public void aCoverThatArrivesLateNeverReplacesTheCurrentTracks() throws Exception {
        MusicScreens music = new MusicScreens(60);
        tap(music.page(0), 0);
        music.host.idle();
        music.main.findViewById(R.id.menuFullPlayerButton).performClick();
        music.host.idle();
        Activity player = music.host.openNext();
        music.host.idle(1000);
        // on to Harbor Lights, whose cover is still loading, and straight back to Glass Hour; the
        // service gets each button's intent at once, with no time passing on the main thread
        for (int button : new int[] {R.id.next, R.id.prev}) {
            player.findViewById(button).performClick();
            music.host.service(MyPlayerService.class).onStartCommand(shadowOf(music.host.app).getNextStartedService(), 0, 1);
        }
        music.host.idle(1000);
        assertEquals("Glass Hour", playing());
        assertEquals(800, cover(player));
    }
}
