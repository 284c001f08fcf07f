/*
 * Posts an update check to the configured update address and parses the reply into an
 * UpdateReponse.
 */
package com.jh.common.about.service;

import com.jh.common.app.application.ApprovalAddress;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

/**
 * 关于页的服务请求
 */
public class AboutService {

	/**
	 * 向更新地址提交当前版本信息，返回更新结果
	 */
	public UpdateReponse getVersion(UpdateReq req) {
		try {
			// The serialized UpdateReq is wrapped under the key updateReq; a missing context
			// surfaces as an unchecked JHException.
			String result = ContextDTO.getWebClient().request(ApprovalAddress.getInstance().getUpdateUrl(),
					"{\"updateReq\":" + GsonUtil.format(req) + "}");
			return GsonUtil.parseMessage(result, UpdateReponse.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}
}
