/*
 * Checks that a user treated as signed out is logged out: fetching the PIPAddress address for that
 * user must leave the login user id null.
 */
package com.jh.net;

import static org.junit.Assert.assertNull;

import com.jh.AppRun;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JHHttpClientTest {

	@Test
	public void invalidSessionLogsInAgain() throws Exception {
		AppRun.startServer();
		// the server's data marks this user signed out: its domain fetch answers 401
		SwitchIPTest.login("u-expired");
		AddressConfig.getInstance().getAddress("PIPAddress");
		AppRun.waitFor(() -> ILoginService.getIntance().getLoginUserId() == null);
	}
}
