package com.zenriria.model;

import com.zenriria.files2.MediaFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents a selection of media files of one type. It puts all
 * selected ids in a HashMap.
 */
public class MediaSelection {

    // Media type
    private MediaType mediaType;

    // Source title
    private String sourceTitle;

    // Selected Media Ids
    private HashMap<String, String> selectedIds = new HashMap<String, String>();

    // Playlist name
    private String playlistName;

    private int index;

    // Accumulated file size
    private long totalSize;

    /**
     * @return the mediaType
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    public void addSize(long size) {
        this.totalSize += size;
    }

    /**
     * @param mediaType the mediaType to set
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * @param playlistName the playlistName to set
     */
    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * Keys are paths, so adding the same path again replaces its title and the count does not
     * grow.
     */
    public void putSelectedId(String path, String title) {
        this.selectedIds.put(path, title);
    }

    /**
     * @return the selected ids
     */
    public HashMap<String, String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * @param sourceTitle the source title to set
     */
    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    /**
     * @return the number of selected ids
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * @return the playlist name
     */
    public String getPlaylistName() {
        return playlistName;
    }

    /**
     * @return the source title
     */
    public String getSourceTitle() {
        return sourceTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        MediaSelection other = (MediaSelection) o;
        // index is compared here but has no setter, so it stays 0 for every instance.
        if (index != other.index)
            return false;
        if (playlistName == null) {
            if (other.playlistName != null)
                return false;
        } else if (!playlistName.equals(other.playlistName))
            return false;
        if (selectedIds == null) {
            if (other.selectedIds != null)
                return false;
        } else if (!selectedIds.equals(other.selectedIds))
            return false;
        if (sourceTitle == null) {
            if (other.sourceTitle != null)
                return false;
        } else if (!sourceTitle.equals(other.sourceTitle))
            return false;
        if (mediaType != other.mediaType)
            return false;
        return true;
    }

    /**
     * @return the selected ids joined by commas
     */
    public String joinSelectedIds() {
        // Keys come from a HashMap, so their order is not fixed; two paths give "a,b" or "b,a", an
        // empty selection gives "".
        StringBuilder sb = new StringBuilder();

        // Convert to a list of keys
        List<String> keys = new ArrayList<String>(selectedIds.keySet());
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            sb.append(keys.get(i));
            if (i + 1 < keys.size())
                sb.append(",");

        }
        return sb.toString();
    }

    /**
     * @return the total size formatted for display
     */
    public String formatTotalSize() {
        // The accumulated total is formatted as a file size.
        return MediaFileHelper.formatFileSize(totalSize);
    }

    /**
     * @return the totalSize
     */
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + index;
        result = prime * result + ((playlistName == null) ? 0 : playlistName.hashCode());
        result = prime * result + ((selectedIds == null) ? 0 : selectedIds.hashCode());
        result = prime * result + ((sourceTitle == null) ? 0 : sourceTitle.hashCode());
        result = prime * result + ((mediaType == null) ? 0 : mediaType.hashCode());
        return result;
    }

}
