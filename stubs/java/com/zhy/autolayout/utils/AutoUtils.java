// Stand-in for AutoLayout's AutoUtils. AutoLayout converts sizes given in design-draft pixels to screen
// pixels; this app's layouts are written in dp, which Android already scales, so auto() leaves views as laid out.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void auto(View view) {
    }
}
