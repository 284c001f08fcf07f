/*
 * Checks how AddressConfig answers with the asset address until a domain fetched in the background
 * is stored in SwitchIpDBHelper by business code and user. login broadcasts a login and waits
 * until the login service reports that user. JHHttpClientTest reuses it.
 */
package com.jh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.jh.AppRun;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginBroadCastHandler;
import com.jh.net.db.SwitchIpDBHelper;
import com.jh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchIPTest {

	static void login(String userId) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(LoginBroadCastHandler.ACTION_LOGIN).putExtra("userId", userId));
		AppRun.waitFor(() -> userId.equals(ILoginService.getIntance().getLoginUserId()));
	}

	@Test
	public void fetchedDomainIsStoredPerUserAndAnsweredNextTime() throws Exception {
		AppRun.startServer();
		String asset = "http://127.0.0.1:" + StubServer.port() + "/";
		SwitchIpDBHelper db = SwitchIpDBHelper.getInstance(RuntimeEnvironment.getApplication());
		login("u1");
		// The first lookup answers the asset address at once. The domain fetched for code 115
		// shows up in the database later, and from then on it is the answer for u1.
		assertEquals(asset, AddressConfig.getInstance().getAddress("PIPAddress"));
		AppRun.waitFor(() -> db.queryValidDomainByBizCode("115", "u1") != null);
		String stored = db.queryValidDomainByBizCode("115", "u1");
		assertNotEquals(asset, stored);
		assertEquals(stored, AddressConfig.getInstance().getAddress("PIPAddress"));
		login("u2");
		// u2 has no stored domain, so the answer falls back to the asset address.
		assertEquals(asset, AddressConfig.getInstance().getAddress("PIPAddress"));
	}

	@Test
	public void emptyDomainListKeepsTheAssetAddress() throws Exception {
		AppRun.startServer();
		String asset = "http://127.0.0.1:" + StubServer.port() + "/";
		SwitchIpDBHelper db = SwitchIpDBHelper.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(asset, AddressConfig.getInstance().getAddress("GoldAddress"));
		// the server has no domains for GoldAddress; its fetch also fetches ServerAddress's, which it has
		AppRun.waitFor(() -> db.queryValidDomainByBizCode("114", null) != null);
		// After 114 is stored, half a second more passes before checking that nothing was stored
		// under 109 and that the asset address still answers.
		long end = System.currentTimeMillis() + 500;
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(db.queryValidDomainByBizCode("109", null));
		assertEquals(asset, AddressConfig.getInstance().getAddress("GoldAddress"));
	}
}
