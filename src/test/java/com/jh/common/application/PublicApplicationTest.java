/*
 * Runs the application class as Robolectric starts it. It checks that the app is AppSystem's
 * context and resolves addresses to the local server. A login broadcast followed by a pushed
 * feedback message must leave one notification, and an activity must open with its title. An
 * uncaught exception must leave one log file in external storage and a row containing its message
 * in the collect database.
 */
package com.jh.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import com.jh.AppRun;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginBroadCastHandler;
import com.jh.common.org.GetOrgInfoActivity;
import com.jh.common.test.R;
import com.jh.socketc.jni_socket_api;
import com.jh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PublicApplicationTest {

	@Test
	public void appStartsAndOpensAnActivity() throws Exception {
		// Robolectric creates the manifest's application class, so the runtime application can be
		// cast to PublicApplication.
		PublicApplication app = (PublicApplication) RuntimeEnvironment.getApplication();
		assertEquals(app, AppSystem.getInstance().getContext());
		assertEquals("http://127.0.0.1:" + StubServer.port() + "/", AddressConfig.getInstance().getCBCAddress());

		app.sendBroadcast(new Intent(LoginBroadCastHandler.ACTION_LOGIN).putExtra("userId", "u1"));
		AppRun.waitFor(() -> "u1".equals(ILoginService.getIntance().getLoginUserId()));

		// The feedback arrives with an id and a date in the /Date(milliseconds)/ form, and it must
		// raise exactly one notification.
		jni_socket_api.ReceiveFeedback("q1", "/Date(1700000000000)/");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		GetOrgInfoActivity activity = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
		// The activity's navigation title is the orginfo string resource.
		assertEquals(app.getString(R.string.orginfo),
				((TextView) activity.findViewById(R.id.include_nav_textview_title)).getText().toString());
	}

	@Test
	public void crashIsLoggedAndSaved() {
		// External storage is marked mounted so the crash log can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PublicApplication app = (PublicApplication) RuntimeEnvironment.getApplication();
		app.defaultExceptionHandler = null;
		// The exception is passed straight to the installed default handler, as the runtime would
		// do for an uncaught one.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));

		// Exactly one file is expected under the external directory in the package-name folder's
		// log subfolder.
		File[] logs = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log").listFiles();
		assertEquals(1, logs.length);
		// The crash text is read back from the info column of the login table and must contain the
		// exception message.
		Cursor c = DBCollectOperation.getInstance(app).getReadableDatabase().rawQuery("SELECT info FROM login", null);
		assertTrue(c.moveToFirst() && c.getString(0).contains("boom"));
		c.close();
	}
}
