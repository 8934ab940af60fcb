/*
 * Callback contract through which the playback engine reports its state changes and errors, and
 * asks whether a track may start.
 */
package com.zenriria.player_music;

import com.zenriria.model.Track;

public interface MusicPlayerListener {

    public void onStop();

    public void onProgress(int progress);

    public void onTrackStarted(Track track);

    public void onBufferingUpdate(int percent);

    public boolean canPlay();

    public void onPause();

    public void onError();
}
