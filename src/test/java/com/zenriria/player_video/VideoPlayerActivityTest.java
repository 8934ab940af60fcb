package com.zenriria.player_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.submenu.MenuVideoActivity;
import com.zenriria.views.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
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
        click(host, list(main), position);
        VideoPlayerActivity player = host.openNext();
        surface(player, true);
        return player;
    }

    /** What the system does to the window's surface (created, or destroyed). */
    private static void surface(VideoPlayerActivity player, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.videoSurface))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) callback.surfaceCreated(holder); else callback.surfaceDestroyed(holder);
        }
        passes(0);
    }

    private static void passes(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MediaPlayer mediaPlayer(VideoPlayerActivity player) {
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private boolean plays(VideoPlayerActivity player, String video) {
        MediaPlayer mp = mediaPlayer(player);
        return mp.isPlaying() && shadowOf(mp).getDataSource()
                .equals(DataSource.toDataSource(new File(host.library, "Movies/" + video).getAbsolutePath()));
    }

    private static void touch(Activity player) {
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        passes(0);
    }

    /** A user's drag of a seek bar to progress. */
    private static void drag(SeekBar bar, int progress) {
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    @Test
    public void playsTheTappedVideoAndItsControlsAct() throws Exception {
        VideoPlayerActivity player = play(0);
        MediaPlayer mp = mediaPlayer(player);
        assertTrue(plays(player, "City Walk.mp4"));
        touch(player);
        player.findViewById(R.id.pause).performClick();
        assertFalse(mp.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertTrue(mp.isPlaying());
        drag(player.findViewById(R.id.mediacontroller_progress), 500);
        passes(0);
        assertEquals(2000, mp.getCurrentPosition());

        player.findViewById(R.id.sound).performClick();
        drag(player.findViewById(R.id.volumSeekBar), 40);
        assertEquals(0.4f, shadowOf(mp).getLeftVolume(), 0.01);
        player.findViewById(R.id.soundImage).performClick();
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0.01);
        player.findViewById(R.id.soundImage).performClick();
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0.01);
        player.findViewById(R.id.repeat).performClick();
        assertTrue(mp.isLooping());

        // the 320x240 video asked for landscape, which the system applies
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(player), "controller")).configurationChange(landscape);
        player.findViewById(R.id.rotateScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        ViewGroup.LayoutParams surface = player.findViewById(R.id.videoSurface).getLayoutParams();
        player.findViewById(R.id.toggleScreeen).performClick();
        assertEquals("320x240", surface.width + "x" + surface.height);
        player.findViewById(R.id.toggleScreeen).performClick();
        assertEquals("470x320", surface.width + "x" + surface.height);
        player.findViewById(R.id.zoom).performClick();
        assertTrue(surface.width > 470 && surface.height > 320);
        player.findViewById(R.id.unzoom).performClick();
        assertTrue(surface.width < 470 && surface.height < 320);

        player.findViewById(R.id.nextButton).performClick();
        passes(0);
        assertTrue(plays(player, "Rain.mp4"));
        player.findViewById(R.id.prevButton).performClick();
        passes(0);
        assertTrue(plays(player, "City Walk.mp4"));

        touch(player);
        player.findViewById(R.id.playlist).performClick();
        HorizontalListView strip = player.findViewById(R.id.hlv);
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        passes(0);
        assertTrue(plays(player, "Rain.mp4"));
        strip.getOnItemLongClickListener().onItemLongClick(strip, strip.getChildAt(0), 0, 0);
        MenuVideoActivity menu = host.openNext();
        assertEquals("City Walk", menu.<android.widget.TextView>findViewById(R.id.title).getText().toString());
    }

    @Test
    public void musicIsPausedFirstAndTheNextVideoFollowsUntilTheLast() throws Exception {
        page(host, main, R.id.menuMusic);
        click(host, list(main), 0);
        host.idle(1000);
        assertTrue(MyApp.getInstance().getMusicPlayer().isPlaying());
        page(host, main, R.id.menuVideo);

        VideoPlayerActivity player = play(1);
        assertFalse(MyApp.getInstance().getMusicPlayer().isPlaying());
        assertTrue(plays(player, "Rain.mp4"));
        passes(3100);
        assertTrue(plays(player, "City Walk.mp4"));
        passes(4100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void previousAtTheFirstAndNextAtTheLastCloseThePlayer() throws Exception {
        VideoPlayerActivity player = play(1);
        touch(player);
        player.findViewById(R.id.prevButton).performClick();
        assertTrue(player.isFinishing());

        player = play(1);
        touch(player);
        player.findViewById(R.id.nextButton).performClick();
        passes(0);
        assertTrue(plays(player, "City Walk.mp4"));
        player.findViewById(R.id.nextButton).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void afterHomeAndBackThePausedVideoStaysAndItsControlsAnswer() throws Exception {
        VideoPlayerActivity player = play(0);
        MediaPlayer mp = mediaPlayer(player);
        // as the device's player: a new source while it holds one is refused
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        touch(player);
        player.findViewById(R.id.pause).performClick();

        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(player), "controller");
        controller.pause().stop();
        surface(player, false);
        controller.restart().resume();
        surface(player, true);
        passes(3100);
        assertFalse(mp.isPlaying());
        touch(player);
        player.findViewById(R.id.pause).performClick();
        assertTrue(plays(player, "City Walk.mp4"));
    }
}
