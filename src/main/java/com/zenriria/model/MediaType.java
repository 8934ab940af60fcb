/*
 * Enumerates media kinds: music, video, photo, and one value covering all types.
 */
package com.zenriria.model;

public enum MediaType {

    MUSIC,
    VIDEO,
    PHOTO,
    ALL_TYPES
}
