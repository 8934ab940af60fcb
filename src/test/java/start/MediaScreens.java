package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.robinhdvideoplayer.R;
import com.zenriria.base.CursorFragment;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers of the video and image tests: files for a library of their own, and the pages' controls. */
public final class MediaScreens {

    /** A 1x1 GIF. */
    public static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    /**
     * Copies a file of stubs/sample to file with padding bytes more (a box of its own in an MP4),
     * the date modified, and for an MP4 a length of seconds unless 0.
     */
    public static void copy(String sample, File file, int seconds, int padding, long modified) throws Exception {
        byte[] data = Files.readAllBytes(new File("stubs/sample", sample).toPath());
        ByteBuffer b = ByteBuffer.wrap(data = Arrays.copyOf(data, data.length + padding));
        int mvhd = new String(data, "ISO-8859-1").indexOf("mvhd");
        // The version 0 mvhd body starts 4 bytes after the type, with the timescale at +16 and the
        // duration in its units at +20. A timescale of 600 and 5 seconds writes 3000.
        if (seconds > 0) b.putInt(mvhd + 20, seconds * b.getInt(mvhd + 16));
        // The padding opens with its own length as a box size, and its type is left as four zero
        // bytes. Padding under 4 bytes cannot hold that size.
        if (mvhd > 0 && padding > 0) b.putInt(data.length - padding, padding);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        // This is set after the write, which stamps the current time. The scanner stores it
        // divided by 1000 as date_modified.
        file.setLastModified(modified);
    }

    /** The list or grid of the page's inner container. */
    public static AbsListView list(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.conteiner).getView().findViewById(R.id.grid);
    }

    /** The titles in the inner container's list, in order. */
    public static List<String> titles(Activity main) {
        List<String> titles = new ArrayList<>();
        Cursor c = ((CursorFragment) main.getFragmentManager().findFragmentById(R.id.conteiner)).getAdapter().getCursor();
        // The loop stops at the first position the cursor cannot reach, and a null cursor gives an
        // empty list.
        for (int i = 0; c != null && c.moveToPosition(i); i++) titles.add(c.getString(c.getColumnIndex("title")));
        return titles;
    }

    public static void page(AppHost host, Activity main, int menuItem) {
        main.findViewById(R.id.menuButton).performClick();
        main.findViewById(menuItem).performClick();
        host.idle(1000);
    }

    public static void click(AppHost host, AbsListView list, int position) {
        // getChildAt counts visible children, so position must also be the child index. That holds
        // only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        host.idle();
    }

    /** A long press as a list delivers it: the long-click, then the click when it was not consumed. */
    public static void longPress(AppHost host, AbsListView list, int position) {
        // The list must have a long-click listener, and the item id passed is always 0.
        if (!list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0)) {
            click(host, list, position);
        }
    }

    /** Picks an entry of the page's sort dialog. */
    public static void sort(AppHost host, Activity main, int choice) {
        main.findViewById(R.id.sortButton).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        // The dialog's list shares the id grid, and choice serves as child index, position and id.
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        host.idle(500);
    }

    public static void filter(AppHost host, Activity main, String text) {
        main.findViewById(R.id.filterButton).performClick();
        ((EditText) main.findViewById(R.id.filterEdit)).setText(text);
        host.idle(1000);
    }

    /** Presses OK on the dialog on top. */
    public static void ok(AppHost host) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(2000);
    }

    /** Installs on the device an app whose activity takes the action on the MIME type. */
    public static void installApp(AppHost host, String action, String type) throws Exception {
        // The name comes from the hashes of action and type, so the same pair always names the
        // same activity.
        ComponentName app = new ComponentName("com.example", "com.example.App" + action.hashCode() + type.hashCode());
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
