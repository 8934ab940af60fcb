/*
 * Adds the first video and the second image from the sample library to the favourites through each
 * row's menu and the picker's ok button. It then checks that the video and image types of the
 * favourites page each list only their own favourite, and that filtering keeps the search among
 * the favourites of that type.
 */
package com.zenriria.favorite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static start.MediaScreens.*;

import android.app.Activity;
import android.widget.Spinner;

import com.robinhdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHost;

/** The favourites page's video and image lists, on the sample library. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistVideoFragmentTest {

    /**
     * Opens the row's menu, adds the item to the favourites, and accepts the picker with its ok
     * button.
     */
    private static void addToFavourites(AppHost host, Activity main, int row) throws Exception {
        list(main).getChildAt(row).findViewById(R.id.menuButton).performClick();
        host.openNext().findViewById(R.id.addToFavorite).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
    }

    @Test
    public void favouriteVideosAndImagesAreListedAndFilteredAmongThemselves() throws Exception {
        AppHost host = new AppHost(null);
        Activity main = host.start();
        addToFavourites(host, main, 0);
        page(host, main, R.id.menuImager);
        addToFavourites(host, main, 1);

        page(host, main, R.id.menuFavorite);
        Spinner type = main.findViewById(R.id.spinnerType);
        // Spinner position 1 is videos and 2 is images.
        type.setSelection(1);
        host.idle();
        assertEquals(asList("City Walk"), titles(main));
        // "a" matches City Walk; the filter searches only among favourite videos.
        filter(host, main, "a");
        assertEquals(asList("City Walk"), titles(main));

        type.setSelection(2);
        host.idle();
        assertEquals(asList("Tulips"), titles(main));
        // "s" matches Tulips, and the list stays limited to favourite images.
        filter(host, main, "s");
        assertEquals(asList("Tulips"), titles(main));
    }
}
