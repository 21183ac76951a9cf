package com.weldebex.news.views;

/**
 * 拉动组件的动画展示效果
 *
 */
public interface ILoadingLayout {

	/**
	 * A loading layout is in one of these states at a time, read with getState and changed with
	 * setState. LOADING is deprecated and documented the same as REFRESHING. NO_MORE_DATA marks
	 * that nothing further is to be loaded.
	 */
	public enum State {
		/**
		 * Initial state
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-to-Refresh function.
		 */
		RESET,

		/**
		 * When the UI is being pulled by the user, but has not been pulled far
		 * enough so that it refreshes when released.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is being pulled by the user, and <strong>has</strong>
		 * been pulled far enough so that it will refresh when released.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is currently refreshing, caused by a pull gesture.
		 */
		REFRESHING,

		/**
		 * When the UI is currently refreshing, caused by a pull gesture.
		 */
		@Deprecated
		LOADING,
		
		/**
		 * When there is no more data
		 */
		NO_MORE_DATA;
	}

	/**
	 * 获得组件内部View 的大小
	 * @return
	 */
	public int getContentSize();

	/**
	 * 获得当前组件内部View的状态
	 * @return
	 */
	public State getState();

	/**
	 * Callback that should be called when the Layout has been scrolled by the
	 * user.
	 * 
	 * @param scrollDistance
	 *            - The amount of distance the Layout has been scrolled
	 */
	public void onPull(final float scrollDistance);

	/**
	 * Sets the current state of the layout.
	 */
	public void setState(State state);
}
