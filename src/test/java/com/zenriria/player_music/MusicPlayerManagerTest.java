/*
 * Drives MusicPlayerManager directly on a two-track PlaybackQueue, recording each started track
 * and each stop through the listener. Robolectric's media player shadow reports both tracks as
 * 2000 ms long. Advancing the main looper lets tracks play through, so the tests can see which
 * track follows the last one in each play mode. They also check how PlaybackQueue moves its index,
 * and that an empty queue is not taken over.
 */
package com.zenriria.player_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenriria.model.Track;
import com.zenriria.player_music.PlaybackQueue.PlayMode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by onTrackStarted in call order, so index 0 is the first track the manager started.
     */
    private final List<Track> started = new ArrayList<>();
    /**
     * Counts onStop calls: one is expected at the end of a non-repeating queue, none with repeat.
     */
    private int stops;
    private MusicPlayerManager manager;
    private Track first;
    private Track second;

    @Before
    public void setUp() throws Exception {
        first = track("one.wav");
        second = track("two.wav");
        manager = new MusicPlayerManager();
        manager.setCallback(new MusicPlayerListener() {
            public void onStop() { stops++; }
            public void onProgress(int progress) { }
            public void onTrackStarted(Track track) { started.add(track); }
            public void onBufferingUpdate(int percent) { }
            public boolean canPlay() { return true; }
            public void onPause() { }
            public void onError() { }
        });
        PlaybackQueue queue = new PlaybackQueue();
        queue.addTracks(Arrays.asList(first, second));
        manager.setPlaylist(queue);
    }

    /**
     * Registers an empty file with ShadowMediaPlayer as 2000 ms long, with a 10 ms preparation
     * delay, under its absolute path, which is the value stored as the track's folder.
     */
    private Track track(String name) throws Exception {
        File file = folder.newFile(name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 10));
        Track track = new Track();
        track.setPath(name);
        track.setFolder(file.getAbsolutePath());
        return track;
    }

    /**
     * Runs the main-looper tasks due within the given time, which is how tracks reach their end
     * here.
     */
    private void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheQueueInOrderAndStopsAtItsEnd() {
        manager.playCurrent();
        play(100);
        assertTrue(manager.isPlaying());
        assertSame(first, started.get(0));

        // 2100 ms passes the first track's 2000 ms end, so the manager has moved on to the second
        // and is playing it.
        play(2100);
        assertSame(second, manager.getPlaylist().getSelectedTrack());
        assertTrue(manager.isPlaying());

        // Another 2100 ms ends the second track; without repeat the queue stays on it, and the
        // listener gets exactly one stop.
        play(2100);
        assertFalse(manager.isPlaying());
        assertEquals(1, stops);
        assertSame(second, manager.getPlaylist().getSelectedTrack());
    }

    @Test
    public void repeatWrapsToTheFirstTrack() {
        manager.setPlayMode(PlayMode.REPEAT);
        manager.playCurrent();
        // 4300 ms covers both 2000 ms tracks plus their 10 ms preparations, so repeat has wrapped
        // back to the first and it plays again.
        play(4300);
        assertSame(first, manager.getPlaylist().getSelectedTrack());
        assertTrue(manager.isPlaying());
        assertEquals(0, stops);
    }

    @Test
    public void modesStepAsTheServiceSwitchesThem() {
        PlaybackQueue queue = manager.getPlaylist();
        // In normal mode, selectNext at the last index keeps 1, and two selectPrevious calls stop
        // at 0.
        queue.select(1);
        queue.selectNext(false);
        assertEquals("normal stays at the end", 1, queue.getIndex());
        queue.selectPrevious(false);
        queue.selectPrevious(false);
        assertEquals(0, queue.getIndex());

        // repeat on: the service sets the queue flag and the mode together
        queue.setRepeat(true);
        manager.setPlayMode(PlayMode.REPEAT);
        // With the repeat flag set, previous from 0 wraps to 1 and next from 1 wraps to 0.
        queue.selectPrevious(false);
        assertEquals(1, queue.getIndex());
        queue.selectNext(false);
        assertEquals(0, queue.getIndex());

        // shuffle on keeps repeat, reorders and starts from the first
        manager.setPlayMode(PlayMode.SHUFFLE_AND_REPEAT);
        List<Track> order = new ArrayList<>();
        // Forty shuffles of two tracks make it very likely that each track comes first at least
        // once; each shuffle must reset the index to 0 and keep both tracks.
        for (int i = 0; i < 40; i++) {
            queue.shuffle();
            order.add(queue.getSelectedTrack());
            assertEquals(0, queue.getIndex());
        }
        assertTrue(order.contains(first) && order.contains(second));
        assertTrue(queue.getTracks().containsAll(Arrays.asList(first, second)));

        // repeat off again
        queue.setRepeat(false);
        // Once the repeat flag is cleared, next at the last index stays there again, even in
        // shuffle mode.
        manager.setPlayMode(PlayMode.SHUFFLE);
        queue.select(1);
        queue.selectNext(false);
        assertEquals(1, queue.getIndex());
        assertNotEquals(PlayMode.NORMAL, manager.getPlayMode());
    }

    @Test
    public void anEmptyQueueIsIgnored() {
        PlaybackQueue empty = new PlaybackQueue();
        assertNull(empty.getSelectedTrack());
        empty.selectNext(true);
        assertTrue(empty.isAtEnd(false));
        // setPlaylist keeps the current two-track queue when handed an empty one, so the first
        // track is still selected.
        manager.setPlaylist(empty);
        assertSame(first, manager.getPlaylist().getSelectedTrack());
    }
}
