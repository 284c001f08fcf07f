/*
 * Callback that SocketApi invokes with the application context when a feedback question gets a new
 * reply.
 */
package com.jh.common.messagecenter;

import android.content.Context;

/**
 * 反馈有新回复
 */
public interface IFeedbackCallback {
	void hasFeed(Context context, String questionId, String questionTime);
}
