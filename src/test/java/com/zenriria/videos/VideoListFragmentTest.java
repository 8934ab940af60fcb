/*
 * Tests the video list page over a small library that setUp builds in a temporary folder. The
 * library has three videos in two folders with set ages and sizes, plus one picture. AppHost
 * copies that folder onto the device and starts the app. The tests then check the folder spinner,
 * the thumbnails, every sort choice, filtering, multi-select actions and page switching. They also
 * check that turning the in-app viewers off in settings sends taps to outside viewers.
 */
package com.zenriria.videos;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.*;

import com.robinhdvideoplayer.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;
    private Activity main;

    /** Movies: City Walk 4 s 422 B oldest, Rain 3 s 442 B newest; Clips: Beach Day 2 s 482 B 640x360; a picture. */
    @Before
    public void setUp() throws Exception {
        // A fixed base time makes the ages exact: City Walk is 7,200,000 ms (2 h) older than Rain
        // and Beach Day is 3,600,000 ms (1 h) older. These ages give the date orders expected
        // below.
        long now = 1_700_000_000_000L;
        File media = folder.getRoot();
        copy("Movies/City Walk.mp4", new File(media, "Movies/City Walk.mp4"), 0, 0, now - 7_200_000);
        copy("Movies/Rain.mp4", new File(media, "Movies/Rain.mp4"), 0, 20, now);
        copy("Movies/Rain.mp4", new File(media, "Clips/Beach Day.mp4"), 2, 60, now - 3_600_000);
        // Beach Day is copied from Rain, so only the size written into its header gives it
        // 640x360.
        resize(new File(media, "Clips/Beach Day.mp4"), 640, 360);
        copy("Pictures/Garden/Pond.png", new File(media, "Pictures/Pond.png"), 0, 0, now);
        host = new AppHost(media.getPath());
        main = host.start();
    }

    /** Sets an MP4's size: the last two fields of its tkhd box, in 16.16 fixed point. */
    private static void resize(File mp4, int width, int height) throws Exception {
        // The file's modification time is read first and restored after the write, so the date
        // sort still sees the time set in setUp.
        long modified = mp4.lastModified();
        byte[] data = Files.readAllBytes(mp4.toPath());
        ByteBuffer b = ByteBuffer.wrap(data);
        // ISO-8859-1 maps each byte to one char, so the string index equals the byte offset. The 4
        // bytes before the tkhd type hold the box size, so tkhd points at the box start.
        int tkhd = new String(data, "ISO-8859-1").indexOf("tkhd") - 4;
        // The box's last two ints sit 8 and 4 bytes before its end (start plus size). Shifting
        // left by 16 gives 16.16 fixed point, for example 640 << 16 = 41,943,040.
        b.putInt(tkhd + b.getInt(tkhd) - 8, width << 16).putInt(tkhd + b.getInt(tkhd) - 4, height << 16);
        Files.write(mp4.toPath(), data);
        mp4.setLastModified(modified);
    }

    @Test
    public void browsesVideosByFolderWithCountsSortsAndFilters() {
        Spinner folders = main.findViewById(R.id.spinnerType);
        String shown = "";
        // The loop starts at entry 1, leaving the first entry out of the string. Pictures is not
        // listed because it holds no video.
        for (int i = 1; i < folders.getCount(); i++) {
            View row = folders.getAdapter().getDropDownView(i, null, folders);
            shown += ((TextView) row.findViewById(R.id.text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.count)).getText() + ";";
        }
        assertEquals("Clips 1;Movies 2;", shown);
        assertEquals(asList("Beach Day", "City Walk", "Rain"), titles(main));
        // Thumbnails load in the background; after this wait each of the three rows must show one.
        host.idle(1000);
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = list(main).getChildAt(i).findViewById(R.id.image);
            assertNotNull(titles(main).get(i), thumbnail.getDrawable());
        }

        // Entry 2 is Movies, so only its two videos remain.
        folders.setSelection(2);
        host.idle();
        assertEquals(asList("City Walk", "Rain"), titles(main));
        sort(host, main, 1);
        assertEquals(asList("Rain", "City Walk"), titles(main));
        // The lowercase ci matches City Walk, so the filter ignores case.
        filter(host, main, "ci");
        assertEquals(asList("City Walk"), titles(main));
    }

    @Test
    public void theVideoPageLeftBeforeItsFoldersLoadLeavesTheNextPageWorking() throws Exception {
        // Opens the video page and then at once the image page. Each fragment transaction runs
        // immediately, so the switch happens before the video page's folders have loaded.
        for (int page : new int[] {R.id.menuVideo, R.id.menuImager}) {
            main.findViewById(R.id.menuButton).performClick();
            main.findViewById(page).performClick();
            main.getFragmentManager().executePendingTransactions();
        }
        host.idle(1000);
        assertEquals(asList("Pond"), titles(main));
    }

    @Test
    public void eachSortChoiceOrdersTheList() {
        // The expected lists follow the setUp data. Orders 0 and 1 are title order forward and
        // back, and 2 and 3 are newest and oldest first (Rain is newest, City Walk oldest). The
        // data makes other keys agree, so choices 4 and 7 expect the same list, as do 5 and 6.
        String b = "Beach Day", c = "City Walk", r = "Rain";
        String[][] orders = {{b, c, r}, {r, c, b}, {r, b, c}, {c, b, r}, {b, r, c}, {c, r, b}, {c, r, b}, {b, r, c}};
        // Running from the last choice down means each step selects a different choice from the
        // one before, ending on choice 0.
        for (int choice = orders.length - 1; choice >= 0; choice--) {
            sort(host, main, choice);
            assertEquals("choice " + choice, asList(orders[choice]), titles(main));
        }
    }

    @Test
    public void multiSelectAddsSharesAndDeletesTheSelection() throws Exception {
        AbsListView list = list(main);
        // A long press on row 0 starts the selection and a tap on row 2 adds to it, so two videos
        // go to the playlist.
        longPress(host, list, 0);
        click(host, list, 2);
        main.findViewById(R.id.menuLike).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertEquals("2 items added to the playlist", ShadowToast.getTextOfLatestToast());

        installApp(host, Intent.ACTION_SEND_MULTIPLE, "video/*");
        // The earlier selection is over: a fresh long press selects only row 1, City Walk, and the
        // share carries just its Uri.
        longPress(host, list, 1);
        main.findViewById(R.id.menuShare).performClick();
        assertEquals(asList(Uri.fromFile(new File(host.library, "Movies/City Walk.mp4"))),
                shadowOf(host.app).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Row 0 is Beach Day, whose file the delete removes.
        longPress(host, list, 0);
        main.findViewById(R.id.menuDelete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Clips/Beach Day.mp4").exists());
        assertEquals(asList("City Walk", "Rain"), titles(main));
    }

    @Test
    public void withTheInAppViewersOffFilesGoToTheSystemViewer() throws Exception {
        // Outside viewers for both types give the system view intents somewhere to go.
        installApp(host, Intent.ACTION_VIEW, "video/*");
        installApp(host, Intent.ACTION_VIEW, "image/*");
        main.findViewById(R.id.menuButton).performClick();
        main.findViewById(R.id.menuSetting).performClick();
        Activity settings = host.openNext();
        ListView prefs = settings.getFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(android.R.id.list);
        for (int i = 0; i < prefs.getCount(); i++) {
            // Prepending an empty string turns a null key into text, so matches never sees null.
            // Clicking each matching preference switches that in-app viewer off.
            if (("" + ((Preference) prefs.getItemAtPosition(i)).getKey()).matches("main_(video|image)_viewer")) {
                prefs.performItemClick(prefs.getAdapter().getView(i, null, prefs), i, i);
            }
        }
        settings.finish();

        // Row 2 of the title-ordered list is Rain.
        click(host, list(main), 2);
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(host.library, "Movies/Rain.mp4")), view.getData());
        page(host, main, R.id.menuImager);
        click(host, list(main), 0);
        assertEquals(Uri.fromFile(new File(host.library, "Pictures/Pond.png")),
                shadowOf(host.app).getNextStartedActivity().getData());
    }
}
