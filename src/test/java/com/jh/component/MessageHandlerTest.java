/*
 * Checks the seen-id memory of MessageHandler.processMessages. fresh sends ids with empty JSON
 * bodies and counts how many come back as new messages.
 */
package com.jh.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jh.AppRun;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginBroadCastHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

	private static int fresh(String... ids) {
		List<List> msgs = new ArrayList<List>();
		for (String id : ids) {
			msgs.add(Arrays.asList("{}"));
		}
		return MessageHandler.getInstance().processMessages(Arrays.asList(ids), msgs, "app", "t", 1, "0", "", "")
				.getMessages().size();
	}

	@Test
	public void seenIdsAreKeptPerUserNewest200Past400() {
		String[] ids = new String[401];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = "m" + i;
		}
		assertEquals(401, fresh(ids));
		// After 401 ids go past 400, the newest 200, m201 to m400, are kept. m201 and M400 yield
		// nothing new, while m200 counts as new again.
		assertEquals(0, fresh("m201", "M400"));
		assertEquals(1, fresh("m200"));

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(LoginBroadCastHandler.ACTION_LOGIN).putExtra("userId", "other"));
		AppRun.waitFor(() -> "other".equals(ILoginService.getIntance().getLoginUserId()));
		// Once another user has logged in, m201 is new again, so the memory is kept per user.
		assertEquals(1, fresh("m201"));
	}
}
