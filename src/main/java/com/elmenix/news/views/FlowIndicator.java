/*
 * Indicator contract: it is given a ViewFlow, its page switches and its scroll positions.
 */
package com.elmenix.news.views;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
