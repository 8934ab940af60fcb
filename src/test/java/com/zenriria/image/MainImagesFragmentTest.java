package com.zenriria.image;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static start.MediaScreens.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import com.robinhdvideoplayer.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainImagesFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void browsesImagesByFolderSortsFiltersAndShowsThumbnails() throws Exception {
        AppHost host = new AppHost(null);
        Activity main = host.start();
        page(host, main, R.id.menuImager);
        Spinner folders = main.findViewById(R.id.spinnerType);
        View garden = folders.getAdapter().getDropDownView(2, null, folders);
        assertEquals("Garden 2", ((TextView) garden.findViewById(R.id.text)).getText() + " "
                + ((TextView) garden.findViewById(R.id.count)).getText());
        assertEquals(asList("Pond", "Tulips", "Waves"), titles(main));

        folders.setSelection(2);
        host.idle();
        assertEquals(asList("Pond", "Tulips"), titles(main));
        sort(host, main, 1);
        assertEquals(asList("Tulips", "Pond"), titles(main));
        host.idle(1000);
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = list(main).getChildAt(i).findViewById(R.id.image);
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
        filter(host, main, "tu");
        assertEquals(asList("Tulips"), titles(main));
    }

    /** Pond 305 B, Tulips 173 B newest, Waves 216 B oldest. */
    @Test
    public void eachSortChoiceOrdersTheGrid() throws Exception {
        long now = 1_700_000_000_000L;
        copy("Pictures/Garden/Pond.png", new File(folder.getRoot(), "Pond.png"), 0, 200, now - 3_600_000);
        copy("Pictures/Garden/Tulips.png", new File(folder.getRoot(), "Tulips.png"), 0, 0, now);
        copy("Pictures/Beach/Waves.png", new File(folder.getRoot(), "Waves.png"), 0, 0, now - 7_200_000);
        AppHost host = new AppHost(folder.getRoot().getPath());
        Activity main = host.start();
        page(host, main, R.id.menuImager);
        String p = "Pond", t = "Tulips", w = "Waves";
        String[][] orders = {{p, t, w}, {w, t, p}, {t, p, w}, {w, p, t}, {t, w, p}, {p, w, t}};
        for (int choice = orders.length - 1; choice >= 0; choice--) {
            sort(host, main, choice);
            assertEquals("choice " + choice, asList(orders[choice]), titles(main));
        }
    }
}
