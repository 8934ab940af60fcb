/*
 * Drives one Android MediaPlayer over a PlaybackQueue: queue navigation selects a track,
 * playCurrent hands it to play, and play builds or reuses a player for it. Players are prepared
 * asynchronously, so a play request that arrives during preparation is parked in a flag and
 * replayed from the prepared listener. Completion, error and buffering events from the player feed
 * back into the queue or out to the single registered listener. A one-second handler loop reports
 * the playback position while a listener is set.
 */
package com.zenriria.player_music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;
import com.zenriria.model.Track;
import com.zenriria.player_music.PlaybackQueue.PlayMode;

import java.io.File;
import java.io.IOException;

public class MusicPlayerManager
{
    private TrackPlayer mPlayer;
    private PlaybackQueue mPlaylist = new PlaybackQueue();
    private Handler handler;

    private MusicPlayerListener callback;

    public MusicPlayerManager()
    {
		// A no-argument Handler binds to the Looper of the thread that constructs the manager, so
		// progress ticks run on that thread.
		handler = new Handler();
    }

    private Runnable mUpdateProgress = new Runnable()
    {
        @Override
        public void run()
        {
        	// Reports whole seconds, e.g. a position of 83500 ms gives 83, then reschedules
        	// itself; the loop keeps going while a listener is set even with no player, and ends
        	// only once the listener is null.
        	if(callback != null)
        	{
	            if (mPlayer != null)
	            {
	                callback.onProgress(mPlayer.getCurrentPosition() / 1000);
	            }
	            handler.postDelayed(this, 1000);  // 1000 = 1 second
        	}
        }
    };
    
    /**
     * Returns a player already preparing for the path, or null when the path is empty, the file is
     * missing or unreadable, or setup throws; on the path and file failures it also reports an
     * error, reports the selected track, and stops the current player.
     */
    private TrackPlayer createPlayer(Track track, String path)
    {
    	TrackPlayer player = new TrackPlayer(); 
    	Log.d("|||", "current track path " + path);
        if (path == null || path.length()== 0) { // something is wrong in any case
             if (callback != null) {
                callback.onError();
                callback.onTrackStarted(mPlaylist.getSelectedTrack());
            }
            stop();
            return null;
        }
        File file = new File(path);

        if (!file.exists() || !file.canRead()) { // something is wrong in any case
             if (callback != null) {
                callback.onError();
                callback.onTrackStarted(mPlaylist.getSelectedTrack());
            }
            stop();
            return null;
        }

        try {
			player.setDataSource(path);
			player.track = track;
	        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {
                    // Reaching the end in either repeat mode still calls playNext, so those modes
                    // move on instead of stopping.
                    if(mPlaylist.isAtEnd(false)
                        && mPlaylist.getPlayMode() != PlayMode.REPEAT
                        && mPlaylist.getPlayMode() != PlayMode.SHUFFLE_AND_REPEAT) {
                        stop();
                    } else {
                        playNext(false);
                    }
	            }
	        });

	        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Clearing preparing first matters, because playCurrent reaches play, which
                    // starts the player only once it is no longer preparing; the start happens
                    // only if the queue's selected track is still this player's track object and
                    // play was asked for in the meantime.
                    player.preparing = false;

