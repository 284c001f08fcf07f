/*
 * Background task that posts the app id to the owner type url and keeps the parsed reply for
 * getTypeDTO.
 */
package com.jh.common.org;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

/**
 * 查询应用所有者的类型与标识
 */
public class GetOwerTypeTask extends BaseTask {
	private AppIdOwnerIdTypeDTO typeDTO;

	@Override
	public void doTask() throws JHException {
		try {
			String result = ContextDTO.getWebClient().request(PublicUrls.GetAppOwnerType(),
					"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
			typeDTO = GsonUtil.parseMessage(result, AppIdOwnerIdTypeDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised web client is rethrown as JHException, the failure type doTask
			// declares.
			throw new JHException(e);
		}
	}

	/**
	 * Null until doTask finishes, or when parsing yielded nothing.
	 */
	public AppIdOwnerIdTypeDTO getTypeDTO() {
		return typeDTO;
	}
}
