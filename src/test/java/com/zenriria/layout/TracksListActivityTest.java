/*
 * Plays the second row of the first music page through MusicScreens, then opens the queue from the
 * player's playlist button. It checks the rows' texts and backgrounds, taps a row to skip to that
 * track, and opens the queue again from the notification's playlist button.
 */
package com.zenriria.layout;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracksListActivityTest {

    @Test
    public void showsTheQueueWithThePlayingRowAndSkipsToATappedRow() throws Exception {
        MusicScreens music = new MusicScreens(60);
        tap(music.page(0), 1);
        Activity queue = music.open(music.main.findViewById(R.id.playlist));
        // The screen's texts in order: for each row, its title, number, title again and artist,
        // then the Close button.
        assertEquals("[Harbor Lights][1.][Harbor Lights][Blue Lanterns][2.][Slow Tide][Blue Lanterns][3.][Glass Hour][The Copper Foxes][Close]",
                texts(queue.getWindow().getDecorView()));
        ListView list = queue.findViewById(R.id.list);
        for (int row = 0; row < 3; row++) {
            // Row 0 holds the playing track, Harbor Lights, and has the shadow background. The
            // other rows are plain white.
            assertEquals(row == 0 ? R.drawable.drop_shadow_row : R.color.white, shadowOf(list.getChildAt(row).getBackground()).getCreatedFromResId());
        }
        tap(list, 2);
        music.host.idle();
        assertEquals("Glass Hour", playing());
        // Tapping a row plays that track and closes the queue.
        assertTrue(queue.isFinishing());

        // the notification's playlist button opens it too
        queue = music.open(music.notification().findViewById(R.id.playlist));
        // Opened from the notification, the queue's title shows the track now playing.
        assertEquals("[Glass Hour]", texts(queue.findViewById(R.id.title)));
    }
}
