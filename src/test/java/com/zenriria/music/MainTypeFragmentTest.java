/*
 * Starts the app on its Music page with 60-second songs and steps the type spinner through all
 * eight positions, comparing each page's visible texts with the expected strings. It then goes to
 * Video and back to Music through the side menu, and checks that the container holds a
 * BookmarksFragment.
 */
package com.zenriria.music;

import static com.zenriria.music.MusicScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.robinhdvideoplayer.R;
import com.zenriria.bookmarks.BookmarksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTypeFragmentTest {

    @Test
    public void switchesItsPagesFromTheSpinnerAndKeepsTheChoice() throws Exception {
        MusicScreens music = new MusicScreens(60);
        Activity main = music.main;
        // Each string is one spinner position's bracketed texts in layout order, as
        // MusicScreens.texts builds them; 1:00 is the length of the 60-second songs, and the last
        // position shows no visible text.
        String[] shown = {"[Glass Hour][The Copper Foxes][Paper Moons][1:00][Harbor Lights][Blue Lanterns][Night Roads][1:00][Slow Tide][Blue Lanterns][Night Roads][1:00]",
                "[1][<unknown>][---][2][Blue Lanterns][Jazz][3][The Copper Foxes][Rock]",
                "[1][Night Roads][Blue Lanterns][2][Paper Moons][The Copper Foxes][3][Recorder][<unknown>]",
                "[Jazz][Rock]", "[Chime][<unknown>][Ringtones][1:00]", "[Wake Up][<unknown>][Alarms][1:00]", "[Memo][<unknown>][Recorder][1:00]", ""};
        for (int page = 0; page < shown.length; page++) {
            music.page(page);
            // The fragment is looked up again after every selection, because a spinner change can
            // put a different fragment into the container.
            assertEquals(shown[page], texts(main.getFragmentManager().findFragmentById(R.id.conteiner).getView()));
        }
        // Leaves Music and returns the way the MusicScreens constructor reached it: the menu
        // button, a short idle, then the item and a longer idle.
        for (int item : new int[] {R.id.menuVideo, R.id.menuMusic}) {
            main.findViewById(R.id.menuButton).performClick();
            music.host.idle();
            main.findViewById(item).performClick();
            music.host.idle(1000);
        }
        assertEquals(BookmarksFragment.class, main.getFragmentManager().findFragmentById(R.id.conteiner).getClass());
    }
}
