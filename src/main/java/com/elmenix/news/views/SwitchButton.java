package com.elmenix.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings page (set_push, set_refresh, set_gprs, set_night); a CompoundButton,
 * so setChecked and setOnCheckedChangeListener work as for any checkable button.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
