/*
 * Plays a list of video files passed in the launching intent through one MediaPlayer drawn on a
 * SurfaceView, after rotating the list so that the chosen entry comes first. onCreate builds the
 * list, the adapter and the player, and playback waits for surfaceCreated. That calls
 * startPlayback, which picks an orientation, creates a fresh PlaybackController and prepares the
 * file synchronously; onPrepared then hands this activity to that controller and starts playing.
 * The controller drives the player back through the PlaybackListener methods: seeking, stepping
 * through the list, resizing the surface and looping. The stopped and pausedOnStop flags carry
 * state from onStop to the next surfaceCreated, so a returning surface resumes the video rather
 * than restarting it.
 */
package com.zenriria.player_video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.TrackAdapter2;
import com.zenriria.app.ThemeManager;
import com.zenriria.base.BaseActivity;
import com.zenriria.model.Track;
import com.zenriria.submenu.MenuVideoActivity;
import com.zenriria.views.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        PlaybackController.PlaybackListener {
    private HorizontalListView trackList;
    /**
     * Index into the rotated tracks list. next, previous and the list click move it, and it is
     * also the adapter's highlighted row.
     */
    private int position;
    private TrackAdapter2 adapter;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Starts false, so the first toggle sizes the surface to the video's own pixel size; while
     * true, the next toggle fills the screen instead.
     */
    private boolean fullScreen = false;
    private Track currentTrack;
    private ArrayList<Track> tracks;
    private SurfaceHolder surfaceHolder;
    private boolean enabled = true;
    /**
     * Read once in onCreate in whatever orientation the activity starts in; onToggleScreenClicked
     * swaps the two when the current orientation is landscape.
     */
    private int screenWidth;
    private int screenHeight;
    private PlaybackController controller;
    /**
     * Grows width by w and height by h, but only while width is at most screenHeight and height at
     * most screenWidth. zoom passes its vertical step first, so (params, 100, 75) adds 75 to width
     * and 100 to height.
     */
    private void resizeLayout(ViewGroup.LayoutParams params, int h, int w) {
        if (params.width <= screenHeight && params.height <= screenWidth) {
            params.width += w;
            params.height += h;
        }
    }

    /**
     * Example genre values: "1280_720" requests landscape, "720_1280" portrait, and "720_720" or a
     * zero side leaves the current request alone. An empty value, a non-number, a value with no
     * "_" (index error, caught) or an API level below Jelly Bean all fall back to landscape.
     */
    private void applyOrientation(Track track) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // resolution stored as "width_height"
            String resolution = track.getGenre();
            if (!TextUtils.isEmpty(resolution)) {
                try {
                    String[] dimensions = resolution.split("_");
                    int width = Integer.valueOf(dimensions[0]).intValue();
                    int height = Integer.valueOf(dimensions[1]).intValue();
                    if (width > 0 && height > 0) {
                        if (width > height)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        else if (height > width)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void startPlayback(final Track track) {
        // A new controller is made on every track change before anything can fail, so onPrepared
        // always attaches the newest one.
        controller = new PlaybackController(this, track);
        try {
            applyOrientation(track);
            String path = track.getFolder();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // setDataSource needs the player in its idle state, which is why every caller
                // except the first surfaceCreated runs resetPlayer first.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                // reset cleared looping; the choice made on an earlier track holds
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                // An empty or missing path ends the activity, whereas a failure inside the try
                // only shows a toast and keeps it open.
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Uses currentTrack rather than track; each caller assigns currentTrack to the same
            // track before calling.
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + currentTrack.getTitle(),
                    Toast.LENGTH_SHORT).show();
        }
    }
    private void refreshAdapter() {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
    /**
     * Display.getSize gives the usable size for the current rotation, so the values depend on the
     * orientation at onCreate.
     */
    private void readScreenSize() {
        final Display display = getWindowManager().getDefaultDisplay();
        final Point dimension = new Point();
        display.getSize(dimension);
        screenHeight = dimension.y;
        screenWidth = dimension.x;
    }

    /**
     * stop then reset returns the player to idle, ready for a new data source or for release in
     * onDestroy.
     */
    private void resetPlayer() {
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * stopped is true from onStop until the next surfaceCreated; pausedOnStop records whether that
     * onStop paused a playing video.
     */
    private boolean stopped;
    private boolean pausedOnStop;

    @Override
    public void rew() {
        // MediaPlayer positions are in milliseconds, so this jumps ten seconds back from the
        // current position.
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
    }

    @Override
    public void setVolume(final int value) {
        // Maps a 0–100 percentage to a 0.0–1.0 gain for both channels, e.g. 50 gives 0.5. The
        // double division matters, since integer division would give 0 for every value below 100.
        float vol = (float) (value / (double) 100);
        mediaPlayer.setVolume(vol, vol);
    }

    private boolean looping;
    @Override
    public void onRepeatClicked(ImageView btnLoop) {
        // Kept in a field so that startPlayback can reapply it after each reset, and the setting
        // lasts across tracks.
        looping = !looping;
        if (looping)
            btnLoop.setImageResource(ThemeManager.repeatActiveIcon);
        else
            btnLoop.setImageResource(ThemeManager.repeatIcon);
        if (mediaPlayer != null)
            mediaPlayer.setLooping(looping);
    }

    @Override
    public void showTrackMenu(Track track) {
        // The menu activity receives only the track's path string, not the Parcelable track.
        startActivity(new Intent(this, MenuVideoActivity.class)
                .putExtra("EXTRA_TRACK", track.getPath()));
    }

    @Override
    public void ffwd() {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void onRotateClicked(ImageView rotate) {
        // Any orientation other than portrait, including undefined, switches to portrait.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showPlaylist() {
        if (trackList.getVisibility() == View.VISIBLE)
            trackList.setVisibility(View.GONE);
        else trackList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onToggleScreenClicked(ImageView fsScreen) {
        ViewGroup.LayoutParams surfaceLayout = surfaceView.getLayoutParams();
        if (fullScreen) {
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                surfaceLayout.width = screenWidth;
                surfaceLayout.height = screenHeight;
            } else {
                surfaceLayout.width = screenHeight;
                surfaceLayout.height = screenWidth;
            }
        } else {
            int w = mediaPlayer.getVideoWidth();
            int h = mediaPlayer.getVideoHeight();
            // If the video size is not yet known (zero), the surface keeps its size, but the flag
            // and the icon still flip.
            if (w > 0 && h > 0) {
                surfaceLayout.width = w;
                surfaceLayout.height = h;
            }
        }
        fullScreen = !fullScreen;
        if (fsScreen != null) {
            if (fullScreen)
                fsScreen.setImageResource(R.drawable.ic_screen_toggle_full);
            else fsScreen.setImageResource(R.drawable.ic_screen_toggle_small);
        }
    }

    @Override
    public void unzoom() {
        ViewGroup.LayoutParams surfaceLayout = surfaceView.getLayoutParams();
        // Trace: 800x450 loses 100x75 in the first branch, giving 700x375, and since 700 is not
        // below 375 it loses another 100x100, giving 600x275. A portrait 450x800 becomes 375x700,
        // and a square 300x300 becomes 200x200, which the guard then blocks from shrinking
        // further.
        if (surfaceLayout.width > 200 && surfaceLayout.height > 200) {
            if (surfaceLayout.width > surfaceLayout.height) {
                surfaceLayout.width -= 100;
                surfaceLayout.height -= 75;
            }
            if (surfaceLayout.width < surfaceLayout.height) {
                surfaceLayout.width -= 75;
                surfaceLayout.height -= 100;
            } else {
                surfaceLayout.width -= 100;
                surfaceLayout.height -= 100;
            }
        }
    }

    @Override
    public void zoom() {
        ViewGroup.LayoutParams surfaceLayout = surfaceView.getLayoutParams();
        // Trace with bounds allowing: 800x450 becomes 875x550 through the first call, then 875 is
        // not below 550, so a second call makes it 975x650.
        if (surfaceLayout.width > surfaceLayout.height) resizeLayout(surfaceLayout, 100, 75);
        if (surfaceLayout.width < surfaceLayout.height) resizeLayout(surfaceLayout, 75, 100);
        else resizeLayout(surfaceLayout, 100, 100);
    }

    @Override
    public void next() {
        // There is no wrap-around: stepping past the last entry stops the player and closes the
        // activity.
        position++;
        if (position < tracks.size()) {
            resetPlayer();
            currentTrack = tracks.get(position);
            startPlayback(currentTrack);
            refreshAdapter();
        } else {
            resetPlayer();
            finish();
        }
    }

    @Override
    public void previous() {
        // Stepping before the first entry also resets and finishes.
        position--;
        if (position >= 0) {
            resetPlayer();
            currentTrack = tracks.get(position);
            startPlayback(currentTrack);
            refreshAdapter();
        } else {
            resetPlayer();
            finish();
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }


    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Only existing local files are played, so there is no buffering to report.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    public void onControllerHidden() {

    }

    @Override
    public void onBackPressed() {
        // Back first hides the controller together with the list, then the list alone, and only
        // then falls through to the default finish.
        if (controller != null && controller.isShowing()) {
            controller.hide();
            trackList.setVisibility(View.GONE);
        } else if (trackList.getVisibility() == View.VISIBLE) {
            trackList.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        readScreenSize();
        tracks = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        position = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // rotate the list so the selected track comes first
        if (tracks.size() > 1) {
            List<Track> fromSelected = tracks.subList(position, tracks.size());
            List<Track> beforeSelected = tracks.subList(0, position);
            tracks = new ArrayList<>();
            tracks.addAll(fromSelected);
            tracks.addAll(beforeSelected);
        }
        position = 0;
        setContentView(R.layout.activity_video_player);
        surfaceView = (SurfaceView) findViewById(R.id.videoSurface);
        trackList = (HorizontalListView) findViewById(R.id.hlv);
        adapter = new TrackAdapter2(this, tracks);
        trackList.setAdapter(adapter);
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked index refers to the rotated list, the same list the adapter shows.
                VideoPlayerActivity.this.position = position;
                currentTrack = tracks.get(VideoPlayerActivity.this.position);
                resetPlayer();
                startPlayback(currentTrack);
               trackList.setVisibility(View.GONE);
                refreshAdapter();
            }
        });
        trackList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Track track = tracks.get(position);
                showTrackMenu(track);
                return true;
            }
        });
        // Playback starts only once the surface exists, since the player needs a display before it
        // can render.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        currentTrack = tracks.get(position);
        mediaPlayer = new MediaPlayer();

        // The static flag is read once here, so changing it later does not affect this activity's
        // player.
        if (BaseActivity.switchToNextVideo) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Prevents auto-advance while the activity is stopped.
                    if (!stopped)
                        next();
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On the first surface, stopped is false and the track is prepared from scratch. After
        // onStop the current player is kept, and it is resumed only if onStop had paused it.
        try {
            mediaPlayer.setDisplay(holder);
            if (!stopped)
                startPlayback(currentTrack);
            else if (pausedOnStop)
                mediaPlayer.start();
            stopped = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + currentTrack.getTitle(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    @Override
    protected void onDestroy() {
        // Stops and releases the player before the activity is torn down.
        resetPlayer();
        // After release the player cannot be used again, so this must follow resetPlayer, and the
        // activity makes no further calls on it.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller receives this activity as its player interface and is anchored to the
        // surface container before playback starts.
        controller.setMediaPlayer(this);
        controller.setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));
        mediaPlayer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        mediaPlayer.getCurrentPosition();
        // Marks the activity as stopped so surfaceCreated and the completion listener do not start
        // playback; a playing video pauses until the surface is back.
        stopped = true;
        pausedOnStop = mediaPlayer.isPlaying();
        if (pausedOnStop)
            mediaPlayer.pause();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // controller is null until the first startPlayback. Returning false leaves the touch
        // unconsumed.
        if (controller != null) controller.showDefault();
        return false;
    }
}
