/*
 * Runs the music player as an Android service: action intents from the notification buttons and
 * widgets arrive in onStartCommand and are dispatched to the app-wide MusicPlayerManager, after
 * which the service refreshes its custom notification and runs in the foreground with it. onCreate
 * takes the engine and the app's listener from the application, installs its own engineCallback on
 * the engine, and relays each engine event on to that listener, adding notification and widget
 * refreshes. A handler repeats the notification refresh every ten seconds, and a phone-state
 * listener pauses playback when a call rings or is active. The static instance is set at the end
 * of onCreate and cleared at the start of onDestroy, which also hands the engine back to the app's
 * listener.
 */
package com.zenriria.player_music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.base.MainActivity;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.layout.TracksListActivity;
import com.zenriria.model.Track;
import com.zenriria.views.PlayerWidget;
import com.zenriria.views.PlayerWidgetNew;

import java.util.concurrent.TimeUnit;

public class MyPlayerService extends Service
{
   
    /**
     * Set only by onCreate and cleared by onDestroy, so non-null means a created service that has
     * not yet been destroyed.
     */
    public static MyPlayerService instance;
    private NotificationManager notificationManager = null;
    private ImageLoader albumArtLoader;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private MusicPlayerManager playerEngine;
    private MyApp app;
    private MusicPlayerListener playerCallback;
    private Handler handler;
    /**
     * Rebuilds the notification and widgets every ten seconds without the forced row broadcast;
     * started in onCreate and removed in onDestroy.
     */
    private Runnable widgetUpdater = new Runnable() {
        @Override
        public void run() {
            updateNotification(false);
            Log.i("updateWidget()", "updateWidget()");
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
        }
    };

    /**
     * The context argument is not used; the result is null until onCreate has run.
     */
    public static MyPlayerService getInstance(Context context) {
        return MyPlayerService.instance;
    }

    /**
     * Does nothing unless clearCurrent is set; otherwise it shuffles the queue and starts from its
     * new first entry through skipTo(0), so turning shuffle on restarts playback.
     */
    private void resetPlaylist(boolean clearCurrent) {
        PlaybackQueue queue = getPlayerEngine().getPlaylist();
        if (!clearCurrent || queue == null) {
            return;
        }
        queue.shuffle();
        getPlayerEngine().skipTo(0);
    }
    /**
     * Sets the queue's own repeat flag, which the repeat action keeps in step with the play mode.
     */
    private void setQueueRepeat(boolean repeat) {
        getPlayerEngine().getPlaylist().setRepeat(repeat);
    }

    public static boolean isRunning()
	{
		return instance != null;
	}

