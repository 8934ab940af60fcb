package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a finger and the system do with list screens in the tests: touch a row (tap or long
 * press), read a list's titles, and hand an activity's result back to the one that asked for it.
 */
public final class Lists {

    private Lists() {
    }

    /** The list row that shows this text. */
    public static View row(Activity activity, String text) {
        View v = AppHost.findByText(activity.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
        return v;
    }

    /** A finger on the row through its window, so what lies over the row takes it: 150 ms is a tap, 700 a long press. */
    public static void press(AppHost host, View row, long hold) {
        // Sent to the root view, so the touch reaches whatever lies over the row, as a finger's
        // would.
        View window = row.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row's centre in window coordinates.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper's clock moves by hold between down and up, so the long-press timeout sees the
        // time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        // The same down time keeps both events in one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.idle();
    }

    public static void tap(AppHost host, Activity activity, String text) {
        press(host, row(activity, text), 150);
    }

    /** The title of every row of the first list under root, as its adapter draws them. */
    public static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        AbsListView list = find(root);
        // No list under root gives an empty list.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // The adapter draws each row, so rows that are off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(com.robinhdvideoplayer.R.id.title)).getText().toString());
        }
        return out;
    }

    private static AbsListView find(View v) {
        if (v instanceof AbsListView) return (AbsListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Hands the finished activity's result to the activity that started it for a result. */
    public static void result(Activity caller, Activity finished) {
        // The finished activity's own intent is the one that the caller started for a result, and
        // the caller's request is matched by that intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
