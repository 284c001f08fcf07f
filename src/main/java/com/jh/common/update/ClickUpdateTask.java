/*
 * Checks the server for a newer app version as a background task and reacts to the answer. doTask
 * builds an UpdateReq from the app id, the installed versionCode, the OS release, the network
 * type, the device maker and model, and the current user. It sends the request through
 * AboutService.getVersion and records whether a new version came back. The success handler uses
 * the response's IsValidApp value and the stored AppValidSetting to mark the app invalid or valid
 * through AppManager, then routes to forceUpdate, normalUpdate or noUpdate. The last two do
 * nothing here, so subclasses can override them.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jh.app.util.BaseTask;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;
import com.jh.utils.NetUtils;

/**
 * 点检版本升级task
 * 
 */
public class ClickUpdateTask extends BaseTask {
	protected Context context;
	protected UpdateReponse updateinfo;
	/**
	 * Set by doTask from shouldUpdate and read through hasUpdate; it stays false until doTask has
	 * run.
	 */
	private boolean hasNotify = false;
	private boolean isValid = true;

	@Override
	public Context getContext() {
		return context;
	}

	public ClickUpdateTask(Context context) {
		this.context = context;
	}

	public UpdateReponse getUpdateinfo() {
		return updateinfo;
	}

	public boolean hasUpdate() {
		return hasNotify;
	}

	/**
	 * True only for a successful response that names a new version; a successful response with a
	 * null newVersion gives false.
	 */
	protected boolean shouldUpdate() {
		return updateinfo != null && updateinfo.isIsSuccess()
				&& updateinfo.getNewVersion() != null;
	}

	public boolean isValid() {
		return isValid;
	}

	private UpdateReponse getUpdate() {
		return getUpdateInfo(context);
	}
	
	/**
	 * Static, so a version check can be made without a task. If the package lookup fails,
	 * currentVersion is left unset and the request is still sent.
	 */
	public static UpdateReponse getUpdateInfo(Context context){
		UpdateReq req = new UpdateReq();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setHostType(String.valueOf(1));

		PackageManager pManager = context.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			// The integer versionCode is sent as a decimal string, for example 42 becomes "42".
			req.setCurrentVersion(pInfo.versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		req.setSystemVersion(android.os.Build.VERSION.RELEASE);
		req.setNetworkType(NetUtils.getCurrentNetType(context));
		// The manufacturer and model are joined with an underscore into one field.
		req.setPhoneModel(Build.MANUFACTURER + "_" + Build.MODEL);
		req.setUserId(ContextDTO.getCurrentUserId());
		
		AboutService service = new AboutService();
		
		return service.getVersion(req);
	}

	@Override
	public void doTask() throws JHException {
		// The response must be stored first, because shouldUpdate reads updateinfo.
		updateinfo = getUpdate();
		hasNotify = shouldUpdate();
	}

	public void fail(JHException e) {
		super.fail(e);
	}
	@Override
	public void fail(String errorMessage){
		// Acts only when an earlier check was stored and that stored result says invalid;
		// otherwise a failed request changes nothing.
		AppValidSetting appSet = new AppValidSetting(AppSystem.getInstance().getContext());
		if(appSet.hasValid()){
			if(!appSet.isValid()){					//不可用
				//	服务器版本有问题了
				AppManager.getInstance().invalid();
			}
		}
		
	}
	

	/**
	 * 版本更新信息获取成功
	 */
	public void success() {
		// With a response, IsValidApp 0 calls invalid() and any other value calls revalid(),
		// whether or not a result was stored. With no response, invalid() is called only when a
		// stored result already says invalid; otherwise the state is left alone.
		AppValidSetting appSet = new AppValidSetting(AppSystem.getInstance().getContext());
		
		if(!appSet.hasValid()){			//还没校验
			if(updateinfo != null){
				if(updateinfo.getIsValidApp() == 0){//不可用
					//	服务器版本有问题了
					AppManager.getInstance().invalid();
				}else{		//可用
					AppManager.getInstance().revalid();
				}
			}
				
		}else{			//已经校验过
			if(!appSet.isValid()){		//不可用
				if(updateinfo == null){
					//	服务器版本有问题了
					AppManager.getInstance().invalid();
				}else{
					if(updateinfo.getIsValidApp() == 0){//不可用
						//	服务器版本有问题了
						AppManager.getInstance().invalid();
					}else{		//可用
						AppManager.getInstance().revalid();
					}
				}
			}else{
				if(updateinfo != null){
					if(updateinfo.getIsValidApp() == 0){//不可用
						//	服务器版本有问题了
						AppManager.getInstance().invalid();
					}else{		//可用
						AppManager.getInstance().revalid();
					}
				}
			}
		}
		
		// Trace: IsValidApp 2 with an update goes to forceUpdate, and IsValidApp 1 with an update
		// goes to normalUpdate. Either value without an update goes to noUpdate. Other non-zero
		// values, 0, or a null response call none of them.
		if (updateinfo != null && updateinfo.getIsValidApp() != 0) {
			//强制更新，弹窗提醒 
			if (updateinfo.getIsValidApp() == 2) {
				if (hasUpdate()) {
					forceUpdate();
				}else{
					noUpdate();
				}
			//显示更新按钮	
			} else if (updateinfo.getIsValidApp() == 1) {
				if (hasUpdate()) {
					normalUpdate();
				}else{
					noUpdate();
				}
			}
		}
		
	}

	/**
	 * 无版本更新
	 */
	public void noUpdate() {
	}
	
	/**
	 * 更新提示或者强制更新
	 */
	public void normalUpdate(){
	}

	/**
	 * 强制更新
	 */
	public void forceUpdate() {
		// Hands the response to the shared ForceUpdate dialog flow, then sets the global
		// UpdateFlag to 2.
		ForceUpdate.getInstance().forceUpdate(updateinfo);
		JHApplication.UpdateFlag = 2;
	}
}
