package com.elmenix.news;

import android.view.View;

import com.fenlalix.fragment.BaseNewFragment;

/**
 * What the detail and self-media fragments ask of the screen hosting them: the old
 * activity.MainActivity or a BaseNewActivity (their methods of these names).
 */
public interface FragmentHost {

	void changeFragment(BaseNewFragment fragment);

	void addFragment(BaseNewFragment fragment);

	void popFragment();

	int getFragmentNums();

	void showShareView(String title, String desc, String shareLink, String litPic, int articleId, View parentView);
}
