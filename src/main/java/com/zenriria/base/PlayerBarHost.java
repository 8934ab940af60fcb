package com.zenriria.base;

import android.widget.LinearLayout;

/**
 * An activity that shows the music player bar, which its fragments hide and show.
 */
public interface PlayerBarHost {

    /**
     * The container of the bar; fragments hide and show it by changing its visibility.
     */
    LinearLayout getPlayerBar();
}
