/*
 * Fetches the logged-in user's balance from a web service and reports it as a string. execute
 * hands the task to BaseExcutor. doTask posts the user id as JSON, parses the reply and stores the
 * number in goldNum. success then passes goldNum to the success(String) hook, which subclasses
 * override.
 */
package com.jh.common.about.service;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

public class GetGoldTask extends BaseTask {

	private BaseTask getGold;
	private String goldNum;

	public void execute() {
		new BaseExcutor(this).execute();
	}

	public void cancel() {
		super.cancel();
		if (getGold != null) {
			getGold.cancel();
		}
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			// With no logged-in user, no request is made and no exception is thrown, so goldNum
			// stays null.
			if (ILoginService.getIntance().getLoginUserId() != null) {
				// The body is a one-field JSON object, for example {"ownerId":"42"} for user id
				// 42.
				String res = httpClient.request(
						PublicUrls.GetBalanceByOwnerId(),
						"{\"ownerId\":\""
								+ ILoginService.getIntance().getLoginUserId()
								+ "\"}");
				ReturnGoldInfo result = GsonUtil.parseMessage(res,
						ReturnGoldInfo.class);

				// A reply flagged unsuccessful becomes a JHException carrying the server's Info
				// text.
				if (!result.isIsSuccess()) {
					throw new JHException(result.getInfo());
				} else {
					// The int balance is turned into its decimal string, for example 150 becomes
					// "150".
					goldNum = result.getData()+"";
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised ContextDTO is rethrown as a JHException with no message.
			e.printStackTrace();
			throw new JHException();
		} 
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
	}

	@Override
	public void success() {
		super.success();
		success(goldNum);
	}

	/**
	 * Empty by default; subclasses override it to receive the balance string.
	 */
	public void success(String goldNum) {

	}

	/**
	 * Reply shape parsed by GsonUtil: IsSuccess chooses between error and result, Info carries the
	 * error text and Data holds the balance.
	 */
	private static class ReturnGoldInfo {

		private String Info;
		private boolean IsSuccess;
		private int Data;

		public String getInfo() {
			return Info;
		}

		public void setInfo(String info) {
			Info = info;
		}

		public boolean isIsSuccess() {
			return IsSuccess;
		}

		public void setIsSuccess(boolean isSuccess) {
			IsSuccess = isSuccess;
		}

		public int getData() {
			return Data;
		}

		public void setData(int data) {
			Data = data;
		}

	}
}
