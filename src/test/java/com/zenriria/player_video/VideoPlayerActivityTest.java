/*
 * Tests the video player on the sample library's videos, which are opened by tapping them in the
 * main list. The tests then act as the user and the system would: touches that show the controls
 * and drags of seek bars. Surface creation and destruction and lifecycle steps through the
 * activity's controller are driven the same way. The activity's private MediaPlayer is read by
 * reflection so its state under Robolectric's media player shadow can be checked.
 */
package com.zenriria.player_video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.views.HorizontalListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import start.AppHost;

/** On the sample library, whose video page lists City Walk (4 s) and Rain (3 s). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private AppHost host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(null);
        main = host.start();
    }

    /** Taps a video; the system then creates the player's surface. */
    private VideoPlayerActivity play(int position) throws Exception {
        // The player gets its surface only after openNext returned the activity, as a window's
        // surface follows the activity's start on a device.
        click(host, list(main), position);
        VideoPlayerActivity player = host.openNext();
        surface(player, true);
        return player;
    }

    /** What the system does with the window's surface: creates or destroys it. */
    private static void surface(Activity player, boolean created) {
        FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks that register or unregister during the loop do not
        // disturb it.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            if (created) c.surfaceCreated(holder); else c.surfaceDestroyed(holder);
        }
        // Runs the main-looper tasks that the callbacks posted and that are already due.
        passes(0);
    }

    private static void passes(long millis) {
        // Advancing the main looper's clock also advances ShadowMediaPlayer's playback, which is
        // how videos reach their end in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MediaPlayer mediaPlayer(Activity player) {
        // Called again after lifecycle steps, so the player checked is whichever one the field
        // holds at that moment.
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private boolean plays(Activity player, String video) {
        MediaPlayer mp = mediaPlayer(player);
        // A video counts as playing only if the player runs and its data source is that file under
        // the library's Movies folder.
        return mp.isPlaying() && shadowOf(mp).getDataSource().equals(DataSource.toDataSource(host.library + "/Movies/" + video));
    }

    /** A touch, which shows the controls, and a tap on one of them. */
    private static void tap(Activity player, int control) {
        // A down event at (10, 10) goes straight to the activity's onTouchEvent to bring up the
        // controls before the click.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.findViewById(control).performClick();
        passes(0);
    }

    /** A user's drag of a seek bar. */
    private static void drag(Activity player, int bar, int progress) {
        // Calls ProgressBar's hidden setProgressInternal with fromUser true, so the bar's listener
        // sees a user change, as a real drag would deliver it.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, player.findViewById(bar), "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        passes(0);
    }

    private static ActivityController<?> lifecycle(Activity player) {
        // Reads the controller that Robolectric's shadow keeps for the activity, so the tests can
        // pause, stop, restart and resume it.
        return ReflectionHelpers.getField(shadowOf(player), "controller");
    }

    @Test
    public void playsTheTappedVideoAndItsControlsAct() throws Exception {
        VideoPlayerActivity player = play(0);
        MediaPlayer mp = mediaPlayer(player);
        assertTrue(plays(player, "City Walk.mp4"));
        tap(player, R.id.pause);
        assertFalse(mp.isPlaying());
        tap(player, R.id.pause);
        // The second pause tap resumed playback. The expected 2000 ms means 500 is halfway on the
        // bar: on the 4 s City Walk, 500 of 1000 steps gives 2000 ms.
        drag(player, R.id.mediacontroller_progress, 500);
        assertTrue(mp.isPlaying() && mp.getCurrentPosition() == 2000);

        tap(player, R.id.sound);
        // 40 must become a left volume of 0.4, so the bar's 0 to 100 maps onto 0 to 1.
        drag(player, R.id.volumSeekBar, 40);
        assertEquals(0.4f, shadowOf(mp).getLeftVolume(), 0.01);
        // The sound icon mutes to 0, and a second tap restores 1, not the 0.4 set by the drag.
        tap(player, R.id.soundImage);
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0.01);
        tap(player, R.id.soundImage);
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0.01);
        tap(player, R.id.repeat);
        assertTrue(mp.isLooping());

        // the 320x240 video asked for landscape, which the system applies
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Applies the landscape configuration by hand, as the system would; rotateScreen from
        // landscape then asks for portrait.
        lifecycle(player).configurationChange(landscape);
        tap(player, R.id.rotateScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        ViewGroup.LayoutParams surface = player.findViewById(R.id.videoSurface).getLayoutParams();
        // The first toggle gives the surface the video's own 320x240 and the second gives 470x320;
        // zoom and unzoom then grow and shrink it from there.
        tap(player, R.id.toggleScreeen);
        assertEquals("320x240", surface.width + "x" + surface.height);
        tap(player, R.id.toggleScreeen);
        assertEquals("470x320", surface.width + "x" + surface.height);
        tap(player, R.id.zoom);
        assertTrue(surface.width > 470 && surface.height > 320);
        tap(player, R.id.unzoom);
        assertTrue(surface.width < 470 && surface.height < 320);

        // From City Walk, next plays Rain, and previous goes back to City Walk.
        tap(player, R.id.nextButton);
        assertTrue(plays(player, "Rain.mp4"));
        tap(player, R.id.prevButton);
        assertTrue(plays(player, "City Walk.mp4"));
        tap(player, R.id.playlist);
        HorizontalListView strip = player.findViewById(R.id.hlv);
        // Choosing item 1 of the strip plays Rain; a long click on item 0 opens a screen titled
        // City Walk.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        passes(0);
        assertTrue(plays(player, "Rain.mp4"));
        strip.getOnItemLongClickListener().onItemLongClick(strip, strip.getChildAt(0), 0, 0);
        assertEquals("City Walk", ((TextView) host.openNext().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void musicIsPausedFirstAndTheNextVideoFollowsUntilTheLast() throws Exception {
        // Starts a song from the Music page first, so the video player can be seen pausing it.
        page(host, main, R.id.menuMusic);
        click(host, list(main), 0);
        host.idle(1000);
        assertTrue(MyApp.getInstance().getMusicPlayer().isPlaying());
        page(host, main, R.id.menuVideo);

        VideoPlayerActivity player = play(1);
        assertFalse(MyApp.getInstance().getMusicPlayer().isPlaying());
        assertTrue(plays(player, "Rain.mp4"));
        // 3100 ms outlasts the 3 s Rain, so City Walk follows; 4100 ms more ends the 4 s City
        // Walk, after which the activity finishes.
        passes(3100);
        assertTrue(plays(player, "City Walk.mp4"));
        passes(4100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void previousAtTheFirstAndNextAtTheLastCloseThePlayer() throws Exception {
        VideoPlayerActivity player = play(1);
        // Previous on the video the player was opened with closes it.
        tap(player, R.id.prevButton);
        assertTrue(player.isFinishing());

        player = play(1);
        tap(player, R.id.nextButton);
        assertTrue(plays(player, "City Walk.mp4"));
        tap(player, R.id.nextButton);
        assertTrue(player.isFinishing());
        // Finishing does not release the player on its own; running the lifecycle to destroy must
        // leave the media player in the END state.
        lifecycle(player).pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer(player)).getState());
    }

    @Test
    public void afterHomeAndBackAPausedVideoStaysPausedAndAPlayingOnePlaysOn() throws Exception {
        VideoPlayerActivity player = play(0);
        // as the device's player: a new source while it holds one is refused
        shadowOf(mediaPlayer(player)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Pauses, then leaves and returns with the surface destroyed and recreated as on a device.
        tap(player, R.id.pause);
        lifecycle(player).pause().stop();
        surface(player, false);
        lifecycle(player).restart().resume();
        surface(player, true);
        // 3100 ms would play most of the video, yet it must stay paused.
        passes(3100);
        assertFalse(mediaPlayer(player).isPlaying());
        tap(player, R.id.pause);
        assertTrue(plays(player, "City Walk.mp4"));

        // Second round, this time while playing: sound must stop while away, and playback must
        // resume once the surface is back.
        lifecycle(player).pause().stop();
        assertFalse("no sound while away", mediaPlayer(player).isPlaying());
        surface(player, false);
        lifecycle(player).restart().resume();
        surface(player, true);
        assertTrue(plays(player, "City Walk.mp4"));
    }
}
