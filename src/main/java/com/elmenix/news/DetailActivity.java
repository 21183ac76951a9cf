package com.elmenix.news;

import com.fenlalix.activity.MainNewActivity;

/**
 * Host of a detail fragment opened on its own. The detail fragments cast their host to
 * MainNewActivity and, in a DetailActivity holding only them, finish it instead of popping.
 */
public class DetailActivity extends MainNewActivity {
}
