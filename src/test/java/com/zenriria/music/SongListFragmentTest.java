/*
 * Exercises the Music song list in several ways. It sorts by the order picked in the sort dialog
 * and checks that the play icon appears on the playing song's row. It then filters by typed text,
 * and filters again inside the favourites list after a song is added to it from the row menu.
 */
package com.zenriria.music;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongListFragmentTest {

    /**
     * Opens the filter field and types into it, then idles 1000 ms so the list has applied the
     * text before a caller reads it.
     */
    private static void filter(MusicScreens music, String text) {
        music.main.findViewById(R.id.filterButton).performClick();
        ((TextView) music.main.findViewById(R.id.filterEdit)).setText(text);
        music.host.idle(1000);
    }

    @Test
    public void sortsByTheDialogsOrderAndFiltersByTyping() throws Exception {
        MusicScreens music = new MusicScreens(60);
        music.main.findViewById(R.id.sortButton).performClick();
        // Picks the sort dialog's second entry, which must give the order Slow Tide, Harbor
        // Lights, Glass Hour.
        tap((AbsListView) dialog().findViewById(R.id.grid), 1);
        music.host.idle(1000);
        AbsListView songs = music.main.findViewById(R.id.grid);
        assertEquals("[Slow Tide][Blue Lanterns][Night Roads][1:00][Harbor Lights][Blue Lanterns][Night Roads][1:00]"
                + "[Glass Hour][The Copper Foxes][Paper Moons][1:00]", texts(songs));
        // the playing song's row shows the play icon
        tap(songs, 1);
        music.host.idle();
        assertEquals(View.GONE, songs.getChildAt(0).findViewById(R.id.playImageView).getVisibility());
        assertEquals(View.VISIBLE, songs.getChildAt(1).findViewById(R.id.playImageView).getVisibility());
        // Of the three rows, only Harbor Lights has "ar" in any of its texts, so it is the single
        // row left.
        filter(music, "ar");
        assertEquals("[Harbor Lights][Blue Lanterns][Night Roads][1:00]", texts(songs));

        // a favourites playlist filters within itself
        music.open(music.menu(songs, 0).findViewById(R.id.addToFavorite)).findViewById(R.id.ok).performClick();
        // Row 0 after the filter was Harbor Lights, so it is the song just added to favourites;
        // the side menu then opens the favourites page.
        music.main.findViewById(R.id.menuButton).performClick();
        music.host.idle();
        music.main.findViewById(R.id.menuFavorite).performClick();
        music.host.idle(1000);
        // Every sample row contains "a", so a single remaining row shows that the filter searched
        // only within the favourites.
        filter(music, "a");
        assertEquals("[Harbor Lights][Blue Lanterns][Night Roads][1:00]", texts(music.main.findViewById(R.id.grid)));
    }
}
