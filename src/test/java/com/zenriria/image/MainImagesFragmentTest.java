package com.zenriria.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static start.MediaScreens.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        SpinnerAdapter adapter = folders.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 1; i < adapter.getCount(); i++) {
            shown.add(((TextView) adapter.getDropDownView(i, null, folders).findViewById(R.id.text)).getText() + " "
                    + ((TextView) adapter.getDropDownView(i, null, folders).findViewById(R.id.count)).getText());
        }
        assertEquals(Arrays.asList("Beach 1", "Garden 2"), shown);
        assertEquals(Arrays.asList("Pond", "Tulips", "Waves"), titles(main));

        folders.setSelection(2);
        host.idle();
        assertEquals(Arrays.asList("Pond", "Tulips"), titles(main));
        sort(host, main, 1);
        assertEquals(Arrays.asList("Tulips", "Pond"), titles(main));
        host.idle(1000);
        AbsListView grid = list(main);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNotNull(((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable()).getBitmap());
        }
        filter(host, main, "tu");
        assertEquals(Arrays.asList("Tulips"), titles(main));
    }

    @Test
    public void eachSortChoiceOrdersTheGrid() throws Exception {
        long now = 1_700_000_000_000L;
        File media = folder.getRoot();
        copy("Pictures/Garden/Pond.png", new File(media, "Pictures/Pond.png"), 0, 200, now - 3_600_000);
        copy("Pictures/Garden/Tulips.png", new File(media, "Pictures/Tulips.png"), 0, 0, now);
        copy("Pictures/Beach/Waves.png", new File(media, "Pictures/Waves.png"), 0, 0, now - 7_200_000);
        AppHost host = new AppHost(media.getPath());
        Activity main = host.start();
        page(host, main, R.id.menuImager);
        // Pond 305 B, Tulips 173 B newest, Waves 216 B oldest
        String p = "Pond", t = "Tulips", w = "Waves";
        String[][] orders = {{p, t, w}, {w, t, p}, {t, p, w}, {w, p, t}, {t, w, p}, {p, w, t}};
        for (int choice = orders.length - 1; choice >= 0; choice--) {
            sort(host, main, choice);
            assertEquals("choice " + choice, Arrays.asList(orders[choice]), titles(main));
        }
    }
}
