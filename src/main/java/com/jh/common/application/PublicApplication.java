/*
 * Application subclass that wires global services at startup. onCreate installs a crash handler
 * that writes the stack trace to external storage and to a local database before passing the crash
 * on. It also gives SwitchIP a network service that asks the server for replacement domains, and
 * sets a handler that logs the user in again when the HTTP session becomes invalid. The class also
 * holds app-wide references to the root activity, the current activity and a login object for
 * other code to read.
 */
package com.jh.common.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.login.ILoginService;
import com.jh.common.login.IdealLogin;
import com.jh.common.login.LoginBroadCastHandler;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.component.Configuration;
import com.jh.exception.JHException;
import com.jh.net.GetWebIP;
import com.jh.net.JHHttpClient;
import com.jh.net.SwitchIP;
import com.jh.net.bean.DomainInfoCDTO;
import com.jh.net.bean.LoaddingCDTO;
import com.jh.net.bean.ResultDTO;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.utils.PublicUrls;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublicApplication extends JHApplication {
	private static PublicApplication mInstance = null;
	IFeedbackCallback callback;
	private Activity activity;
	private IdealLogin idealLogin;


	private boolean dealBack = false;
	protected Activity currentActivity;
	private String SDCARD = Environment.getExternalStorageDirectory().getPath()
			+ "/";

	@Override
	public void onCreate() {
		// The previous handler is saved before replacing it, so CrashHandler can forward each
		// crash to it after its own logging.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		CrashHandler crashHandler = new CrashHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		NotifyManager.getManager().init(this);// 启动通知中心服务
		LoginBroadCastHandler.getInstance(this).registLoginBroadCast();
		// Set before SwitchIP and the superclass start, because AddressConfig reads its assets and
		// database through this context.
		AppSystem.getInstance().setContext(getApplicationContext());
		SwitchIP.setGetIPservice(new GetWebIP() {

			// Posts the domains with their response codes, plus the app id, the last user id and
			// the business code, to PublicUrls.publicDo(). The reply is parsed as a list of
			// ResultDTO. Returns null for a null or empty input list, or when the web client is
			// not initialised.
			@Override
			public List<ResultDTO> getAddresses(List<DomainInfoCDTO> domianInfos,
					int bizCode) {
				Log.e("first get", "get code");
				List<ResultDTO> listAll = null;
				if (domianInfos == null || domianInfos.size() == 0) {
					return listAll;
				}
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					LoaddingCDTO loadding = new LoaddingCDTO();
					loadding.setUserId(ILoginService.getIntance().getLastUserId());
					loadding.setAppId(AppSystem.getInstance().getAppId());
					loadding.setDomainInfo(domianInfos);
					loadding.setBizCode(bizCode);
					Gson gson = new Gson();
					// The payload wraps the request as {"dto": ...}; the server call
					// receives exactly this string.
					String body = "{\"dto\":" + gson.toJson(loadding) + "}";
					String result = client.request(PublicUrls.publicDo(), body);
					listAll = GsonUtil.parseList(result, ResultDTO.class);
				} catch (ContextDTO.UnInitiateException e1) {
					// 初始化失败
					e1.printStackTrace();
				}
				return listAll;
			}

			// Wraps one domain and its response code in a single-element list and sends the same
			// request as the overload above. After a reply it records, through SwitchIP, that
			// addresses were saved for the last user. An uninitialised client gives null and skips
			// that record.
			@Override
			public List<ResultDTO> getAddresses(String domain, int responseCode,
					int bizCode) {
				Log.e("first get", "first get");
				List<ResultDTO> listAll = null;
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					LoaddingCDTO loadding = new LoaddingCDTO();
					loadding.setUserId(ILoginService.getIntance().getLastUserId());
					loadding.setAppId(AppSystem.getInstance().getAppId());
					List<DomainInfoCDTO> listDomainDTO = new ArrayList<DomainInfoCDTO>();
					DomainInfoCDTO domainDTO = new DomainInfoCDTO();
					domainDTO.setDomain(domain);
					domainDTO.setResponseCode(responseCode);
					listDomainDTO.add(domainDTO);
					loadding.setDomainInfo(listDomainDTO);
					loadding.setBizCode(bizCode);
					Gson gson = new Gson();
					String body = "{\"dto\":" + gson.toJson(loadding) + "}";
					Log.i("jo", "json = " + body);
					String result = client.request(PublicUrls.publicDo(), body);
					listAll = GsonUtil.parseList(result, ResultDTO.class);
					new SwitchIP(PublicApplication.this).setSaved(ILoginService
							.getIntance().getLastUserId());
				} catch (ContextDTO.UnInitiateException e1) {
					// 初始化失败
					e1.printStackTrace();
				}
				return listAll;
			}

			@Override
			public String getUserId() {
				return ILoginService.getIntance().getLastUserId();
			}
		});

		 callback = new IFeedbackCallback() {
					@Override
					public void hasFeed(Context context, String questionId, String questionTime) {
						FeedBackActivityNew.sendNotifcation(context,questionId,questionTime);
						
					}
		};
		new ConcurrenceExcutor(2);
		JHHttpClient.setSessionHandler(new JHHttpClient.SessionInvalideHandler() {
			@Override
			public void process() {
				ILoginService.getIntance().reLogin(PublicApplication.this);
			}
		});
		// The superclass start runs only after the context, the SwitchIP service and the session
		// handler are in place. The feedback callback is registered with SocketApi after it.
		super.onCreate();
		sendFeedbackCallback(callback);
		Configuration.getInstance(PublicApplication.this).initApp(PublicApplication.this, null);
	}

	public void getUserInfo(IUserInfo callback) {

	}

	/**
	 * 注册消息回调接口
	 * 
	 * @param callback
	 */
	public void sendFeedbackCallback(IFeedbackCallback callback) {
		SocketApi.getInstance(this).setFeedBackCallBack(callback);
	}

	public void setRootActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isDealBack() {
		return dealBack;
	}

	public void setDealBack(boolean dealBack) {
		this.dealBack = dealBack;
	}

	/**
	 * Starts the root activity's own class again with CLEAR_TOP, which removes the activities
	 * above it, then finishes the old instance. Does nothing until setRootActivity has been
	 * called.
	 */
	public void makeExitException() {
		if (activity != null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(activity, activity.getClass());
			activity.startActivity(intent);
			activity.finish();
		}
	}

	Thread.UncaughtExceptionHandler defaultExceptionHandler;

	 /**
	  * On a crash it prints the trace, writes a log file, and saves the trace text through
	  * DBCollectOperation wrapped by ILoginService.getErrorDto. It then hands the crash to the
	  * saved handler, a step skipped when there was none.
	  */
	 class CrashHandler implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			dumpExceptionToSDCard(ex);
			// The trace is printed a second time into memory so its text can be stored in the
			// database.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			PrintStream printStream = new PrintStream(byteArrayOutputStream);
			ex.printStackTrace(printStream);
			DBCollectOperation.getInstance(getApplicationContext()).saveLoginInfo(
					ILoginService.getIntance().getErrorDto(
							new String(byteArrayOutputStream.toByteArray())));
			if (defaultExceptionHandler != null) {
				defaultExceptionHandler.uncaughtException(thread, ex);
			}
		}

		/**
		 * Writes to the external storage path, then the package name, then /log/, in a file named
		 * by the crash time in yyyy-MM-dd HH_mm_ss form. Returns early when storage is not
		 * mounted. Any error while writing, including one from dumpPhoneInfo, is swallowed so the
		 * crash still reaches the steps after it.
		 */
		private void dumpExceptionToSDCard(Throwable ex) {

			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				LogUtil.println("sdcard unmounted,skip dump exception");
				return;
			}
			String PATH = SDCARD + getPackageName() + "/log/";

			File dir = new File(PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			long current = System.currentTimeMillis();
			String time = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss")
					.format(new Date(current));
			File file = new File(PATH + time + ".log");

			try {
				PrintWriter pw = new PrintWriter(new BufferedWriter(
						new FileWriter(file)));
				pw.println(time);
				dumpPhoneInfo(pw);
				pw.println();
				ex.printStackTrace(pw);
				pw.close();
			} catch (Exception e) {

			}

		}

		/**
		 * Writes app version name and code joined by '_', OS release and SDK level, then
		 * manufacturer, model and CPU ABI, each on its own line. Throws if the package info cannot
		 * be read.
		 */
		private void dumpPhoneInfo(PrintWriter pw)
				throws PackageManager.NameNotFoundException {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES);
			pw.print("App Version: ");
			pw.print(pi.versionName);
			pw.print('_');
			pw.println(pi.versionCode);

			pw.print("OS Version: ");
			pw.print(Build.VERSION.RELEASE);
			pw.print("_");
			pw.println(Build.VERSION.SDK_INT);

			pw.print("Vendor: ");
			pw.println(Build.MANUFACTURER);

			pw.print("Model: ");
			pw.println(Build.MODEL);

			pw.print("CPU ABI: ");
			pw.println(Build.CPU_ABI);

		}
	}

	// 退出时抛出的异常
	 class ExitException extends JHException {
		Exception exception;
	}

	public void notifyActivityCancel() {
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public IdealLogin getIdealLogin() {
		return idealLogin;
	}

	public void setIdealLogin(IdealLogin idealLogin) {
		this.idealLogin = idealLogin;
	}
}
