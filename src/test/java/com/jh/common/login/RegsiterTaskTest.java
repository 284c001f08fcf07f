/*
 * Tests the SMS registration task. With a user signed in, it texts a message built from the
 * password, the user id and the app id, and both the number and the text format depend on the
 * calling screen. It fails with a different message when the user, the SIM or the network is
 * missing. run subclasses the task, runs it through BaseExcutor and waits for either callback.
 */
package com.jh.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.jh.AppRun;
import com.jh.app.util.BaseExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class RegsiterTaskTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sendsSmsToCentreNumberOrDefault() throws Exception {
		AppRun.startServer();
		app.sendBroadcast(new Intent(LoginBroadCastHandler.ACTION_LOGIN).putExtra("userId", "u1"));
		AppRun.waitFor(() -> "u1".equals(ILoginService.getIntance().getLoginUserId()));
		String appId = AppSystem.getInstance().getAppId();
		assertEquals("ok", run("RegistActivity"));
		// From the registration screen the number is 10690000001 and the text is the password,
		// "_", the user id, "$" and the app id.
		assertSent("10690000001", "pw_u1$" + appId);
		// 找回密码的号码为空时发往默认号码
		assertEquals("ok", run("FindPwdActivity"));
		// The recovery text uses another layout: "pw%u1:" followed by the app id and "@0".
		assertSent("13500001234", "pw%u1:" + appId + "@0");
	}

	@Test
	public void failsWithoutUserSimOrNetwork() {
		// The failure conditions build on each other: first no user, then also no SIM, then also
		// no network. Each later step's message wins over the earlier ones.
		assertEquals(app.getString(R.string.regist_fail), run("RegistActivity"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(app.getString(R.string.no_sim), run("RegistActivity"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(app.getString(R.string.no_work_no_regist), run("RegistActivity"));
		// None of the failing runs sent an SMS.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	private void assertSent(String number, String text) {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(number + " " + text, sms.getDestinationAddress() + " " + sms.getText());
	}

	private String run(String fromWhere) {
		String[] outcome = { null };
		RegsiterTask task = new RegsiterTask("pw", app) {
			public void success() {
				outcome[0] = "ok";
			}

			public void fail(String message) {
				outcome[0] = message;
			}
		};
		// The calling screen's name chooses the destination number and the text format.
		task.setFromWhere(fromWhere);
		new BaseExcutor(task).execute();
		AppRun.waitFor(() -> outcome[0] != null);
		return outcome[0];
	}
}
