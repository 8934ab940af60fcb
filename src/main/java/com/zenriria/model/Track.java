package com.zenriria.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * This class is a base model for music. It represents a single track.
 */
public class Track implements Parcelable, Serializable {

    /**
     * Parcel creator; reading goes through the Parcel constructor, which must read fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {

        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    // Media id
    private String mediaId;

    // Album Name
    private String album;

    // Mime Type
    private String mimeType;

    // Genre Name
    private String genre;

    // Artist
    private String artist;

    // File Path
    private String path;

    // Title
    private String title;

    private String folder;

    private String dateAdded;

    // Track Number
    private String trackNumber;

    private String duration;

    private String albumArtPath;

    public Track() {
    }

    /**
     * Field order here must match writeToParcel exactly, or every later field shifts into the
     * wrong slot.
     */
    public Track(Parcel source) {
        this.mediaId = source.readString();
        this.album = source.readString();
        this.mimeType = source.readString();
        this.genre = source.readString();
        this.artist = source.readString();
        this.path = source.readString();
        this.title = source.readString();
        this.folder = source.readString();
        this.dateAdded = source.readString();
        this.trackNumber = source.readString();
        this.duration = source.readString();
        this.albumArtPath = source.readString();
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the folder
     */
    public String getFolder() {
        return folder;
    }

    /**
     * @param folder the folder to set
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * @return the dateAdded
     */
    public String getDateAdded() {
        return dateAdded;
    }

    /**
     * @param dateAdded the dateAdded to set
     */
    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the trackNumber
     */
    public String getTrackNumber() {
        return trackNumber;
    }

    /**
     * @param trackNumber the trackNumber to set
     */
    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * Two tracks are equal when their paths match, null matching only null; other fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        Track other = (Track) o;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    /**
     * @return the genre
     */
    public String getGenre() {
        return genre;
    }

    /**
     * @param genre the genre to set
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * @return the artist, or "?" if it is empty
     */
    public String getArtist() {
        // Both null and empty artist come back as "?", so callers never get an empty artist from
        // here.
        if (TextUtils.isEmpty(artist)) {
            return "?";
        }
        return artist;
    }

    /**
     * @param artist the artist to set
     */
    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * @return the album
     */
    public String getAlbum() {
        return album;
    }

    /**
     * @param album the album to set
     */
    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * The hash also mixes in folder while equals compares only path, so equal tracks with
     * different folders hash differently.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + ((folder == null) ? 0 : folder.hashCode());
        return result;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Any unparseable or null track number, such as "3/12" or null, yields 0 instead of throwing.
     */
    public int getTrackNumberAsInt() {
        int trackNumber = 0;
        try {
            trackNumber = Integer.valueOf(this.trackNumber);
        } catch (Exception e) {
        }
        return trackNumber;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Readies the fields that the player bar reads from a queued track: a missing title becomes
     * the file's name, a missing duration 0 seconds.
     */
    public void prepare() {
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(folder)) {
            title = new File(folder).getName();
        }
        if (TextUtils.isEmpty(duration)) {
            duration = "0";
        }
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    /**
     * Writes all twelve fields in the order the Parcel constructor reads them; adding a field
     * means updating both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        dest.writeString(this.album);
        dest.writeString(this.mimeType);
        dest.writeString(this.genre);
        dest.writeString(this.artist);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeString(this.folder);
        dest.writeString(this.dateAdded);
        dest.writeString(this.trackNumber);
        dest.writeString(this.duration);
        dest.writeString(this.albumArtPath);
    }
}
