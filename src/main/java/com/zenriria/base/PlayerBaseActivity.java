/*
 * Base activity that puts a music player bar on each subclass screen. onCreate looks up the bar's
 * views, applies theme icons and routes button clicks to playback actions, which are sent to
 * MyPlayerService as intents. Playback state comes back in two ways. A MusicPlayerListener that
 * onResume installs on MyApp refreshes the title, times, seek bar and play icon. An
 * ACTION_UPDATE_PLAYER_BAR broadcast redraws the shuffle and repeat icons. The player is the
 * MusicPlayerManager held by MyApp, and a volume panel opened from the sound button fades away
 * after five seconds without a touch.
 */
package com.zenriria.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.folders.FolderListFragment;
import com.zenriria.image.PictureActivity;
import com.zenriria.layout.TracksListActivity;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;
import com.zenriria.player_music.MusicPlayerListener;
import com.zenriria.player_music.MusicPlayerManager;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.player_music.PlaybackQueue;
import com.zenriria.submenu.MenuMusicActivity;

/**
 * The content view must hold the player bar views by the time this onCreate looks them up, right
 * after super.onCreate. findViewById returns null for missing ids, and the later setter calls on
 * those views would throw.
 */
public abstract class PlayerBaseActivity extends BaseActivity implements PlayerBarHost
{

    protected LinearLayout playerBar;

    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton repeatButton;
    private ImageButton shuffleButton;
    private ImageButton soundButton;
    private ImageButton playlistButton;
    private ImageButton menuPlayerButton;
    private ImageButton fullPlayerButton;
    private SeekBar seekBar;
    //volume
    private ToggleButton soundToggle;
    private SeekBar volumeSeekBar;

    private RelativeLayout soundSection;
    private TextView currentTimeText;
    private TextView fullTimeText;
    private TextView titleText;
    private TextView artistText;
    private TextView albumText;

    protected ImageView songImage;

    protected ImageLoader imageLoader;

    private MyApp app;

    private MusicPlayerListener playerListener;

    /**
     * Created at the end of onCreate, after setupSeekBarsAndSound. The listeners set up there only
     * use it when the user touches a control, and by then it is assigned. It is built on the
     * thread running onCreate, so the auto-hide callbacks run on the UI thread.
     */
    private Handler playerHandler;

    /**
     * One listener serves every bar button and dispatches on the clicked view's id. Playback
     * changes go to MyPlayerService as intent actions rather than being made directly on the
     * player.
     */
    private View.OnClickListener controlClickListener= new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MusicPlayerManager player = PlayerBaseActivity.this.getPlayer();
            // Can be null when nothing is selected. Only the artwork, menu and full-player cases
            // check for that.
            Track track= player.getPlaylist().getSelectedTrack();

