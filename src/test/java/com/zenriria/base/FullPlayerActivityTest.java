package com.zenriria.base;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;
import com.zenriria.player_music.MyPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cover's width tells where it came from: 64 the album's cover.png, 800 the artwork service. */
@RunWith(RobolectricTestRunner.class)
public class FullPlayerActivityTest {

    @Test
    public void showsTheLocalCoverElseTheServiceOneAndNeverOneThatArrivesLate() throws Exception {
        MusicScreens music = new MusicScreens(60);
        tap(music.page(0), 0);
        Activity player = music.open(music.main.findViewById(R.id.menuFullPlayerButton));
        assertTrue(texts(player.getWindow().getDecorView()).startsWith("[Glass Hour][The Copper Foxes][Paper Moons]"));
        // 800 wide: the first track's cover comes from the artwork service.
        assertEquals(800, bitmap(player.findViewById(R.id.imageSong)).getWidth());
        // on to Harbor Lights, whose cover is still loading, and straight back to Glass Hour; the
        // service gets each button's intent at once, with no time passing on the main thread
        for (int button : new int[] {R.id.next, R.id.prev}) {
            player.findViewById(button).performClick();
            // Hands the service the intent the button just started, as the system would.
            music.host.service(MyPlayerService.class).onStartCommand(shadowOf(music.host.app).getNextStartedService(), 0, 1);
        }
        // Lets the Harbor Lights cover arrive late. It must not replace Glass Hour's cover.
        music.host.idle(1000);
        assertEquals("Glass Hour", playing());
        assertEquals(800, bitmap(player.findViewById(R.id.imageSong)).getWidth());
        player.findViewById(R.id.next).performClick();
        music.host.idle(1000);
        assertEquals("Harbor Lights", playing());
        // 64 wide: Harbor Lights shows its local cover.png.
        assertEquals(64, bitmap(player.findViewById(R.id.imageSong)).getWidth());
    }
}
