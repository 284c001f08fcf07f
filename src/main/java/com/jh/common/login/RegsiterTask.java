/*
 * Registers or changes a password by sending an SMS that carries the password, user id and app id.
 * doTask checks for network and SIM, retries the user id lookup up to three times, and asks
 * SMCenterService for a destination number that depends on the flow. When no number comes back, it
 * falls back to a fixed number and a different text layout. setFromWhere must be called before the
 * task runs.
 */
package com.jh.common.login;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;

/**
 * 通过短信注册或修改密码
 */
public class RegsiterTask extends BaseTask{
	private Context context ; 
	private String password ;
	private String fromWhere;
	// 默认手机号发短信
	private static final String DEFAULT_NUMBER = "13500001234";
	
	public  RegsiterTask(String  password ,  Context context ) {
		this.password = password;
		this.context = context;
	}
	
	/**
	 * These protected hooks, together with getDefaultAppend, let subclasses change the messages
	 * and the fallback suffix.
	 */
	protected String noNetHint() {
		return context.getString(R.string.no_work_no_regist);
	}

	protected String failMessage() {
		return context.getString(R.string.regist_fail);
	}

	@Override
	public void doTask() throws JHException {
		//  先判断当前有没有网络，如果没有的话，提示用户
		if (! NetStatus.hasNet(context)) {
			throw new JHException(noNetHint());
		}
		
		if(!AppSystem.getInstance().isCanUseSim(context)){
			throw new JHException(context.getString(R.string.no_sim));
		}
		
		
		String annyId = "";   
		
		// 获取用户ID，最多尝试3次，获取不到则提示注册失败
		
		for(int ii = 0 ;ii < 3 ;ii++){
			try {
				annyId = ContextDTO.getUserId();
			} catch (JHException e) {
			}
			
			if(!TextUtils.isEmpty(annyId)){
				break;
			}
		}
		
		if(TextUtils.isEmpty(annyId)){
			throw new JHException(failMessage());
		}

		
		SMCenterService sMCenterService = new SMCenterService();
		String number = null;
		// 第一次注册和忘记密码 发送的内容不一样
		try {
			// fromWhere "RegistActivity" selects the registration number and any other value
			// selects the password change. It must not be null here.
			if(fromWhere.equals("RegistActivity")){
				number = sMCenterService.requestRegSMSCode();
			}else{
				number = sMCenterService.requestChangePwdSMSCode();
			}
			
		} catch (JHException e1) {
			throw new JHException(failMessage());
		}

		String text = "";

		// Example: with password p, id u and app id a, the fallback text is p%u:a@0 and the normal
		// text is p_u$a.
		if (TextUtils.isEmpty(number)) {
			number = DEFAULT_NUMBER;

			text = password + "%" + annyId + ":"
					+ AppSystem.getInstance().getAppId();

			text += getDefaultAppend();

		} else {
			text = password + "_" + annyId + "$"
					+ AppSystem.getInstance().getAppId();
		}
		
		SmsManager smsManager = SmsManager.getDefault();
		// Sent without sent or delivery intents, so the toast only reports that sending started.
		smsManager.sendTextMessage(number, null, text, null, null);
		
		BaseToastV.getInstance(context).showToastShort(context.getString(R.string.sending_message));
		
	}
	
	protected String getDefaultAppend(){
		return "@0";
	}
	
	public String getFromWhere() {
		return fromWhere;
	}

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}
}
