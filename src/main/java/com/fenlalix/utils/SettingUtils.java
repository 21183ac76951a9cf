package com.fenlalix.utils;

import android.app.Activity;

import com.elmenix.news.NewsApplication;
import com.elmenix.news.utils.UsrPreference;

/**
 * The reading settings kept across runs: day or night mode.
 */
public class SettingUtils {
    private static final String NIGHT_MODE = "night_mode";
    private static final SettingUtils instance = new SettingUtils();

    public static SettingUtils getInstance() {
        return instance;
    }

    public boolean isNightMode() {
        return UsrPreference.getData(NewsApplication.mInstance, NIGHT_MODE, false);
    }

    /** Switches between day and night mode and rebuilds the screen in the new mode. */
    public void changeMode(Activity activity) {
        UsrPreference.setData(activity, NIGHT_MODE, !isNightMode());
        activity.recreate();
    }
}
