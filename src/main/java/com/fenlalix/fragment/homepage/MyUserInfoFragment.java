package com.fenlalix.fragment.homepage;

import com.elmenix.news.fragments.UsrInfoFragment;

/**
 * 个人资料 of the "My" page: the profile form of UsrInfoFragment (nickname, signature, area, sex,
 * avatar upload to headupload.php), shown in MyActivity.
 */
public class MyUserInfoFragment extends UsrInfoFragment {
}
