package com.zenriria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, for filters and names.
 */
public class MyEditText extends EditText {

    /**
     * Takes attributes only, so a layout must inflate this field.
     */
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
