/*
 * Lets a signed-in user bind a mobile number. The screen collects an 11-digit phone number and a
 * 6-digit code, asks the server to send the code, then submits both to the bind endpoint. Text
 * watchers copy each field into bindCellphoneAccout and tokenCode, which the click handler, both
 * background tasks and state save and restore all share. A successful code request starts a
 * one-second countdown driven by the Handler, which keeps the code button disabled until it ends.
 * A successful bind returns result code 2000 with the new number and closes the screen.
 */
package com.jh.common.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.PublicUrls;

/**
 * 手机绑定
 */
public class PhoneBindingActivity extends ILoginSuccessActivity implements OnClickListener {

	private Button backBt;
	private ImageButton imageBackBt;
	private EditText account_et,   password_et;
	/**
	 * IUAccount and mailCount come from the launching intent's extras. The bind request sends
	 * IUAccount as the old account and falls back to mailCount when it is null.
	 */
	private String  bindCellphoneAccout, tokenCode,  IUAccount, mailCount;
	
	private Button   bindButton, getAuthBt ;
	
	/**
	 * Holds the bind button's text color as laid out. It is captured in init before any graying,
	 * so both buttons can be restored to it later.
	 */
	private int   normalColor ;
	
	@Override
	public void init() {
		this.backBt = (Button) findViewById(R.id.menu_config_back);
		this.backBt.setOnClickListener(this);
		
		imageBackBt = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBackBt.setOnClickListener(this);
		
		// Init chooses between the two back buttons only when the text one is visible. A labelled
		// text button stays, and an empty one is hidden in favour of the icon.
		if (backBt.getVisibility() == View.VISIBLE) {
			if (backBt.getText().length() > 0) {
				backBt.setVisibility(View.VISIBLE);
				imageBackBt.setVisibility(View.GONE);
			} else {
				imageBackBt.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}

		//绑定手机按钮
		bindButton = (Button) findViewById(R.id.load_buttong);
		bindButton.setOnClickListener(this);
		
		normalColor = bindButton.getCurrentTextColor();
		
		getAuthBt = (Button) findViewById(R.id.getauth);
		getAuthBt.setOnClickListener(this);
		
		//填写手机号码
		account_et = (EditText) findViewById(R.id.load_account);
		// Seeds the cached value from the field's startup text, so later matches calls always get
		// a non-null string.
		bindCellphoneAccout = account_et.getText().toString().trim();
		account_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				bindCellphoneAccout = s.toString().trim();
				
				// Clearing the phone number also clears the code field. That setText fires the
				// code watcher, which resets tokenCode to "" and grays the button again.
				if (s != null && s.length() == 0) {
					password_et.setText("");
				}
				//根据手机号码和验证码格式更新绑定按钮状态
				bindOrNot() ;

			}

		});
		
		//填写六位验证码位置
		password_et = (EditText) findViewById(R.id.load_password);
		tokenCode = password_et.getText().toString().trim();
		password_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tokenCode = s.toString().trim();
				
				bindOrNot() ;
			}

		});

		// The button starts gray until a watcher finds both fields valid.
		setSendButtonToGray() ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before init, because init looks up these views.
		setContentView(R.layout.phonebinding);
		init();
		
		// 接受绑定手机号的页面传过来的参数
		Intent intent = getIntent() ;
		
		if (intent != null) {
			
			Bundle bundle = intent.getExtras();
			
			if (bundle != null) {
				
				IUAccount = bundle.getString("IUAccount");
				mailCount = bundle.getString("mailAccount");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("login onNewIntent");
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// Saves the raw field text under these two keys, which onRestoreInstanceState reads back.
		outState.putString("loginAccount", this.account_et.getText().toString());
		outState.putString("loginPass", this.password_et.getText().toString());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		LogUtil.println("login onRestoreInstanceState");

		this.bindCellphoneAccout= savedInstanceState.getString("loginAccount");
		this.tokenCode= savedInstanceState
				.getString("loginPass");

		// setText fires the watchers, which trim the values again and recolor the bind button.
		this.account_et.setText(this.bindCellphoneAccout);
		this.password_et.setText(this.tokenCode);

		super.onRestoreInstanceState(savedInstanceState);
	}

	//绑定按钮的文字变成灰色
	private void setSendButtonToGray() {
		bindButton.setTextColor(Color.GRAY);
	}
	
	//恢复绑定按钮的文字颜色
		private void setSendButtonToNormal() {
			bindButton.setTextColor(normalColor);
		}

	@Override
	public void onClick(View v) {
		if (v == backBt  || v == imageBackBt) {
			finish();
		}
		else if (v == bindButton) {
			if(bindCellphoneAccout == null || bindCellphoneAccout.equals("")){
				showToast(R.string.cellphone_not_null);
			}
			else if(!bindCellphoneAccout.matches(elevenDigtalPattern)){
				showToast(R.string.account_format_incorrect);
			}
			else if(tokenCode == null || tokenCode.length() == 0){
				showToast(R.string.authcode_not_null);
			}
			else if(!tokenCode.matches(sixDigtalPattern)){
				showToast(R.string.authcode_format_incorrect);
			}
			else{
				//执行绑定
				dobind();
			}
		}
		else if(v == getAuthBt){
			// Requesting a code validates only the phone number.
			if(bindCellphoneAccout == null || bindCellphoneAccout.equals("")){
				showToast(R.string.cellphone_not_null);
			}
			else if(!bindCellphoneAccout.matches(elevenDigtalPattern)){
				showToast(R.string.account_format_incorrect);
			}
			else{
				//获取验证码
				getAuth();
			}
		}

	}
	
	//执行绑定请求
	private void dobind(){
		//绑定的内部类
		BaseActivityTask phoneBindTask = new BaseActivityTask(PhoneBindingActivity.this, getString(R.string.operating)) {
			String serverResult = null;
			ReturnInfoExt returnInfoExt = null;

			@Override
			public void doTask() throws JHException {
				// Runs off the UI thread. A null response or any exception, including a parse
				// failure, is rethrown as a JHException with no message.
				String url = PublicUrls.BindPhoneAccount();
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					BindPhoneDto bindPhoneDto = new BindPhoneDto();
					bindPhoneDto.setAccount(bindCellphoneAccout);
					bindPhoneDto.setAuthCode(tokenCode);
					// Sends the account the user is currently known by, so the server can move the
					// binding from it to the new number.
					if (IUAccount != null) {
						bindPhoneDto.setOldAccount(IUAccount);
					} else {
						bindPhoneDto.setOldAccount(mailCount);
					}
					bindPhoneDto.setUserId(ContextDTO.getUserId());
					
					serverResult = client.request(url,GsonUtil.format(bindPhoneDto));
					if (serverResult == null) {
						throw new JHException();
					}
					returnInfoExt = GsonUtil.parseMessage(
							serverResult, ReturnInfoExt.class);
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void success() {
				if (returnInfoExt.isIsSuccess()) {
					showToast(R.string.bind_success);
					
					Intent intent = new Intent() ;
					intent.putExtra("phoneAccount", bindCellphoneAccout);
					// Result code 2000 with the phoneAccount extra tells the caller that binding
					// succeeded and which number was bound.
					PhoneBindingActivity.this.setResult(2000, intent) ;
					// 关闭当前页面
					finish();
				}else {
					String str = returnInfoExt.getMessage();
					if(str != null){
						showToast(str);
					}
				}
				// super.success() runs after both branches, while fail calls hideLoading itself
				// instead.
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				if (errorMessage != null) {
					showToast(errorMessage);
				} else {
					showToast(R.string.bind_fail);
				}
				hideLoading();
			}

		};

		excuteTask(phoneBindTask);
	}
	
	//获取验证码请求
	private void getAuth() {
		BaseActivityTask activityTask = new BaseActivityTask(PhoneBindingActivity.this, getString(R.string.operating)) {
			String serverResult = null;
			ReturnInfoExt returnInfoExt = null;

			@Override
			public void doTask() throws JHException {
				String url = PublicUrls.NewAccountGenAuthCode();
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					GetAuthDto getAuthDto = new GetAuthDto();
					getAuthDto.setNewAccount(bindCellphoneAccout);
					ReqGetAuthDto reqGetAuthDto = new ReqGetAuthDto();
					reqGetAuthDto.setChangeAccountDTO(getAuthDto);
					// The new number is nested under changeAccountDTO, with the request type sent
					// as "4".
					reqGetAuthDto.setGenAuthCodeType("4");
					
					serverResult = client.request(url,GsonUtil.format(reqGetAuthDto));
					if (serverResult == null) {
						throw new JHException();
					}
					returnInfoExt = GsonUtil.parseMessage(serverResult,	ReturnInfoExt.class);
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void success() {
				if (returnInfoExt.isIsSuccess()) {
					showToast(R.string.get_authcode_success);
				} else {
					String str = returnInfoExt.getMessage() ;
					showToast(str);
					// 未发出验证码，不开始计时
					super.success();
					return;
				}
				//验证码按钮变成灰色
				getAuthBt.setClickable(false);
				getAuthBt.setTextColor(Color.GRAY);
				//开始计时
				Message msg = new Message();
				// Resetting timerIndex to 1 makes the first delayed message match the index the
				// handler expects.
				timerIndex = 1;
				msg.what = timerIndex;
				handler.sendMessageDelayed(msg, 1000);
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				hideLoading();
				if (errorMessage != null)
					showToast(errorMessage);
				else
					showToast(R.string.get_authcode_fail);
			}

		};

		excuteTask(activityTask);
	}
	
	
	/**
	 * Accepts 11 digits whose first digit is 1 and second is 3 to 8. For example, 13812345678
	 * matches and 12812345678 does not.
	 */
	private String elevenDigtalPattern = "^[1][3-8]\\d{9}$";//用于验证11位手机
	private String sixDigtalPattern = "^[0-9]{6}$";//用于验证6位验证码
	/**
	 * Holds the message number the handler expects next; messages whose what differs skip the
	 * countdown step.
	 */
	private int timerIndex = 1;  //用于执行倒计时索引开始
	private int delayTime = 120;   //用于执行倒计时总共秒数
	
	  //控制验证码按钮显示倒计时的
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Trace: message 1 arrives, the index becomes 2, the label shows 120-2+1 = 119, and
			// message 2 is queued. Message 120 sets the index to 121, shows 0 and queues 121, then
			// restores the button and resets the index to 1. When 121 arrives it no longer matches
			// and is skipped.
			if (msg.what == timerIndex) {
				Message message = new Message();
				timerIndex++;
				message.what = timerIndex;

				getAuthBt.setText(getString(R.string.get_auth_code_space)  + (delayTime - timerIndex + 1));
				sendMessageDelayed(message, 1000);
				if (msg.what == delayTime) {
					getAuthBt.setClickable(true);
					getAuthBt.setTextColor(normalColor);
					getAuthBt.setText(R.string.get_auth_code);
					timerIndex = 1;
					return;
				}
			}
			
			if (msg.what == 10000) {
				showToast(R.string.logout_success);
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Request body for the bind call, serialized by GsonUtil.format, with the field names written
	 * as they stand.
	 */
	private class BindPhoneDto {
		String UserId;

		String OldAccount;

		String Account;

		String AuthCode;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getOldAccount() {
			return OldAccount;
		}

		public void setOldAccount(String oldAccount) {
			OldAccount = oldAccount;
		}

		public String getAccount() {
			return Account;
		}

		public void setAccount(String account) {
			Account = account;
		}

		public String getAuthCode() {
			return AuthCode;
		}

		public void setAuthCode(String authCode) {
			AuthCode = authCode;
		}

	}

	/**
	 * 控制是否可点击绑定按钮
	 */
	public void bindOrNot() {
		// 手机号码和验证码格式都正确
		if (bindCellphoneAccout.matches(elevenDigtalPattern) && tokenCode.matches(sixDigtalPattern)) {
			// 设置为可点击状态
			setSendButtonToNormal();
		} else {
			// Only the text color changes here. The button stays clickable, and onClick re-checks
			// both values.
			setSendButtonToGray();
		}
	}
	
	/**
	 * Wrapper body for the code request, holding GetAuthDto together with the request type.
	 */
	private class ReqGetAuthDto{
		private GetAuthDto changeAccountDTO;
		String genAuthCodeType;
		
		public GetAuthDto getChangeAccountDTO() {
			return changeAccountDTO;
		}
		public void setChangeAccountDTO(GetAuthDto changeAccountDTO) {
			this.changeAccountDTO = changeAccountDTO;
		}
		public String getGenAuthCodeType() {
			return genAuthCodeType;
		}
		public void setGenAuthCodeType(String genAuthCodeType) {
			this.genAuthCodeType = genAuthCodeType;
		}
	}

	/**
	 * Carries only the number the code is sent to.
	 */
	private class GetAuthDto {
		String NewAccount;

		public String getNewAccount() {
			return NewAccount;
		}

		public void setNewAccount(String newAccount) {
			NewAccount = newAccount;
		}
		
		
	}


}
