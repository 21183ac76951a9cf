/*
 * Abstract base joining BaseFragment's login handling with HeaderScrollHelper's scrollable
 * container contract.
 */
package com.elmenix.news.community.base;

import com.lzy.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

}
