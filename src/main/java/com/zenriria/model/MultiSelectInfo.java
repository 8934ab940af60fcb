package com.zenriria.model;

import java.util.HashMap;

/**
 * This class represents the selection of files of one type. To group several
 * selections, use {@link GroupedMultiSelectInfo}.
 */
public class MultiSelectInfo {

    /**
     * Selected ids map keys to titles; the map is held as given, not copied.
     */
    private MediaType mediaType;
    private HashMap<String, String> selectedIds;
    private String playlistName;
    private boolean favorite;
    private boolean selectAll;

    /**
     * @return the playlistName
     */
    public String getPlaylistName() {
        return playlistName;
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
     * @param selectedIds the selectedIds to set
     */
    public void setSelectedIds(HashMap<String, String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * @param favorite the favorite to set
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The setter for select all.
     *
     * @param selectAll
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * @return the favorite
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * @return the selectedIds
     */
    public HashMap<String, String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * @return the mediaType
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        // Throws if mediaType or selectedIds is null.
        return "MultiSelectInfo [mMediaType=" + mediaType.name() + "mPlaylistName=" + playlistName + ", mIsFavorite=" + favorite
                + ", mSelectedIds=" + selectedIds.toString() + "]";
    }

}
