/*
 * Checks GetGoldTask against the local test server. The run helper subclasses the task, turns
 * success into "ok " plus the balance and fail into the bare reason, executes it, and waits with
 * AppRun.waitFor until one of the two callbacks has filled the result slot.
 */
package com.jh.common.about.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jh.AppRun;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginBroadCastHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetGoldTaskTest {

	@Test
	public void givesBalanceOfSignedInUser() throws Exception {
		AppRun.startServer();
		signIn("u1");
		assertEquals("ok 120", run());
	}

	@Test
	public void failsWithServerInfoAndAsksNothingWithoutUser() throws Exception {
		AppRun.startServer();
		// With no user signed in, the task still reaches success, and a null balance is
		// concatenated as the text "ok null".
		assertEquals("ok null", run());
		signIn("u2");
		// For u2 the failure reason is the message text the server sends back, passed through
		// unchanged.
		assertEquals("账户不存在", run());
	}

	private void signIn(String userId) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginBroadCastHandler.ACTION_LOGIN).putExtra("userId", userId));
		// Waits until the login service reports this user id, so the task does not run before the
		// login broadcast has taken effect.
		AppRun.waitFor(() -> userId.equals(ILoginService.getIntance().getLoginUserId()));
	}

	private String run() {
		// A one-element array lets the anonymous callbacks store a result, because Java only lets
		// them capture effectively final locals.
		String[] outcome = { null };
		new GetGoldTask() {
			public void success(String goldNum) {
				outcome[0] = "ok " + goldNum;
			}

			public void fail(String reason) {
				outcome[0] = reason;
			}
		}.execute();
		AppRun.waitFor(() -> outcome[0] != null);
		return outcome[0];
	}
}
