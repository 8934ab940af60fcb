package com.zenriria.player_music;

import com.zenriria.model.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The music queue: its tracks in playing order, the selected one, and the play mode. Stepping past
 * either end wraps only when repeat is on.
 */
public class PlaybackQueue
{
    public enum PlayMode
    {
        NORMAL, REPEAT, SHUFFLE, SHUFFLE_AND_REPEAT
    }

    private final List<Track> tracks = new ArrayList<Track>();
    /**
     * Zero for an empty queue. Otherwise it stays within the tracks, because addTracks only
     * appends.
     */
    private int index = 0;
    private PlayMode playMode = PlayMode.NORMAL;
    /**
     * Set by setPlayMode, but setRepeat can change it without changing the mode.
     */
    private boolean repeat = false;

    public void addTracks(List<Track> list)
    {
        // Appending leaves the selected index on the same track.
        tracks.addAll(list);
    }

    public boolean isEmpty()
    {
        return tracks.isEmpty();
    }

    /**
     * The same instance on every call while the selection stands, null for an empty queue.
     */
    public Track getSelectedTrack()
    {
        return isEmpty() ? null : tracks.get(index);
    }

    public int getIndex()
    {
        return index;
    }

    public List<Track> getTracks()
    {
        return tracks;
    }

    /**
     * An index outside the queue leaves the selection as it is.
     */
    public void select(int position)
    {
        if (position >= 0 && position < tracks.size())
            index = position;
    }

    /**
     * Steps to the next track; past the last one it wraps to the first when repeat is on or
     * forceWrap is set, and otherwise stays.
     */
    public void selectNext(boolean forceWrap)
    {
        if (isEmpty())
            return;
        // For example, with 3 tracks at index 2 and no wrap, the index stays 2.
        if (index < tracks.size() - 1)
            index++;
        else if (repeat || forceWrap)
            index = 0;
    }

    /**
     * Steps to the previous track; before the first one it wraps to the last when repeat is on or
     * forceWrap is set, and otherwise stays.
     */
    public void selectPrevious(boolean forceWrap)
    {
        if (isEmpty())
            return;
        if (index > 0)
            index--;
        else if (repeat || forceWrap)
            index = tracks.size() - 1;
    }

    /**
     * True when the selection is the last track (the first one with backwards set), or the queue
     * is empty.
     */
    public boolean isAtEnd(boolean backwards)
    {
        // An empty queue counts as being at the end in both directions.
        return isEmpty() || (backwards ? index == 0 : index == tracks.size() - 1);
    }

    public PlayMode getPlayMode()
    {
        return playMode;
    }

    /**
     * The repeat flag follows the mode: on for REPEAT and SHUFFLE_AND_REPEAT.
     */
    public void setPlayMode(PlayMode playMode)
    {
        this.playMode = playMode;
        // NORMAL and SHUFFLE turn repeat off, even after setRepeat(true).
        repeat = playMode == PlayMode.REPEAT || playMode == PlayMode.SHUFFLE_AND_REPEAT;
    }

    /**
     * Puts the tracks in a random order; the selection moves to the first of them.
     */
    public void shuffle()
    {
        // Whichever track lands first becomes the selection, not the one playing before.
        Collections.shuffle(tracks);
        index = 0;
    }

    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;
    }
}
