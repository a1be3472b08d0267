package com.netease.ntunisdk.matrixsdk.base.utils;

/**
 * Result of one HTTPQueue request, called on the queue's worker thread.
 */
public interface HTTPCallback {

	/**
	 * @param result the response body, or "" when the request failed
	 * @param transParam the item's transParam
	 * @return true to send the request again
	 */
	boolean processResult(String result, String transParam);
}
