/*
 * A Switch that adds no behaviour of its own; each constructor passes its arguments unchanged to
 * the matching Switch constructor.
 */
package com.normevo.millreef.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchPlus extends Switch {

    public SwitchPlus(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor with the XML attributes, so layouts can declare this
     * view.
     */
    public SwitchPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
