package com.elmenix.news.views;

/**
 * Define the different states that the Pull-To-Refresh View can be in. 定义一个刷新状态的枚举值集合
 */
public interface ILoadingLayout {
	public static enum State {
		/**
		 * Initial state 初始状态
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-To-Refresh. 初始状态
		 */
		RESET,

		/**
		 * When the UI is currently being pulled by the user, but the pulled
		 * distance is not enough to refresh the content. 下拉状态
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is being pulled by the user, but the pulled distance is
		 * enough to refresh the content. 释放刷新状态
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is currently refreshing, caused by a pull gesture.
		 * 正在刷新状态
		 */
		REFRESHING,

		/**
		 * When the UI is currently refreshing, caused by a pull gesture.
		 * 装载状态
		 */
		@Deprecated
		LOADING,
		
		/**
		 * When the UI is stopped, caused by no more data to pullup list.
		 * 停止刷新状态
		 */
		NO_MORE_DATA;
	};

	/**
	 * A header or footer of a pull-to-refresh view. It reports its size, follows the pull through
	 * onPull, and holds exactly one State at a time.
	 */
	public int getContentSize();
	
	public void onPull(float scaleOfLayout);
	
	public State getState();
	
	public void setState(ILoadingLayout.State state);
}