    /**
     * Returns a bare icon-only notification, without posting it, when there is no engine, queue or
     * selected track; otherwise it builds the full notification, posts it under the service's
     * fixed id, refreshes widgets, and with forceUpdate also broadcasts the playing-row update.
     * The result feeds startForeground, so a notification comes back in every case.
     */
    private Notification updateNotification(boolean forceUpdate)
    {
    	Notification notification;
        MusicPlayerManager engine = getPlayerEngine();
        if (engine == null) {
            notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).getNotification();
        } else {
            PlaybackQueue queue = engine.getPlaylist();
            if (queue == null) {
                notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).getNotification();
            } else {
                Track track = queue.getSelectedTrack();
                if (track == null) {
                    notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).getNotification();
                } else {
                    notification = createNotification(track);
                    if (notificationManager != null && notification != null)
                    {
                        notificationManager.notify(9123, notification);
                    }
                    updateWidgets();
                    if (forceUpdate) {
                        sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));
                    }
                }
            }
        }
        return notification;
    }

    /**
     * Sends explicit update broadcasts to both widget providers with a one-element id array, then
     * the playing-row broadcast; each receiver decides what to redraw.
     */
    private void updateWidgets() {
        Intent intent = new Intent(this, PlayerWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        Intent intentNew = new Intent(this, PlayerWidgetNew.class);
        intentNew.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = {0};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intentNew.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        sendBroadcast(intent);
        sendBroadcast(intentNew);

        sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));
    }

    /**
     * Default icons are set first, so a null track still yields a complete layout, only without
     * text, art or click handlers; with a track, each control gets a PendingIntent that starts
     * this service with an action onStartCommand dispatches on.
     */
    public Notification createNotification(Track track)
	{
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_player);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
    	    .setSmallIcon(R.drawable.ic_launcher)
    	    .setContent(rv);

        rv.setImageViewResource(R.id.play, ThemeManager.playIcon);
        rv.setImageViewResource(R.id.next, ThemeManager.nextIcon);
        rv.setImageViewResource(R.id.prev, ThemeManager.prevIcon);
        rv.setImageViewResource(R.id.playlist, ThemeManager.playlistIcon);
        rv.setImageViewResource(R.id.stop, ThemeManager.stopIcon);
        rv.setImageViewResource(R.id.shuffle, ThemeManager.shuffleIcon);
        rv.setImageViewResource(R.id.repeat, ThemeManager.repeatIcon);

        if(track != null) {
            // The title line joins the track's getMimeType and getTitle values; the artwork loader
            // is given getMimeType together with getGenre.
            rv.setTextViewText(R.id.title, track.getMimeType() + " - " + track.getTitle());
            rv.setTextViewText(R.id.time, MediaFileHelper.normalizeDuration(track.getDuration()));
        	rv.setImageViewBitmap(R.id.image, albumArtLoader.loadArtwork(track.getMimeType(), track.getGenre()));

        	Intent clickIntent = new Intent(this, MyPlayerService.class);
        	clickIntent.setAction("com.media_player_and_manager.player.shuffle");
        	// All service PendingIntents share request code 0; they stay distinct because their
        	// actions differ.
        	PendingIntent shuffleIntent = PendingIntent.getService(this, 0, clickIntent, 0);
        	rv.setOnClickPendingIntent(R.id.shuffle, shuffleIntent);

            clickIntent = new Intent(this, MyPlayerService.class);
        	clickIntent.setAction("com.media_player_and_manager.player.repeat");
        	PendingIntent repeatIntent = PendingIntent.getService(this, 0, clickIntent, 0);
        	rv.setOnClickPendingIntent(R.id.repeat, repeatIntent);

            clickIntent = new Intent(this, MyPlayerService.class);
        	clickIntent.setAction("com.media_player_and_manager.player.stop");
        	PendingIntent stopIntent = PendingIntent.getService(this, 0, clickIntent, 0);
        	rv.setOnClickPendingIntent(R.id.stop, stopIntent);

            clickIntent = new Intent(this, MyPlayerService.class);
        	clickIntent.setAction("com.media_player_and_manager.player.prev");
        	PendingIntent prevIntent = PendingIntent.getService(this, 0, clickIntent, 0);
        	rv.setOnClickPendingIntent(R.id.prev, prevIntent);

            clickIntent = new Intent(this, MyPlayerService.class);
        	clickIntent.setAction("com.media_player_and_manager.player.next");
        	PendingIntent nextIntent = PendingIntent.getService(this, 0, clickIntent, 0);
        	rv.setOnClickPendingIntent(R.id.next, nextIntent);
        	
        	// The play button reuses the intent object just built for next, switching only its
        	// action to toggle.
        	clickIntent.setAction("com.media_player_and_manager.player.toggle_play");
        	PendingIntent toggleIntent = PendingIntent.getService(this, 0, clickIntent, 0);
        	rv.setOnClickPendingIntent(R.id.play, toggleIntent);
        	
        	clickIntent = new Intent(this, TracksListActivity.class);
        	// The playlist button opens the track list screen rather than going through the
        	// service.
        	PendingIntent playlistIntent = PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        	rv.setOnClickPendingIntent(R.id.playlist, playlistIntent);

            // Tapping the artwork opens MainActivity the way the launcher would.
            Intent launchIntent = new Intent(MyPlayerService.this, MainActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent launchPendingIntent = PendingIntent.getActivity(this, 0,
                    launchIntent, 0);
            rv.setOnClickPendingIntent(R.id.image, launchPendingIntent);
        	
        	// Shows pause only while audio is actually playing; during preparation isPlaying is
        	// false, so the play icon stays.
        	if(getPlayerEngine().isPlaying())
        		rv.setImageViewResource(R.id.play, ThemeManager.pauseIcon);
        	else
        		rv.setImageViewResource(R.id.play, ThemeManager.playIcon);

        	// Shuffle is drawn active in SHUFFLE and SHUFFLE_AND_REPEAT, repeat in REPEAT and
        	// SHUFFLE_AND_REPEAT; e.g. REPEAT gives an inactive shuffle icon and an active repeat
        	// icon.
        	switch (getPlayerEngine().getPlayMode())
			{
			case NORMAL:
	        	rv.setImageViewResource(R.id.shuffle, ThemeManager.shuffleIcon);
	        	rv.setImageViewResource(R.id.repeat, ThemeManager.repeatIcon);
	        	break;
			case REPEAT:
	        	rv.setImageViewResource(R.id.shuffle, ThemeManager.shuffleIcon);
	        	rv.setImageViewResource(R.id.repeat, ThemeManager.repeatActiveIcon);
	        	break;
			case SHUFFLE:
	        	rv.setImageViewResource(R.id.shuffle, ThemeManager.shuffleActiveIcon);
	        	rv.setImageViewResource(R.id.repeat, ThemeManager.repeatIcon);
	        	break;
			case SHUFFLE_AND_REPEAT:
	        	rv.setImageViewResource(R.id.shuffle, ThemeManager.shuffleActiveIcon);
	        	rv.setImageViewResource(R.id.repeat, ThemeManager.repeatActiveIcon);
	        	break;
			default:
				break;
			}
        }

        return builder.getNotification();
    }

    public MusicPlayerManager getPlayerEngine()
	{
		return playerEngine;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding yields no interface; all control goes through start intents.
		return null;
	}
	/**
	 * The engine and the app's listener are fetched before setCallback, since engineCallback
	 * relays to playerCallback.
	 */
	@Override
	public void onCreate()
	{
        Log.i("PlayerService", "Player Service onCreate");
        handler = new Handler();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        app = MyApp.getInstance();
		playerEngine = app.getMusicPlayer();
        playerCallback = app.getMusicListener();
		playerEngine.setCallback(engineCallback);
        albumArtLoader = app.getImageLoader();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Any non-idle state, ringing or off-hook, pauses; returning to idle does not resume
        // playback.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                Log.i("PlayerService", "PlayerService::onCallStateChanged");
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    return;
                }
                if (playerEngine != null) {
                    playerEngine.pause();
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The first periodic refresh comes ten seconds after creation.
        handler.postDelayed(widgetUpdater, TimeUnit.SECONDS.toMillis(10));
        // Published last, after every field is set.
        instance = this;
	}

    @Override
    public void onDestroy()
    {
        // Cleared first so isRunning reports false during teardown.
        instance = null;
        Log.i("PlayerService", "Player Service onDestroy");
        handler.removeCallbacks(widgetUpdater);
        // stop releases the player and, through engineCallback, cancels the notification and tells
        // the app's listener, so it has to run before the callback is swapped.
        playerEngine.stop();
        // The engine comes from the app, but this service drops its reference and hands the engine
        // back to the app's listener; a later onCreate gets it again from the app.
        playerEngine.setCallback(app.getMusicListener());
        playerEngine = null;
        // Ends call-state callbacks so they no longer reach the pausing listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // Null intents and intents without an action are ignored; START_NOT_STICKY keeps the
        // system from recreating the service after it is killed unless start intents are pending.
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null)
            {
            	Log.i("PlayerService", "Player Service onStart - " + action);

                // Stop pauses rather than releasing the player, removes the notification,
                // refreshes widgets and asks to stop the service; stopSelfResult stops only if
                // startId is the most recent start request. This branch skips startForeground.
                if(action.equals("com.media_player_and_manager.player.stop"))
                {
                    playerEngine.pause();
                    notificationManager.cancel(9123);
                    updateWidgets();
                    this.stopSelfResult(startId);
                }
                else
                {
                    if(action.equals("com.media_player_and_manager.player.toggle_play"))
                    {
                        Log.i("PlayerService", "PLAYER ACTION_TOGGLE_PLAYBACK");

                        // isPlaying is false while a player prepares, so a toggle in that window
                        // calls playCurrent again rather than pausing.
                        if(playerEngine.isPlaying())
                        {
                            playerEngine.pause();
                        }
                        else
                        {
                            playerEngine.playCurrent();
                        }
                    }
                    else if(action.equals("com.media_player_and_manager.player.play"))
                    {
                        Log.i("PlayerService", "ACTION_PLAY");
                        playerEngine.playCurrent();
                    }
                    else if(action.equals("com.media_player_and_manager.player.pause"))
                    {
                        Log.i("PlayerService", "ACTION_PAUSE");
                        playerEngine.pause();
                    }
                    else if(action.equals("com.media_player_and_manager.player.next"))
                    {
                        Log.i("PlayerService", "ACTION_NEXT");
                        playerEngine.playNext(false);
                    }
                    else if(action.equals("com.media_player_and_manager.player.prev"))
                    {
                        Log.i("PlayerService", "ACTION_PREV");
                        playerEngine.playPrevious(false);
                    }
                    else if(action.equals("com.media_player_and_manager.player.skip_to"))
                    {
                        Log.i("PlayerService", "ACTION_SKIP_TO");
                        // A missing EXTRA_INDEX defaults to 0, the first queue entry.
                        int index = intent.getIntExtra("EXTRA_INDEX", 0);
                        getPlayerEngine().skipTo(index);
                    }
                    else if(action.equals("com.media_player_and_manager.player.shuffle"))
                    {
                        Log.i("PlayerService", "ACTION_SHUFFLE");
                        MusicPlayerManager engine = getPlayerEngine();

                        // Shuffle flips within each pair: NORMAL to SHUFFLE and REPEAT to
                        // SHUFFLE_AND_REPEAT reshuffle and restart at the first entry, while
                        // turning shuffle off only changes the mode and leaves the queue order as
                        // it is.
                        switch (engine.getPlayMode()) {
                            case NORMAL:
                                engine.setPlayMode(PlaybackQueue.PlayMode.SHUFFLE);
                                resetPlaylist(true);
                                break;
                            case REPEAT:
                                engine.setPlayMode(PlaybackQueue.PlayMode.SHUFFLE_AND_REPEAT);
                                resetPlaylist(true);
                                break;
                            case SHUFFLE:
                                engine.setPlayMode(PlaybackQueue.PlayMode.NORMAL);
                                break;
                            case SHUFFLE_AND_REPEAT:
                                engine.setPlayMode(PlaybackQueue.PlayMode.REPEAT);
                                break;
                        }
                        // force rebroadcast for UI
                        sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
                    }
                    else if(action.equals("com.media_player_and_manager.player.repeat"))
                    {
                        Log.i("PlayerService", "ACTION_REPEAT");
                        MusicPlayerManager engine = getPlayerEngine();

                        // Repeat flips within each pair and sets the queue's repeat flag to match,
                        // e.g. SHUFFLE becomes SHUFFLE_AND_REPEAT with the flag on.
                        switch (engine.getPlayMode()) {
                            case NORMAL:
                                setQueueRepeat(true);
                                engine.setPlayMode(PlaybackQueue.PlayMode.REPEAT);
                                break;
                            case REPEAT:
                                setQueueRepeat(false);
                                engine.setPlayMode(PlaybackQueue.PlayMode.NORMAL);
                                break;
                            case SHUFFLE:
                                setQueueRepeat(true);
                                engine.setPlayMode(PlaybackQueue.PlayMode.SHUFFLE_AND_REPEAT);
                                break;
                            case SHUFFLE_AND_REPEAT:
                                setQueueRepeat(false);
                                engine.setPlayMode(PlaybackQueue.PlayMode.SHUFFLE);
                                break;
                        }
                        // force rebroadcast for UI
                        sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
                    }
                    // Every action except stop ends here, unrecognised ones included, refreshing
                    // the notification with the row broadcast and keeping the service in the
                    // foreground under the same id.
                    startForeground(9123, updateNotification(true));
                }
            }
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Sits between the engine and the app's listener: each event is forwarded when that listener
     * is set, with notification work added for stop and track start.
     */
    private MusicPlayerListener engineCallback = new MusicPlayerListener()
    {
        @Override
        public void onStop() {
            // Stopping removes the notification posted under the fixed id.
            notificationManager.cancel(9123);
            if (playerCallback != null) {
                playerCallback.onStop();
            }
        }
        @Override
        public void onProgress(int progress) {
            if (playerCallback != null) {
                playerCallback.onProgress(progress);
            }
        }
        @Override
        public void onTrackStarted(Track track) {
            // Records the track's path in the app before the listener hears of the track, then
            // forces a notification refresh.
            app.setCurrentPath(track.getPath());
            if (playerCallback != null) {
                playerCallback.onTrackStarted(track);
            }
            updateNotification(true);
        }
        @Override
        public void onBufferingUpdate(int percent) {
            if (playerCallback != null) {
                playerCallback.onBufferingUpdate(percent);
            }
        }
        @Override
        public boolean canPlay() {
            // With no app listener set, playback is always allowed.
            return playerCallback == null || playerCallback.canPlay();
        }
        @Override
        public void onPause() {
            if (playerCallback != null) {
                playerCallback.onPause();
            }
        }
        @Override
        public void onError() {
            if (playerCallback != null) {
                playerCallback.onError();
            }
        }
    };

}
