/*
 * Asks the server for an SMS center number by posting the app id and a type, 1 for registration
 * and 2 for password change. It returns the message field of a successful reply.
 */
package com.jh.common.login;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

/**
 * 向服务端查询短信中心号码：注册与找回密码各有一个
 */
public class SMCenterService {
	private static final int REGISTER = 1;
	private static final int CHANGE_PWD = 2;

	public String requestRegSMSCode() throws JHException {
		return request(REGISTER);
	}

	public String requestChangePwdSMSCode() throws JHException {
		return request(CHANGE_PWD);
	}

	private String request(int type) {
		try {
			String result = ContextDTO.getWebClient().request(PublicUrls.GetSMSRegisterChangePwdUser(),
					"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\",\"type\":" + type + "}");
			ReturnInfoExt info = GsonUtil.parseMessage(result, ReturnInfoExt.class);
			// A missing reply, or one whose success flag is false, becomes a JHException carrying
			// the server's message, or null when nothing was parsed.
			if (info == null || !info.isIsSuccess()) {
				throw new JHException(info == null ? null : info.getMessage());
			}
			return info.getMessage();
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}
}
