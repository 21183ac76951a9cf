package com.elmenix.news;

import android.view.View;

import com.fenlalix.fragment.BaseNewFragment;

/**
 * What the detail and self-media fragments ask of the screen hosting them: the old
 * activity.MainActivity, a BaseNewActivity or CommonActivity (their methods of these names).
 */
public interface FragmentHost {

	void changeFragment(BaseNewFragment fragment);

	void addFragment(BaseNewFragment fragment);

	void popFragment();

	int getFragmentNums();

	boolean isConnectInternet();

	void showShareView(String title, String desc, String shareLink, String litPic, int articleId, View parentView);
}
