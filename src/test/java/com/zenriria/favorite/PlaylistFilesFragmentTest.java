/*
 * Adds the sample file Note.wav to the favourites with the ALL_TYPES type and no playlist name. It
 * then opens the files view of the favourites page and filters it with "e", checking that the page
 * is a PlaylistFilesFragment and that the result holds only that favourite.
 */
package com.zenriria.favorite;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.provider.MediaStore;

import com.robinhdvideoplayer.R;
import com.zenriria.db.LibraryRepository;
import com.zenriria.folders.FolderScreens;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFilesFragmentTest {

    @Test
    public void filteringTheFavoriteFilesSearchesOnlyTheFavorites() throws Exception {
        FolderScreens s = new FolderScreens();
        File note = new File(s.work(), "Note.wav");
        // Finds the media id of the file by its path, so the favourite refers to that exact file.
        Cursor row = s.host.app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"_id"}, "_data = ?", new String[] {note.getPath()}, null);
        row.moveToFirst();
        Track track = new Track();
        track.setPath(row.getString(0));
        track.setDuration(MediaType.ALL_TYPES.name());
        row.close();
        // An empty playlist name files the track as a favourite with no playlist.
        LibraryRepository.addTrackToPlaylist(s.host.app, track, "");

        // Type 3 is the files view of the favourites page.
        s.start(R.id.menuFavorite).type(3);
        s.filter("e");
        assertEquals(PlaylistFilesFragment.class, s.page().getClass());
        assertEquals(Arrays.asList("Note"), s.titles());
    }
}
