package com.bridazo.afterwork.module.feed;

/**
 * Callback for TimelineAdapter.loadAsync, called on the UI thread after the cache read.
 */
public interface OnAsyncLoadCompleteListener {
	/**
	 * complete when load async cache completed.
	 *
	 * @param hasCache if true, means has cache, no need update, else need update.
	 */
	void onComplete(boolean hasCache);
}
