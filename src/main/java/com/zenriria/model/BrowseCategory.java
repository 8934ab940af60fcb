/*
 * Holds one nested enum naming the categories media can be browsed by.
 */
package com.zenriria.model;

public class BrowseCategory {

    public static enum Category {
        MEDIA_ARTIST, MEDIA_ALBUM, MEDIA_GENRE,
        FAVORITE, FAVORITE_ALL, SEARCH_MEDIA, IMAGES_ALBUM, FOLDER_MUSIC, FOLDER_VIDEO, FOLDER_IMAGE, FOLDER_ALL
    }

}
