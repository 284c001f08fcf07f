/*
 * Screen that loads the feedback thread for the question id in its launch intent and lists it with
 * FeedbackAdapter. sendNotifcation is the static entry that builds that intent and posts a
 * notification. The request runs in a BaseTask through excuteTask, so doTask runs off the main
 * thread and success sets the adapter on the main thread.
 */
package com.jh.common.about.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jh.app.util.BaseTask;
import com.jh.common.about.adapter.FeedbackAdapter;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedShowDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

import java.util.List;

/**
 * 反馈详情：问题与回复
 */
public class FeedBackActivityNew extends BaseCollectActivity {
	/**
	 * Extra keys shared by sendNotifcation, which writes them, and the doTask request body.
	 */
	private static final String QUESTION_ID = "questionId";
	private static final String QUESTION_TIME = "questionTime";
	private ListView listView;

	/**
	 * 反馈有新回复时发出通知，点击打开本页
	 */
	public static void sendNotifcation(Context context, String questionId, String questionTime) {
		Intent intent = new Intent(context, FeedBackActivityNew.class);
		intent.putExtra(QUESTION_ID, questionId);
		intent.putExtra(QUESTION_TIME, questionTime);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String title = AppSystem.getInstance().getAPPName();
		// The notification id is the hash of the question id, so every notice for one question
		// carries the same id. String.valueOf turns a null id into the text null, so hashing
		// cannot throw.
		NotifyManager.getManager().notifyMessageToActivity("您的反馈有了新的回复", context.getApplicationInfo().icon, title,
				"您的反馈有了新的回复", intent, String.valueOf(questionId).hashCode());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		listView = new ListView(this);
		setContentView(listView);
		excuteTask(new BaseTask() {
			// Written on the worker thread in doTask and read in success on the main thread after
			// BaseExcutor posts the result.
			List<FeedShowDTO> list;

			@Override
			public void doTask() throws JHException {
				try {
					// The JSON body is assembled by hand, so a missing extra or a null user id is
					// inserted as the text null.
					String body = "{\"questionId\":\"" + getIntent().getStringExtra(QUESTION_ID) + "\",\"userId\":\""
							+ ContextDTO.getCurrentUserId() + "\",\"appId\":\"" + AppSystem.getInstance().getAppId()
							+ "\"}";
					list = GsonUtil.parseList(
							ContextDTO.getWebClient().request(PublicUrls.GetFeedbackWithReplyInfo(), body),
							FeedShowDTO.class);
				} catch (ContextDTO.UnInitiateException e) {
					// Without an app context no request can be made; the checked exception is
					// rethrown as JHException so BaseExcutor reports it through fail.
					throw new JHException(e);
				}
			}

			@Override
			public void success() {
				listView.setAdapter(new FeedbackAdapter(FeedBackActivityNew.this, list));
			}

			@Override
			public void fail(String errorMessage) {
				// Every failure shows the same resource message, and the error text is not
				// displayed.
				showToast(R.string.get_fial_refresh_try);
			}
		});
	}
}
