/*
 * Tests LibraryRepository and MyProvider through the content resolver of a plain Activity. It
 * covers playlists being created, filled, renamed, moved, cleared and deleted; single-row
 * favourite and playlist URIs; renaming and deleting real files from MediaStoreProvider's sample
 * library; and folder bookmarks. A track belongs to at most one playlist, and findTrack reports
 * that playlist's name as the track's title, which is how the tests follow where a track ends up.
 */
package com.zenriria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenriria.app.MyApp;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mediastore.MediaStoreProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryRepositoryTest {

    /**
     * A fresh activity is built before each test and serves as the context for every repository
     * call.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * These tests pass the media id through the path field and the MediaType name through the
     * duration field.
     */
    private static Track video(String id) {
        Track track = new Track();
        track.setPath(id);
        track.setDuration(MediaType.VIDEO.name());
        return track;
    }

    private List<String> playlists() {
        List<String> names = new ArrayList<>();
        // Sorting by playlist_name makes the returned names come out in alphabetical order.
        Cursor c = activity.getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, "playlist_name");
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("playlist_name")));
        }
        c.close();
        return names;
    }

    private String playlistOf(String trackId) {
        Track found = LibraryRepository.findTrack(activity, trackId);
        // Gives null when the track is in no playlist, otherwise its playlist's name.
        return found == null ? null : found.getTitle();
    }

    @Test
    public void playlistsAreCreatedFilledRenamedAndDeleted() {
        assertTrue(LibraryRepository.createPlaylist(activity, "Road"));
        assertTrue(LibraryRepository.createPlaylist(activity, "Home"));
        assertFalse("a duplicate name", LibraryRepository.createPlaylist(activity, "Road"));

        assertTrue(LibraryRepository.addTrackToPlaylist(activity, video("11"), "Road"));
        // The batch call returns how many ids it added: one here.
        assertEquals(1, LibraryRepository.addTracksToPlaylist(activity, Arrays.asList("12"), "Road", MediaType.VIDEO.name()));
        assertEquals("Road", playlistOf("11"));
        assertTrue(MyApp.getInstance().isSelected("12"));

        // Moves the single track 11 from Road into Home.
        assertTrue(LibraryRepository.updatePlaylistName(activity, video("11"), "Home"));
        assertEquals("Home", playlistOf("11"));
        // The ids are joined by commas; both tracks end in Road, even though only 11 was in Home.
        assertTrue(LibraryRepository.moveTracksToPlaylist(activity, "11,12", "Home", "Road"));
        assertEquals("Road", playlistOf("11"));
        assertEquals("Road", playlistOf("12"));

        assertTrue(LibraryRepository.renamePlaylist(activity, "Road", "Trip"));
        assertEquals(Arrays.asList("Home", "Trip"), playlists());
        // Renaming carries the playlist's tracks along, so 12 now reports Trip.
        assertEquals("Trip", playlistOf("12"));

        // Home is empty after the move, and clearing it also removes the playlist, leaving only
        // Trip.
        assertTrue(LibraryRepository.clearPlaylist(activity, "Home"));
        assertEquals(Arrays.asList("Trip"), playlists());

        assertTrue(LibraryRepository.deletePlaylist(activity, "Trip"));
        assertTrue(playlists().isEmpty());
        // Deleting a playlist also drops its tracks, so neither track is found afterwards.
        assertNull(playlistOf("11"));
        assertNull(playlistOf("12"));
    }

    @Test
    public void aFavoriteAndAPlaylistAreReadChangedAndDeletedByTheirSingleRowUris() {
        LibraryRepository.createPlaylist(activity, "Road");
        LibraryRepository.addTrackToPlaylist(activity, video("11"), "Road");
        ContentResolver resolver = activity.getContentResolver();
        // Appending the track id to FAVORITE_URI reads that one favourite, whose row carries its
        // playlist's name.
        Cursor favorite = resolver.query(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "11"), null, null, null, null);
        assertTrue(favorite.moveToFirst());
        assertEquals("Road", favorite.getString(favorite.getColumnIndex("playlist_name")));
        favorite.close();

        Cursor c = resolver.query(MyProvider.PLAYLIST_URI, new String[] {"_id"}, null, null, null);
        c.moveToFirst();
        // The only playlist's _id gives the single-row URI that the update, query and delete below
        // use.
        Uri road = ContentUris.withAppendedId(MyProvider.PLAYLIST_URI, c.getLong(0));
        c.close();
        ContentValues name = new ContentValues();
        name.put("playlist_name", "Trip");
        // A single-row update or delete reports one affected row.
        assertEquals(1, resolver.update(road, name, null, null));
        c = resolver.query(road, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Trip", c.getString(c.getColumnIndex("playlist_name")));
        c.close();
        assertEquals(1, resolver.delete(road, null, null));
        assertTrue(playlists().isEmpty());
    }

    private static Cursor row(Activity activity, String title) {
        Cursor c = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"_id", "_data", "title", "artist"}, "title = ?", new String[] {title}, null);
        // The cursor stays open at the match, or null is returned when no row has this title.
        return c.moveToFirst() ? c : null;
    }

    @Test
    public void renamesASongAndDeletesAPictureOnTheDevice() throws Exception {
        // Puts the sample files on external storage and into the media store that row() queries.
        MediaStoreProvider.installSample(Environment.getExternalStorageDirectory());
        Cursor song = row(activity, "Glass Hour");
        String path = song.getString(1);
        assertTrue(LibraryRepository.renameMediaMusic(activity, MediaType.MUSIC, song.getString(0), "Glass Hours",
                "Glass Hours", path, true, "Copper Foxes", ""));
        Cursor renamed = row(activity, "Glass Hours");
        // The renamed file keeps its folder, takes the new title as its name with a .wav
        // extension, and the old file is gone.
        assertEquals(new File(new File(path).getParent(), "Glass Hours.wav").getAbsolutePath(), renamed.getString(1));
        assertEquals("Copper Foxes", renamed.getString(3));
        assertTrue(new File(renamed.getString(1)).exists());
        assertFalse(new File(path).exists());

        Cursor picture = row(activity, "Pond");
        // Deleting a picture removes both its media-store row and its file.
        assertTrue(LibraryRepository.deleteMediaFile(activity, MediaType.PHOTO, picture.getString(0), picture.getString(1)));
        assertNull(row(activity, "Pond"));
        assertFalse(new File(picture.getString(1)).exists());
    }

    @Test
    public void aFolderBookmarkIsAddedFoundAndRemoved() {
        MediaSelection folder = new MediaSelection();
        folder.setMediaType(MediaType.VIDEO);
        // A folder bookmark keeps the folder path as its playlist name and the shown title as its
        // source.
        folder.setPlaylistName("/sdcard/Movies");
        folder.setSourceTitle("Movies");
        folder.putSelectedId("5", "/sdcard/Movies/a.mp4");

        assertFalse(LibraryRepository.hasFavoriteFolder(activity, folder));
        assertTrue(LibraryRepository.addFavoriteFolder(activity, folder));
        assertTrue(LibraryRepository.hasFavoriteFolder(activity, folder));

        Cursor c = activity.getContentResolver().query(MyProvider.BOOKMARK_URI, null, null, null, null);
        assertTrue(c.moveToFirst());
        // The stored row takes its name from the source title and its other column from the
        // selected id "5".
        assertEquals("Movies", c.getString(c.getColumnIndex("name")));
        assertEquals("5", c.getString(c.getColumnIndex("other")));
        c.close();

        // Removal is keyed by the type string FOLDER_VIDEO and the folder path, not by the
        // MediaSelection object.
        assertTrue(LibraryRepository.removeFavoriteFolder(activity, "FOLDER_VIDEO", "/sdcard/Movies"));
        assertFalse(LibraryRepository.hasFavoriteFolder(activity, folder));
    }
}
