package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.robinhdvideoplayer.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers of the video and image tests: files for a library of their own, and the pages' controls. */
public final class MediaScreens {

    /** A 1x1 GIF. */
    public static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    /**
     * Copies a sample file (a path under stubs/sample) to file, with padding bytes more, the
     * given date, and for an MP4 a length of seconds (its mvhd duration) when seconds > 0.
     */
    public static File copy(String sample, File file, int seconds, int padding, long modified) throws IOException {
        byte[] data = Arrays.copyOf(Files.readAllBytes(new File("stubs/sample", sample).toPath()),
                (int) new File("stubs/sample", sample).length() + padding);
        ByteBuffer b = ByteBuffer.wrap(data);
        if (sample.endsWith(".mp4")) {
            int mvhd = new String(data, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            if (seconds > 0) b.putInt(mvhd + 20, seconds * b.getInt(mvhd + 16));
            if (padding > 0) b.putInt(data.length - padding, padding).put(data.length - padding + 4, (byte) 'f');
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        file.setLastModified(modified);
        return file;
    }

    /** The list or grid of the page's inner container. */
    public static AbsListView list(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.conteiner).getView().findViewById(R.id.grid);
    }

    /** The titles that the inner container's list holds, in order. */
    public static List<String> titles(Activity main) {
        List<String> titles = new ArrayList<>();
        Cursor c = ((com.zenriria.base.CursorFragment) main.getFragmentManager().findFragmentById(R.id.conteiner))
                .getAdapter().getCursor();
        for (int i = 0; c != null && c.moveToPosition(i); i++) titles.add(c.getString(c.getColumnIndex("title")));
        return titles;
    }

    public static void page(AppHost host, Activity main, int menuItem) {
        main.findViewById(R.id.menuButton).performClick();
        host.idle();
        main.findViewById(menuItem).performClick();
        host.idle(1000);
    }

    public static void click(AppHost host, AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        host.idle();
    }

    /** A long press as a list delivers it: the long-click, then the click when it was not consumed. */
    public static void longPress(AppHost host, AbsListView list, int position) {
        View row = list.getChildAt(position);
        if (!list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position))) {
            click(host, list, position);
        }
        host.idle();
    }

    /** Picks an entry of the page's sort dialog. */
    public static void sort(AppHost host, Activity main, int choice) {
        main.findViewById(R.id.sortButton).performClick();
        host.idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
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
        ComponentName app = new ComponentName("com.example.viewer", "com.example.viewer.Viewer");
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