                    // There was a call to play before the 'Prepared' event
                    if (mPlaylist.getSelectedTrack() == player.track && player.playPending)
                    {
                        player.playPending = false;
                        playCurrent();
                    }
                }
	        });

	        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (callback != null) {
                        callback.onBufferingUpdate(percent);
                    }
                }
	        });

	        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
	        {
	            public boolean onError(MediaPlayer mp, int what, int extra)
	            {
	            	// Only the two listed codes are treated as handled: they report the error,
	            	// stop, and return true. For any other code false is returned, and MediaPlayer
	            	// then invokes its completion listener, which advances or stops as above.
	            	boolean res = false;
                    Log.i("PlayerEngine", "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");
		        	switch (what)
					{
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					case -1:
						res = true;
                        if (callback != null) {
                            callback.onError();
                        }
						stop();
						break;
					}
					return res;
	            }
	        });
	        
	        player.preparing = true;
	        player.prepareAsync();
            // Fires as soon as preparation begins, before the player can actually produce sound.
            if (callback != null) callback.onTrackStarted(mPlaylist.getSelectedTrack());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Each setup failure releases the half-built player and returns null, which play then
			// treats as nothing to start.
			player.release();
			return null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.release();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			player.release();
			return null;
		}
    	
    	return player;
    }

    private void releasePlayer()
    {
        if (mPlayer != null)
        {
            // stop can throw IllegalStateException in some player states; it is ignored so that
            // release still runs and the field is cleared.
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignore) {}
            finally {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    public void pause()
    {
        if (mPlayer != null)
        {
            // While preparing, pausing only cancels the parked play request, so no onPause is
            // reported.
            if(mPlayer.preparing)
                mPlayer.playPending = false;
            else if (mPlayer.isPlaying()) {
                mPlayer.pause();
                if (callback != null) {
                    callback.onPause();
                }
            }
        }
    }

    /**
     * An existing player is reused only while its track is the same object as the queue's selected
     * track; otherwise it is released and rebuilt.
     */
    public void play(Track track, String path)
    {
    	if (mPlayer == null)
        {
    		mPlayer = createPlayer(track, path);
        }

    	if(mPlayer != null && mPlayer.track != mPlaylist.getSelectedTrack())
    	{
    		releasePlayer();
    		mPlayer = createPlayer(track, path);
    	}

        if (mPlayer != null)
        {
            // The prepared listener replays this request once preparation finishes.
            if (mPlayer.preparing)
            {
                mPlayer.playPending = true;
                Log.d("|||", "play() playlist is null");
            }
            else if (!mPlayer.isPlaying())
            {
                MyApp.getInstance();
                // Removing extant callbacks if they still pending.
                handler.removeCallbacks(mUpdateProgress);
                // Removing any pending tick first keeps repeated play calls from running two
                // progress loops at once.
                handler.postDelayed(mUpdateProgress, 1000);

                // Volume is reapplied from preferences on every start.
                setVolume(AppPrefs.getPlayerVolume());

                mPlayer.start();
            }
        }
    }

    public void setCallback(MusicPlayerListener callback)
	{
		this.callback = callback;
	}

    public void setPlayMode(PlayMode playMode) {
        mPlaylist.setPlayMode(playMode);
    }

    public void setPlaylist(PlaybackQueue playlist)
	{
        // An empty queue is ignored and the previous queue is kept.
        if (playlist.isEmpty()) {
            return;
        }
		this.mPlaylist = playlist;
	}

    public void playNext(boolean clearCurrent) {
        if(mPlaylist != null)
        {
            mPlaylist.selectNext(clearCurrent);
            playCurrent();
        }
    }

    /**
     * Returns true whenever a queue exists, whether or not the index selects a track or playback
     * starts.
     */
    public boolean skipTo(int index) {
        boolean result = false;
        if (mPlaylist != null) {
            mPlaylist.select(index);
            playCurrent();
            result = true;
        }

        return result;
    }
    public void playCurrent() {
		// The listener's canPlay gates every queue-driven start, including the replay from the
		// prepared listener.
		if (callback.canPlay())
		{
	    	if(mPlaylist != null)
	    	{
                Track track = mPlaylist.getSelectedTrack();
	    		if(track != null)
	    		{
                    // The track's getFolder value is what play and createPlayer receive as the
                    // file path.
                    play(track, track.getFolder());
	    		}
	    	}
		}
    }
    /**
     * The value goes straight to MediaPlayer.seekTo, which takes milliseconds, while onProgress
     * reports seconds.
     */
    public void seekTo(int progress)
    {
    	if(mPlayer != null)
    	{
    		mPlayer.seekTo(progress);
    	}
    }
    public void playPrevious(boolean clearCurrent)
    {
    	if(mPlaylist != null)
    	{
            mPlaylist.selectPrevious(clearCurrent);
    		playCurrent();
    	}
    }
    public void stop()
    {
        releasePlayer();
        if (callback != null) {
            callback.onStop();
        }
    }
    
    public void setVolume(int level)
    {
    	if(mPlayer != null)
    	{
    		// Divides by 100, so a level of 75 gives 0.75 on MediaPlayer's scale; both channels
    		// get the same value.
    		float volume = (float)(level / 100.00);
    		mPlayer.setVolume(volume, volume);
    	}
    }

    public PlaybackQueue getPlaylist() {
        return mPlaylist;
    }

    public boolean isPlaying() {
        // Reports false while preparing rather than querying a player that has not finished
        // preparing.
        return mPlayer != null && !mPlayer.preparing ? mPlayer.isPlaying() : false;
    }
    
    public PlayMode getPlayMode() {
    	return mPlaylist.getPlayMode();
    }
    
    /**
     * preparing is true from prepareAsync until the prepared callback, playPending records a play
     * asked for in that window, and track is compared by reference with the queue's selection.
     */
    private class TrackPlayer extends MediaPlayer
    {
    	public boolean preparing = false;
    	public boolean playPending = false;
        public Track track;
    }    
}
