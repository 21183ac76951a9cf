/*
 * Subclasses the library's ImageSelectorActivity without adding or overriding anything.
 */
package com.elmenix.news.community.activitys;

import com.yongchun.library.view.ImageSelectorActivity;

public class NewImageSelectorActivity extends ImageSelectorActivity {
}
