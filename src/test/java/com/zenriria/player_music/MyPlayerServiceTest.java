/*
 * Runs the whole app on the sample library through MusicScreens and checks what follows playback.
 * Covered are the status-bar notification, both home-screen widget kinds, a pause on a ringing
 * call and a stop when storage is shared. The end of the queue with and without repeat and the
 * four shuffle and repeat modes with their icons are checked too. Each test starts playback by
 * tapping a song on the first spinner page, then acts only through views, broadcasts and system
 * shadows.
 */
package com.zenriria.player_music;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;
import com.zenriria.player_music.PlaybackQueue.PlayMode;
import com.zenriria.views.PlayerWidget;
import com.zenriria.views.PlayerWidgetNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerServiceTest {

    @Test
    public void theNotificationAndBothWidgetsFollowPlaybackAndTheirButtonsAct() throws Exception {
        MusicScreens music = new MusicScreens(60);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(music.main));
        // Both widgets exist before playback starts, so the texts read below were put there after
        // the song began.
        int widget = widgets.createWidget(PlayerWidget.class, R.layout.widget_player);
        int widgetNew = widgets.createWidget(PlayerWidgetNew.class, R.layout.widget_player_new);
        tap(music.page(0), 0);
        music.host.idle();
        // The notification joins artist and title, and shows the 1:00 length of the 60-second
        // songs.
        assertEquals("[The Copper Foxes - Glass Hour][1:00]", texts(music.notification()));
        assertNotNull(bitmap(music.notification().findViewById(R.id.image)));
        assertEquals("[Glass Hour][The Copper Foxes]", texts(widgets.getViewFor(widget)));
        assertEquals("[Glass Hour][The Copper Foxes]", texts(widgets.getViewFor(widgetNew)));

        // The notification's next button moves from Glass Hour, row 0, to Harbor Lights, the next
        // song in the first page's order.
        music.notification().findViewById(R.id.next).performClick();
        music.host.idle();
        assertEquals("Harbor Lights", playing());
        assertEquals("[Blue Lanterns - Harbor Lights][1:00]", texts(music.notification()));
        // Play on the old widget toggles playback, so it pauses here, and the new widget's button
        // then shows the play icon.
        widgets.getViewFor(widget).findViewById(R.id.play).performClick();
        music.host.idle();
        assertFalse(player().isPlaying());
        assertEquals("ic_play_blue", icon(widgets.getViewFor(widgetNew).findViewById(R.id.play)));
        // Next on the new widget both advances to Slow Tide and resumes playback; the old widget
        // follows with the pause icon.
        widgets.getViewFor(widgetNew).findViewById(R.id.next).performClick();
        music.host.idle();
        assertTrue(player().isPlaying());
        assertEquals("[Slow Tide][Blue Lanterns]", texts(widgets.getViewFor(widget)));
        assertEquals("ic_pause_blue", icon(widgets.getViewFor(widget).findViewById(R.id.play)));
    }

    @Test
    public void pausesOnAnIncomingCallAndStopsWhenStorageIsShared() throws Exception {
        MusicScreens music = new MusicScreens(60);
        tap(music.page(0), 0);
        music.host.idle();
        // The telephony shadow reports a ringing call, which must pause playback.
        shadowOf((TelephonyManager) music.main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        music.host.idle();
        assertFalse(player().isPlaying());

        music.main.findViewById(R.id.play).performClick();
        music.host.idle();
        assertTrue(player().isPlaying());
        // A media-shared broadcast for the library's location must stop playback and remove the
        // notification, so notification() returns null.
        music.main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.fromFile(music.host.library)));
        music.host.idle();
        assertFalse(player().isPlaying());
        assertNull(music.notification());
    }

    @Test
    public void theQueueStopsAtItsEndWithoutRepeatAndWrapsWithIt() throws Exception {
        // Two-second songs let whole tracks finish quickly. Starting at row 1, Harbor Lights and
        // Slow Tide end within 7000 ms; without repeat, playback stops with Glass Hour selected
        // and the play icon shown.
        MusicScreens music = new MusicScreens(2);
        tap(music.page(0), 1);
        music.play(7000);
        assertFalse(player().isPlaying());
        assertEquals("Glass Hour", playing());
        assertEquals("ic_play_blue", icon(music.main.findViewById(R.id.play)));

        // With repeat on, play starts Glass Hour; 2500 ms outlasts its two seconds, so Harbor
        // Lights is playing next.
        music.main.findViewById(R.id.repeat).performClick();
        music.main.findViewById(R.id.play).performClick();
        music.play(2500);
        assertTrue(player().isPlaying());
        assertEquals("Harbor Lights", playing());
    }

    @Test
    public void shuffleAndRepeatStepThroughTheFourModes() throws Exception {
        MusicScreens music = new MusicScreens(60);
        tap(music.page(0), 0);
        // Shuffle and repeat are pressed alternately from normal mode. For each press in turn, the
        // arrays hold the expected mode and the shuffle and repeat icon names without their ic_
        // prefix.
        int[] buttons = {R.id.shuffle, R.id.repeat, R.id.shuffle, R.id.repeat};
        PlayMode[] modes = {PlayMode.SHUFFLE, PlayMode.SHUFFLE_AND_REPEAT, PlayMode.REPEAT, PlayMode.NORMAL};
        String[] icons = {"shuffle_active repeat_blue", "shuffle_active repeat_active", "shuffle_blue repeat_active", "shuffle_blue repeat_blue"};
        for (int i = 0; i < buttons.length; i++) {
            music.main.findViewById(buttons[i]).performClick();
            music.host.idle();
            assertEquals(modes[i], player().getPlayMode());
            assertEquals(icons[i], (icon(music.main.findViewById(R.id.shuffle)) + " " + icon(music.main.findViewById(R.id.repeat))).replace("ic_", ""));
        }
    }
}
