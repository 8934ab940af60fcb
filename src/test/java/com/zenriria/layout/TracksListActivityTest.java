package com.zenriria.layout;

import static com.zenriria.music.MusicScreens.playing;
import static com.zenriria.music.MusicScreens.tap;
import static com.zenriria.music.MusicScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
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
        music.host.idle();
        music.main.findViewById(R.id.playlist).performClick();
        music.host.idle();
        Activity queue = music.host.openNext();
        ListView list = queue.findViewById(R.id.list);
        assertEquals("[Harbor Lights][1.][Harbor Lights][Blue Lanterns][2.][Slow Tide][Blue Lanterns][3.][Glass Hour][The Copper Foxes][Close]",
                texts(queue.getWindow().getDecorView()));
        for (int row = 0; row < 3; row++) {
            assertEquals(row == 0 ? R.drawable.drop_shadow_row : R.color.white,
                    shadowOf(list.getChildAt(row).getBackground()).getCreatedFromResId());
        }
        tap(list, 2);
        music.host.idle();
        assertEquals("Glass Hour", playing());
        assertTrue(queue.isFinishing());

        // the notification's playlist button opens it too
        NotificationManager notifications = (NotificationManager) music.main.getSystemService(Context.NOTIFICATION_SERVICE);
        View notification = shadowOf(notifications).getNotification(9123).contentView.apply(music.main, null);
        notification.findViewById(R.id.playlist).performClick();
        queue = music.host.openNext();
        assertEquals("[Glass Hour]", texts(queue.findViewById(R.id.title)));
    }
}