            switch (v.getId())
            {
                case R.id.play:
                    startService(new Intent(PlayerBaseActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.toggle_play"));
                    break;

                case R.id.next:
                    startService(new Intent(PlayerBaseActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.next"));
                    break;

                case R.id.prev:
                    startService(new Intent(PlayerBaseActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.prev"));
                    break;

                case R.id.shuffle:
                    startService(new Intent(PlayerBaseActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.shuffle"));
                    // startService returns before the service handles the action, so this reads
                    // the mode from before the toggle and shows the icon for the mode the toggle
                    // leads to. For example, NORMAL or REPEAT gets the active shuffle icon.
                    switch (PlayerBaseActivity.this.getPlayer().getPlayMode())
                    {
                        case NORMAL:
                        case REPEAT:
                            shuffleButton.setImageResource(R.drawable.ic_shuffle_active);
                        break;
                        case SHUFFLE:
                        case SHUFFLE_AND_REPEAT:
                            shuffleButton.setImageResource(ThemeManager.shuffleIcon);
                        break;
                    }

                    break;

                case R.id.repeat:
                    startService(new Intent(PlayerBaseActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.repeat"));
                    // Same prediction as for shuffle: from NORMAL or SHUFFLE the repeat icon turns
                    // active, from the two repeat modes it returns to the theme icon.
                    switch (PlayerBaseActivity.this.getPlayer().getPlayMode())
                    {
                        case NORMAL:
                        case SHUFFLE:
                            repeatButton.setImageResource(R.drawable.ic_repeat_active);
                            break;
                        case REPEAT:
                        case SHUFFLE_AND_REPEAT:
                            repeatButton.setImageResource(ThemeManager.repeatIcon);
                            break;
                    }
                    break;

                case R.id.playlist:
                    // CLEAR_TOP reuses a TracksListActivity already in the task and closes the
                    // activities above it, instead of stacking a new copy.
                    startActivity(new Intent(PlayerBaseActivity.this, TracksListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;

                case R.id.imageSong:
                    if (track != null)
                    {
                        // The cast requires Track to implement Parcelable; otherwise this throws
                        // ClassCastException.
                        startActivity(new Intent(PlayerBaseActivity.this, PictureActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track).putExtra("EXTRA_TYPE", MediaType.MUSIC));
                    }

                    break;

                case R.id.menuPlayerButton:
                    if (track != null)
                    {
                        startActivity(new Intent(PlayerBaseActivity.this, MenuMusicActivity.class).putExtra("EXTRA_TRACK", track.getPath()));
                        track.prepare();
                    }

                    break;

                case R.id.menuFullPlayerButton:
                    if (track != null)
                    {
                        PlayerBaseActivity.this.startActivity(new Intent(PlayerBaseActivity.this, FullPlayerActivity.class));
                        // Must follow startActivity directly so the fade replaces the default
                        // window animation for this transition.
                        PlayerBaseActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        Fragment fragment = getFragmentManager().findFragmentById(R.id.main);
                        if ((fragment instanceof FolderListFragment && fragment.isVisible()) || (!(fragment instanceof BaseFragment2) || !fragment.isVisible()))
                        {
                        }
                    }

                    break;
            }
        }
    };

    //an ACTION_UPDATE_PLAYER_BAR broadcast results in an updateModeIcons() call
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_PLAYER_BAR");
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            PlayerBaseActivity.this.updateModeIcons();
        }
    };

    /**
     * Sets both mode icons for each of the four play modes. A flag that is on gets its active
     * drawable, and a flag that is off gets the theme's default icon.
     */
    private void updateModeIcons()
    {
        switch (PlayerBaseActivity.this.getPlayer().getPlayMode())
        {
            case REPEAT:
                repeatButton.setImageResource(R.drawable.ic_repeat_active);
                shuffleButton.setImageResource(ThemeManager.shuffleIcon);
                break;
            case SHUFFLE:
                repeatButton.setImageResource(ThemeManager.repeatIcon);
                shuffleButton.setImageResource(R.drawable.ic_shuffle_active);
                break;
            case SHUFFLE_AND_REPEAT:
                shuffleButton.setImageResource(R.drawable.ic_shuffle_active);
                repeatButton.setImageResource(R.drawable.ic_repeat_active);
                break;
            case NORMAL:
                repeatButton.setImageResource(ThemeManager.repeatIcon);
                shuffleButton.setImageResource(ThemeManager.shuffleIcon);
                break;
        }
    }

    /**
     * Asks the shared image loader for a bitmap built from the track's MIME type and genre, and
     * shows it in the artwork view.
     */
    protected void showSongArt(Track track)
    {
        Bitmap icon = imageLoader.loadArtwork(track.getMimeType(), track.getGenre());
        songImage.setImageBitmap(icon);
    }

    /**
     * Called from onCreate after soundButton is looked up, because the sound button's click
     * listener is attached here.
     */
    protected void setupSeekBarsAndSound()
    {
        soundSection= (RelativeLayout) findViewById(R.id.soundSec);
        // Fades the section out over a second, then the end listener hides it and makes it opaque
        // again for the next time it opens.
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(soundSection, "alpha", 1f, 0f).setDuration(1000);
        // When the one-second fade ends, the panel is hidden and its alpha is reset to 1. Without
        // the reset, the next time the panel is shown it would stay transparent.
        fadeAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                PlayerBaseActivity.this.soundSection.setVisibility(View.GONE);
                PlayerBaseActivity.this.soundSection.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });

        // Only fades when the panel is still visible. If a second tap has already hidden it, the
        // delayed run does nothing.
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (PlayerBaseActivity.this.soundSection.getVisibility()==View.VISIBLE)
                {
                    fadeAnimator.start();
                }
            }
        };

        soundButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (PlayerBaseActivity.this.soundSection.getVisibility() == View.GONE)
                {
                    PlayerBaseActivity.this.soundSection.setVisibility(View.VISIBLE);
                    // Opening the panel schedules the auto-hide five seconds later.
                    playerHandler.postDelayed(runnable, 5000);
                }
                else
                {
                    // Closing by tap drops the pending auto-hide so it can't fire on a later
                    // opening.
                    playerHandler.removeCallbacks(runnable);
                    PlayerBaseActivity.this.soundSection.clearAnimation();
                    PlayerBaseActivity.this.soundSection.setVisibility(View.GONE);
                }
            }
        });

        volumeSeekBar= (SeekBar)findViewById(R.id.volumSeekBar);
        volumeSeekBar.setMax(100);

        volumeSeekBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // While a finger is on the volume bar the panel stays up. Touch-down cancels a
                // running fade, forces the panel visible and removes the pending hide. Lifting the
                // finger starts a new five-second countdown.
                if (event.getAction()==MotionEvent.ACTION_UP)
                {
                    playerHandler.postDelayed(runnable, 5000);
                }
                else if (event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    fadeAnimator.cancel();
                    PlayerBaseActivity.this.soundSection.setVisibility(View.VISIBLE);
                    playerHandler.removeCallbacks(runnable);
                }

                // Returning false leaves the event unconsumed, so the SeekBar still moves with the
                // drag.
                return false;
            }
        });

        int level=AppPrefs.getPlayerVolume();

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Applies every progress change to the player at once, including the setProgress
                // call below. The saved preference is only written when the drag ends.
                getPlayer().setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Saves the final level, then sets the mute toggle to match: off for 0, on for
                // anything higher. setChecked only calls the toggle listener when the state
                // actually flips, and that listener re-reads the value just saved.
                int level= seekBar.getProgress();
                AppPrefs.instance.setPlayerVolume(PlayerBaseActivity.this, level);
                if (level==0)
                {
                    soundToggle.setChecked(false);
                }
                else
                {
                    soundToggle.setChecked(true);
                }
            }
        });

        // Runs before soundToggle is looked up. This works because onProgressChanged never touches
        // the toggle.
        volumeSeekBar.setProgress(level);

        soundToggle= (ToggleButton) findViewById(R.id.soundImage);
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unmuting restores the saved volume rather than the bar's current position.
                // Muting sets the player to 0 but leaves the bar and the preference unchanged.
                if (isChecked)
                {
                    getPlayer().setVolume(AppPrefs.getPlayerVolume());
                    soundToggle.setButtonDrawable(ThemeManager.soundIcon);
                    soundButton.setImageResource(ThemeManager.soundIcon);
                }
                else
                {
                    getPlayer().setVolume(0);
                    soundButton.setImageResource(ThemeManager.soundOffIcon);
                    soundToggle.setButtonDrawable(ThemeManager.soundOffIcon);
                }
            }
        });

        soundToggle.setButtonDrawable(ThemeManager.soundIcon);

        seekBar= (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // While dragging, a seek happens only on every tenth progress value. For example,
                // 37 does nothing and 40 seeks to 40000. The player receives progress times 1000.
                if (fromUser && progress % 10 == 0) // is it worth seek?
                {
                    getPlayer().seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Releasing the bar always seeks to its final position, covering values that the
                // every-tenth rule skipped.
                getPlayer().seekTo(seekBar.getProgress() * 1000);
            }
        });

        int progressDrawable= ThemeManager.scrubberProgress;
        int controlDrawable= ThemeManager.scrubberControl;

        Resources resources= getResources();
        // Both bars share the theme's drawables. Each getDrawable call returns its own instance,
        // so the two bars don't share drawable state.
        seekBar.setProgressDrawable(resources.getDrawable(progressDrawable));
        volumeSeekBar.setProgressDrawable(resources.getDrawable(progressDrawable));
        seekBar.setThumb(resources.getDrawable(controlDrawable));
        volumeSeekBar.setThumb(resources.getDrawable(controlDrawable));
    }

    protected MusicPlayerManager getPlayer()
    {
        // Valid only after onCreate has set app.
        return app.getMusicPlayer();
    }

    /**
     * Gives callers access to the bar layout.
     */
    public LinearLayout getPlayerBar()
    {
        return playerBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come first: getPlayer and the image loader both depend on app.
        app = MyApp.getInstance();
        imageLoader= app.getImageLoader();

        playerBar = (LinearLayout)findViewById(R.id.playerBar);
        MediaFileHelper.fadeOut(playerBar);

        menuPlayerButton =(ImageButton) findViewById(R.id.menuPlayerButton);
        fullPlayerButton =(ImageButton) findViewById(R.id.menuFullPlayerButton);
        playButton =(ImageButton) findViewById(R.id.play);
        nextButton =(ImageButton) findViewById(R.id.next);
        prevButton =(ImageButton) findViewById(R.id.prev);
        shuffleButton =(ImageButton) findViewById(R.id.shuffle);
        repeatButton=(ImageButton) findViewById(R.id.repeat);
        soundButton=(ImageButton)findViewById(R.id.sound);

        currentTimeText=(TextView) findViewById(R.id.currentTime);
        fullTimeText=(TextView) findViewById(R.id.fullTime);
        titleText=(TextView) findViewById(R.id.titleSong);
        albumText=(TextView) findViewById(R.id.albumSong);
        artistText=(TextView) findViewById(R.id.artistSong);

        View body= findViewById(R.id.player);
        body.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Empty to catch the click event so that it doesn`t get to the views underneath
            }
        });

        songImage=(ImageView) findViewById(R.id.imageSong);

        playlistButton=(ImageButton) findViewById(R.id.playlist);

        playButton.setOnClickListener(controlClickListener);
        nextButton.setOnClickListener(controlClickListener);
        prevButton.setOnClickListener(controlClickListener);
        shuffleButton.setOnClickListener(controlClickListener);
        repeatButton.setOnClickListener(controlClickListener);
        playlistButton.setOnClickListener(controlClickListener);
        // The bar itself matches no case in the switch, so clicks on its empty area are consumed
        // with no action.
        playerBar.setOnClickListener(controlClickListener);
        songImage.setOnClickListener(controlClickListener);
        menuPlayerButton.setOnClickListener(controlClickListener);

        // Not every layout has the full-player button, so it is optional here.
        if(fullPlayerButton!=null)
        {
            fullPlayerButton.setOnClickListener(controlClickListener);
        }

        titleText.setTextColor(ThemeManager.accentColor);

        playButton.setImageResource(ThemeManager.playIcon);
        menuPlayerButton.setImageResource(ThemeManager.menuIcon);
        playlistButton.setImageResource(ThemeManager.playlistIcon);
        soundButton.setImageResource(ThemeManager.soundIcon);
        shuffleButton.setImageResource(ThemeManager.shuffleIcon);
        repeatButton.setImageResource(ThemeManager.repeatIcon);
        nextButton.setImageResource(ThemeManager.nextIcon);
        prevButton.setImageResource(ThemeManager.prevIcon);

        setupSeekBarsAndSound();

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(updateReceiver, updateFilter);

        playerHandler= new Handler();
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before the superclass teardown so no broadcast reaches a destroyed activity.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // A new listener is built on every resume and handed to MyApp, so playback callbacks
        // update this activity's views while it is in front.
        super.onResume();
        //init playback listener
        playerListener = new MusicPlayerListener()
        {
            @Override
            public void onTrackStarted(Track track)
            {
                // A null track leaves the bar as it was. This also covers the replay below when
                // the queue has no selection.
                if (track == null)
                {
                    return;
                }

                // Records the track's path as the app's current path.
                MyApp.getInstance().setCurrentPath(track.getPath());

                currentTimeText.setText(MediaFileHelper.formatTimeMmSs(0));

                fullTimeText.setText(MediaFileHelper.normalizeDuration(track.getDuration()));

                seekBar.setProgress(0);
                // The duration string must parse as an integer or this throws
                // NumberFormatException. The bar's maximum uses the same units as the positions
                // passed to onProgress.
                seekBar.setMax(Integer.parseInt(track.getDuration()));

                if (PlayerBaseActivity.this.getPlayer() != null)
                {
                    if (PlayerBaseActivity.this.getPlayer().isPlaying())
                    {
                        PlayerBaseActivity.this.playButton.setImageResource(ThemeManager.pauseIcon);
                    }
                    else
                    {
                        PlayerBaseActivity.this.playButton.setImageResource(ThemeManager.playIcon);
                    }
                }

                track.prepare();

                PlayerBaseActivity.this.showSongArt(track);
                PlayerBaseActivity.this.titleText.setText(track.getTitle());
                PlayerBaseActivity.this.albumText.setText(track.getArtist());
                PlayerBaseActivity.this.artistText.setText(track.getMimeType());

                // Announces the new track with an ACTION_UPDATE_PLAYING_ROW broadcast.
                PlayerBaseActivity.this.sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));

                PlayerBaseActivity.this.updateModeIcons();
            }

            @Override
            public boolean canPlay()
            {
                // Switches the button to pause and always allows playback by returning true.
                PlayerBaseActivity.this.playButton.setImageResource(ThemeManager.pauseIcon);

                return true;
            }

            @Override
            public void onPause()
            {
                PlayerBaseActivity.this.playButton.setImageResource(ThemeManager.playIcon);
            }

            @Override
            public void onError()
            {
                if (PlayerBaseActivity.this != null)
                {
                    // On a playback error, the service is asked to pause through the same intent
                    // route the buttons use.
                    startService(new Intent(PlayerBaseActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.pause"));
                }
            }

            @Override
            public void onProgress(int pos)
            {
                PlayerBaseActivity.this.currentTimeText.setText(MediaFileHelper.formatTimeMmSs(pos));
                PlayerBaseActivity.this.seekBar.setProgress(pos);
            }

            @Override
            public void onBufferingUpdate(int percent)
            {
                // Scales the buffered percentage onto the bar's range. For example, 50 percent
                // with a maximum of 240 gives a secondary progress of 120.
                int progress= (int)((percent/100f)*PlayerBaseActivity.this.seekBar.getMax());
                PlayerBaseActivity.this.seekBar.setSecondaryProgress(progress);
            }

            @Override
            public void onStop()
            {
                PlayerBaseActivity.this.playButton.setImageResource(ThemeManager.playIcon);
            }
        };

        // Replaces whatever listener MyApp held before.
        app.setMusicListener(playerListener);
        //trigger if there already some track in player
        PlaybackQueue queue = getPlayer().getPlaylist();

        // Replays the selected track through the new listener, so a track that was already playing
        // shows up without waiting for the next callback.
        if (queue != null)
        {
            Track track = queue.getSelectedTrack();

            playerListener.onTrackStarted(track);
        }

       // Redraws the mode icons even when the queue is null or empty, when onTrackStarted returned
       // early or was skipped.
       updateModeIcons();
    }
}
