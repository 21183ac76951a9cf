package com.elmenix.news;

import com.fenlalix.activity.MainNewActivity;

/**
 * Host of a detail fragment opened on its own. The detail fragments run in any FragmentHost (this
 * is one, as a BaseNewActivity) and, in a DetailActivity holding only them, finish it instead of
 * popping.
 */
public class DetailActivity extends MainNewActivity {
}
