/*
 * Lets a page indicator attach to a ViewFlow and follow its scrolling and page switches.
 */
package com.weldebex.news.views;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);

}
