/*
 * Uses MusicScreens to open detail windows for an artist, an album, a genre and a bookmark, and
 * checks the name and song rows each shows.
 */
package com.zenriria.base;

import static com.zenriria.music.MusicScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.robinhdvideoplayer.R;
import com.zenriria.music.MusicScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailFragmentTest {

    /**
     * The song rows every detail page in these tests shows, two rows of four texts each.
     */
    private static final String NIGHT_ROADS = "[Harbor Lights][Blue Lanterns][Night Roads][1:00][Slow Tide][Blue Lanterns][Night Roads][1:00]";

    @Test
    public void bookmarksAPageReopensItFromBookmarksAndRemovesTheBookmark() throws Exception {
        MusicScreens music = new MusicScreens(60);
        Activity window = music.window(2, "Night Roads");
        View bookmark = window.findViewById(R.id.bookmarkButton);
        bookmark.performClick();
        // The bookmark is only made once confirmed, after which its button is hidden.
        music.confirm();
        assertEquals(View.GONE, bookmark.getVisibility());
        window.finish();

        // Page 7 lists the bookmarks.
        AbsListView bookmarks = music.page(7);
        assertEquals("[Night Roads]", texts(bookmarks));
        tap(bookmarks, 0);
        window = music.opened();
        assertEquals("[Night Roads]" + NIGHT_ROADS, texts(window.findViewById(R.id.main)));
        // Reopened from a bookmark, the page is already bookmarked, so the button stays hidden.
        assertEquals(View.GONE, window.findViewById(R.id.bookmarkButton).getVisibility());
        // A bookmark is removed from its own row menu, again only after confirmation.
        bookmarks.getChildAt(0).findViewById(R.id.menuButton).performClick();
        music.confirm();
        assertEquals(0, bookmarks.getCount());
    }

    @Test
    public void eachPageTypeShowsItsNameAndSongsFromItsListAndFromASongsMenu() throws Exception {
        MusicScreens music = new MusicScreens(60);
        String[] names = {"Blue Lanterns", "Night Roads", "Jazz"};
        int[] menuItems = {R.id.artist, R.id.album, R.id.genre};
        for (int i = 0; i < names.length; i++) {
            Activity window = music.window(i + 1, names[i]);
            assertEquals("[" + names[i] + "]" + NIGHT_ROADS, texts(window.findViewById(R.id.main)));
            window.finish();
            // The same three pages reached another way, from the menu of row 1 on the songs page.
            window = music.open(music.menu(music.page(0), 1).findViewById(menuItems[i]));
            assertEquals("[" + names[i] + "]" + NIGHT_ROADS, texts(window.findViewById(R.id.main)));
        }
    }
}
