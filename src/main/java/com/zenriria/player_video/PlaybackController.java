/*
 * Builds an on-screen video playback bar that overlays an anchor layout and forwards user actions
 * to a PlaybackListener supplied by the host. setAnchorView inflates the controller layout and
 * binds its views, so it has to run before show. show attaches this view to the bottom of the
 * anchor and schedules its own removal. A ControllerHandler handles two message types: a refresh
 * of the seek bar and time labels on each whole second of playback, and a timed hide. The same
 * handler also runs the sound panel's fade timer. Touches, most key presses and button clicks
 * restart the hide timeout through show.
 */
package com.zenriria.player_video;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.app.ThemeManager;
import com.zenriria.model.Track;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class PlaybackController extends FrameLayout implements View.OnClickListener
{
	private Track track;
	private TextView titleText;
	private ImageButton playlistButton;
	private ImageButton menuButton;
	private ImageButton rotateButton;
	private ImageButton toggleScreenButton;
	private ImageButton zoomButton;
	private ImageButton unzoomButton;
	private ImageButton repeatButton;
	private ImageButton pauseButton;
	private ImageButton ffwdButton;
	private ImageButton rewButton;
	private ImageButton prevControl;
	private ImageButton nextControl;
	// Never bound from the layout; the views in use are nextControl and prevControl
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton soundButton;
	private ToggleButton soundToggle;
	private RelativeLayout soundLayout;
	private SeekBar progressBar;
	private SeekBar volumeSeekBar;
	private Context context;
	private TextView durationText;
	private TextView currentTimeText;
	/**
	 * True while the user holds the seek bar thumb, which stops updateProgress and the refresh
	 * loop from moving the thumb under the finger.
	 */
	private boolean dragging;
	/**
	 * Host callbacks; most actions return early while this is null.
	 */
	private PlaybackListener mediaPlayer;
	private ViewGroup anchorView;
	/**
	 * Reused by formatTime for every label update; formatTime clears the builder first, otherwise
	 * each result would carry the text of the previous one.
	 */
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;
	/**
	 * Whether this view is currently added to anchorView; it keeps show from adding it a second
	 * time.
	 */
	private boolean shown;
	private boolean ffwdRewVisible;
	/**
	 * When true, bindViews leaves the fast-forward and rewind visibility as the layout sets it.
	 */
	private boolean navAlwaysHidden;
	private boolean nextPrevHidden;
	private OnClickListener prevListener;
	private OnClickListener nextListener;
	
	/**
	 * Message 2 refreshes progress and message 1 hides the controller. The handler holds only a
	 * weak reference back, so pending messages don't keep a discarded controller alive.
	 */
	private Handler handler = new ControllerHandler(this);
	
	/**
	 * Resets the hide timeout to three seconds so the bar stays up after a tap.
	 */
	private View.OnClickListener playPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayPause();
			show(3000);
		}
	};
	
	private View.OnClickListener stopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stopPlayback();
			show(3000);
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek; the setProgress calls made by updateProgress also arrive here
			// and must not seek the player.
			if (mediaPlayer == null || !fromUser) {
				return;
			}
			// Progress runs from 0 to 1000, so it maps to thousandths of the duration: with a
			// 120000 ms track, progress 250 gives 30000 ms. The long cast keeps duration times
			// progress from overflowing int on long media.
			long newPosition = ((long) mediaPlayer.getDuration() * progress) / 1000L;
			mediaPlayer.seekTo((int) newPosition);
			if (currentTimeText != null) {
				currentTimeText.setText(formatTime((int) newPosition));
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The hour-long timeout keeps the bar up during a drag, and removing message 2 halts
			// the periodic refresh until the drag ends.
			show(3600000);
			dragging = true;
			handler.removeMessages(2);
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// dragging is cleared before updateProgress so it reads the new position; then the
			// refresh loop restarts and the hide timeout returns to three seconds.
			dragging = false;
			updateProgress();
			updatePauseButton();
			show(3000);
			handler.sendEmptyMessage(2);
		}
	};
	
	private static class ControllerHandler extends Handler {
		
		private final WeakReference<PlaybackController> controller;
		
		ControllerHandler(PlaybackController controller) {
			this.controller = new WeakReference<PlaybackController>(controller);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PlaybackController controller = this.controller.get();
			// Does nothing once the controller is gone or has no player, which also ends any
			// pending refresh chain.
			if (controller == null || controller.mediaPlayer == null) {
				return;
			}
			int pos;
			switch (msg.what) {
				case 2:
					pos = controller.updateProgress();
					if (controller.dragging || !controller.shown || !controller.mediaPlayer.isPlaying()) {
						break;
					}
					// Reschedules only while shown, playing and not dragging, so the chain stops
					// by itself on pause or hide. The delay lands the next update on the next
					// whole second of playback: at position 12345 ms it waits 655 ms.
					sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
					break;
				case 1:
					controller.hide();
					break;
			}
		}
	}
	
	private OnClickListener rewListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mediaPlayer != null) {
				mediaPlayer.rew();
			}
		}
	};
	private OnClickListener ffwdListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mediaPlayer != null) {
				mediaPlayer.ffwd();
			}
		}
	};
	
	/**
	 * Looks up and wires each control in the inflated layout. Views used without a null check must
	 * exist in the layout or a NullPointerException follows; this includes the title, menu,
	 * playlist, repeat, rotate, screen toggle, zoom, unzoom, seek bar, sound controls, next and
	 * previous. track must be non-null for the title.
	 */
	private void bindViews(View rootView) {
		titleText = (TextView) rootView.findViewById(R.id.title);
		titleText.setText(track.getTitle());
		playlistButton = (ImageButton) rootView.findViewById(R.id.playlist);
		playlistButton.setImageResource(ThemeManager.playlistIcon);
		menuButton = (ImageButton) rootView.findViewById(R.id.menu);
		rotateButton = (ImageButton) rootView.findViewById(R.id.rotateScreen);
		toggleScreenButton = (ImageButton) rootView.findViewById(R.id.toggleScreeen);
		zoomButton = (ImageButton) rootView.findViewById(R.id.zoom);
		unzoomButton = (ImageButton) rootView.findViewById(R.id.unzoom);
		menuButton.setImageResource(ThemeManager.menuIcon);
		repeatButton = (ImageButton) rootView.findViewById(R.id.repeat);
		repeatButton.setImageResource(ThemeManager.repeatIcon);
		progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
		// Runs after progressBar is bound, because initSoundControls sets the seek bar's drawables
		// at its end.
		initSoundControls(rootView);
		pauseButton = (ImageButton) rootView.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.setImageResource(ThemeManager.pauseIcon);
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(playPauseListener);
		}
		ffwdButton = (ImageButton) rootView.findViewById(R.id.ffwd);
		if (ffwdButton != null) {
			ffwdButton.setOnClickListener(ffwdListener);
			// The constructor sets navAlwaysHidden, so by default these visibility changes are
			// skipped.
			if (!navAlwaysHidden) {
				ffwdButton.setVisibility(ffwdRewVisible ? View.VISIBLE : View.GONE);
			}
		}
		rewButton = (ImageButton) rootView.findViewById(R.id.rew);
		if (rewButton != null) {
			rewButton.setOnClickListener(rewListener);
			if (!navAlwaysHidden) {
				rewButton.setVisibility(ffwdRewVisible ? View.VISIBLE : View.GONE);
			}
		}
		nextControl = (ImageButton) rootView.findViewById(R.id.nextButton);
		if (nextButton != null && !navAlwaysHidden && !nextPrevHidden) {
			nextButton.setVisibility(View.GONE);
		}
		prevControl = (ImageButton) rootView.findViewById(R.id.prevButton);
		if (prevButton != null && !navAlwaysHidden && !nextPrevHidden) {
			prevButton.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				progressBar.setOnSeekBarChangeListener(seekListener);
			}
			// The 1000 steps give the thousandths scale that seekListener and updateProgress
			// convert from and to.
			progressBar.setMax(1000);
		}
		durationText = (TextView) rootView.findViewById(R.id.time);
		currentTimeText = (TextView) rootView.findViewById(R.id.time_current);
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(this.timeBuilder, Locale.getDefault());
		menuButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		toggleScreenButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		unzoomButton.setOnClickListener(this);
		nextControl.setOnClickListener(this);
		prevControl.setOnClickListener(this);
		updateNavButtons();
	}
	
	/**
	 * Splits milliseconds into h:mm:ss and drops the hour when it is zero: 3725000 ms gives
	 * 1:02:05, and 65000 ms gives 01:05. Fractions of a second are truncated.
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		this.timeBuilder.setLength(0);
		return hours > 0 ? this.timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: this.timeFormatter.format("%02d:%02d", minutes, seconds).toString();
	}
	
	/**
	 * Sets up the pop-up volume panel, its auto-fade and the mute toggle.
	 */
	private void initSoundControls(View rootView) {
		soundButton = (ImageButton) rootView.findViewById(R.id.sound);
		soundButton.setImageResource(ThemeManager.soundIcon);
		soundLayout = (RelativeLayout) rootView.findViewById(R.id.soundSec);
		volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volumSeekBar);
		soundToggle = (ToggleButton) rootView.findViewById(R.id.soundImage);
		// Fades the panel out over one second. The sound panel is set to GONE, and opaque again,
		// only when this animation ends.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(soundLayout, "alpha", 1, 0).setDuration(1000L);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				soundLayout.setVisibility(View.GONE);
				soundLayout.setAlpha(1);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// Fades the panel only if it is still open when the delay runs out.
		Runnable runnable = new Runnable() {
			public void run() {
				if (soundLayout.getVisibility() == View.VISIBLE) {
					animator.start();
				}
			}
		};
		soundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the panel and arms the five-second fade, or closes it at once and drops
				// any pending fade.
				if (soundLayout.getVisibility() == View.GONE) {
					soundLayout.setVisibility(View.VISIBLE);
					handler.postDelayed(runnable, 5000L);
				} else {
					handler.removeCallbacks(runnable);
					soundLayout.clearAnimation();
					soundLayout.setVisibility(View.GONE);
				}
			}
		});
		// With a maximum of 100, the saved volume and each setVolume value are levels from 0 to
		// 100.
		volumeSeekBar.setMax(100);
		volumeSeekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the finger is down, any running fade is cancelled and the panel is forced
				// visible; lifting the finger rearms the five-second fade. Returning false lets
				// the seek bar still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.postDelayed(runnable, 5000L);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					animator.cancel();
					soundLayout.setVisibility(View.VISIBLE);
					handler.removeCallbacks(runnable);
				}
				return false;
			}
		});
		final int volume = AppPrefs.getVideoVolume();
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mediaPlayer.setVolume(progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The level is saved only on release. A level of zero shows the toggle as muted,
				// and anything else shows it as on.
				int progress = seekBar.getProgress();
				AppPrefs.instance.setVideoVolume(context, progress);
				if (progress == 0) {
					soundToggle.setChecked(false);
				} else {
					soundToggle.setChecked(true);
				}
			}
		});
		volumeSeekBar.setProgress(volume);
		soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unmuting restores the saved level rather than the bar's current one. Muting
				// sends 0 without touching the saved value, so the next unmute comes back to that
				// level.
				if (isChecked) {
					mediaPlayer.setVolume(AppPrefs.getVideoVolume());
					soundToggle.setButtonDrawable(ThemeManager.soundIcon);
					soundButton.setImageResource(ThemeManager.soundIcon);
				} else {
					mediaPlayer.setVolume(0);
					soundButton.setImageResource(ThemeManager.soundOffIcon);
					soundToggle.setButtonDrawable(ThemeManager.soundOffIcon);
				}
			}
		});
		soundToggle.setButtonDrawable(ThemeManager.soundIcon);
		final int progressIcon = ThemeManager.scrubberProgress;
		final int thumbIcon = ThemeManager.scrubberControl;
		// Both seek bars take the scrubber track and thumb chosen by ThemeManager.
		Resources res = getResources();
		progressBar.setProgressDrawable(res.getDrawable(progressIcon));
		volumeSeekBar.setProgressDrawable(res.getDrawable(progressIcon));
		progressBar.setThumb(res.getDrawable(thumbIcon));
		volumeSeekBar.setThumb(res.getDrawable(thumbIcon));
	}
	
	/**
	 * Only ever disables: a control the player cannot support is greyed out, and nothing here
	 * re-enables it. An IncompatibleClassChangeError from the listener is swallowed, which leaves
	 * the remaining buttons as they were.
	 */
	private void updateButtonStates() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			if (pauseButton != null && !mediaPlayer.canPause()) {
				pauseButton.setEnabled(false);
			}
			if (rewButton != null && !mediaPlayer.canSeekBackward()) {
				rewButton.setEnabled(false);
			}
			if (ffwdButton != null && !mediaPlayer.canSeekForward()) {
				ffwdButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError e) {
		}
	}
	
	/**
	 * Returns the current position in ms, or 0 while dragging or with no player; the handler uses
	 * it to time the next refresh. Position 30000 of 120000 ms sets progress 250, and a 40 percent
	 * buffer sets secondary progress 400 on the same 0 to 1000 scale. A duration of zero or less
	 * leaves the thumb in place but still updates the labels.
	 */
	private int updateProgress() {
		int position = 0;
		if (mediaPlayer == null || dragging) {
			return position;
		}
		position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (progressBar != null) {
			if (duration > 0) {
				long pos = (1000L * position) / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = mediaPlayer.getBufferPercentage();
			progressBar.setSecondaryProgress(percent * 10);
		}
		if (durationText != null) {
			durationText.setText(formatTime(duration));
		}
		if (currentTimeText != null) {
			currentTimeText.setText(formatTime(position));
		}
		return position;
	}
	
	private void togglePlayPause() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		// Keeps the icon in step with the state just switched to.
		updatePauseButton();
	}
	
	private void stopPlayback() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.stop();
	}
	
	/**
	 * Enables each of next and previous only when it has a listener.
	 */
	private void updateNavButtons() {
		if (nextButton != null) {
			nextButton.setOnClickListener(nextListener);
			nextButton.setEnabled(nextListener != null);
		}
		if (prevButton != null) {
			prevButton.setOnClickListener(prevListener);
			prevButton.setEnabled(prevListener != null);
		}
	}
	
	/**
	 * No views are created here; setAnchorView builds them, so most fields stay null until then.
	 */
	public PlaybackController(Context context, Track track) {
		super(context);
		this.track = track;
		this.context = context;
		this.ffwdRewVisible=true;
		this.navAlwaysHidden=true;
		Log.i("VideoControllerView", "VideoControllerView");
	}
	
	/**
	 * Inflates without a parent, so the layout root's own layout params are dropped; setAnchorView
	 * supplies them when it adds the result. Keeping rootView is what lets updatePauseButton act.
	 */
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(R.layout.video_player_media_controller, null);
		bindViews(this.rootView);
		return this.rootView;
	}

	private View rootView = null;
	
	/**
	 * The first call after a hide attaches this view to the anchor, refreshing progress and button
	 * states first; later calls only refresh. Each call restarts the progress loop. A non-zero
	 * timeout replaces any pending hide with one after that many ms, while a timeout of 0
	 * schedules nothing and leaves an already queued hide in place. Nothing is attached until
	 * setAnchorView has run.
	 */
	public void show(int timeout) {
		if (!shown && anchorView != null) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			updateButtonStates();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// ALIGN_PARENT_BOTTOM pins the controller to the bottom of the anchor.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			this.anchorView.addView(this, layoutParams);
			shown = true;
		}
		
		updatePauseButton();
		updateOverlay();
		handler.sendEmptyMessage(2);
		Message msg = handler.obtainMessage(1);
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		}
	}
	
	public void showDefault()
	{
		show(3000);
	}
	
	public boolean isShowing() {
		return shown;
	}
	
	/**
	 * Detaches from the anchor and stops the refresh loop. shown is cleared even when removal
	 * throws, so the next show adds the view again.
	 */
	public void hide() {
		if (anchorView == null) {
			return;
		}
		try {
			anchorView.removeView(this);
			handler.removeMessages(2);
		} catch (IllegalArgumentException e) {
			Log.w("MediaController", "already removed");
		}
		shown = false;
	}
	
	/**
	 * With no player, every key is consumed. Only the first down event of a press acts, so held
	 * keys and up events don't repeat the action. Media keys, back and menu are consumed. Volume
	 * keys pass on without resetting the hide timer, and any other key resets it and passes on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mediaPlayer == null) {
			return true;
		}
		boolean uniqueDown = false;
		int keyCode = event.getKeyCode();
		if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			uniqueDown = true;
		}
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				togglePlayPause();
				show(3000);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				updatePauseButton();
				show(3000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				updatePauseButton();
				show(3000);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (uniqueDown) {
				hide();
			}
			return true;
		}
		show(3000);
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Shows the pause icon while playing and the play icon otherwise; rootView is null until
	 * createView has run.
	 */
	public void updatePauseButton() {
		if (rootView == null || pauseButton == null || mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(ThemeManager.pauseIcon);
		} else {
			pauseButton.setImageResource(ThemeManager.playIcon);
		}
	}
	
	public void updateOverlay()
	{
		
	}
	
	/**
	 * Each click first restarts the three-second hide timer and then routes to the player by view
	 * id. The repeat, rotate and screen toggle views are passed on as ImageView.
	 */
	@Override
	public void onClick(View v) {
		showDefault();
		switch (v.getId()) {
			case R.id.menu:
				if (mediaPlayer != null) {
					mediaPlayer.showTrackMenu(track);
				}
				break;
			case R.id.playlist:
				if (mediaPlayer != null) {
					mediaPlayer.showPlaylist();
				}
				break;
			case R.id.nextButton:
				if (mediaPlayer != null) {
					mediaPlayer.next();
				}
				break;
			case R.id.prevButton:
				if (mediaPlayer != null) {
					mediaPlayer.previous();
				}
				break;
			case R.id.repeat:
				if (mediaPlayer != null) {
					mediaPlayer.onRepeatClicked((ImageView) v);
				}
				break;
			case R.id.rotateScreen:
				if (mediaPlayer != null) {
					mediaPlayer.onRotateClicked((ImageView) v);
				}
				break;
			case R.id.toggleScreeen:
				if (mediaPlayer != null) {
					mediaPlayer.onToggleScreenClicked((ImageView) v);
				}
				break;
			case R.id.unzoom:
				if (mediaPlayer != null) {
					mediaPlayer.unzoom();
				}
				break;
			case R.id.zoom:
				if (mediaPlayer != null) {
					mediaPlayer.zoom();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Binds only when createView has already inflated the layout; otherwise rootView is still null
	 * here and nothing happens.
	 */
	@Override
	public void onFinishInflate() {
		if (this.rootView != null) {
			bindViews(this.rootView);
		}
	}
	
	/**
	 * Reports this class name to accessibility services, here and for node info below.
	 */
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(PlaybackController.class.getName());
	}
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(PlaybackController.class.getName());
	}
	
	/**
	 * Any touch on the bar keeps it up for three more seconds and is consumed, so it doesn't reach
	 * the views beneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show(3000);
		return true;
	}
	
	/**
	 * Restarts the hide timer but returns false, leaving the trackball event unconsumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		show(3000);
		return false;
	}
	
	/**
	 * Must be called before show. Each call discards the previous child views, then inflates and
	 * binds a fresh layout pinned to the bottom of this frame.
	 */
	public void setAnchorView(ViewGroup view) {
		anchorView = view;
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		removeAllViews();
		View v = createView();
		addView(v, frameParams);
	}
	
	/**
	 * Next and previous are enabled only when they also have a listener. updateButtonStates then
	 * disables whatever the player can't do, so enabling everything never overrides the player's
	 * capabilities.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (ffwdButton != null) {
			ffwdButton.setEnabled(enabled);
		}
		if (rewButton != null) {
			rewButton.setEnabled(enabled);
		}
		if (nextButton != null) {
			nextButton.setEnabled(enabled && nextListener != null);
		}
		if (prevButton != null) {
			prevButton.setEnabled(enabled && prevListener != null);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		updateButtonStates();
		super.setEnabled(enabled);
	}
	
	/**
	 * Can be called before or after setAnchorView; the pause icon is synced only once the views
	 * exist.
	 */
	public void setMediaPlayer(PlaybackListener mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		updatePauseButton();
		updateOverlay();
	}
	
	/**
	 * Callbacks the host implements. Durations and positions are treated as milliseconds by
	 * formatTime and the seek math, and setVolume receives 0 to 100.
	 */
	public interface PlaybackListener {
		void start();
		
		void pause();
		
		int getDuration();
		
		int getCurrentPosition();
		
		void seekTo(int pos);
		
		boolean isPlaying();
		
		int getBufferPercentage();
		
		boolean canPause();
		
		boolean canSeekBackward();
		
		boolean canSeekForward();
		
		void stop();
		
		void onRepeatClicked(ImageView view);
		
		void ffwd();
		
		void rew();
		
		void showPlaylist();
		
		void next();
		
		void previous();
		
		void showTrackMenu(Track track);
		
		void setVolume(int progress);
		
		void onToggleScreenClicked(ImageView toggleScreen);
		
		void unzoom();
		
		void zoom();
		
		void onRotateClicked(ImageView rotate);
	}
}
