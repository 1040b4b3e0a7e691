package com.ts.game.sdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Input field of the SDK's forms; inflated from the layouts. */
public class ExtendEditText extends EditText {
    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
