/*
 * Drives the phone-binding screen. Requesting a code asks the local server to issue one and starts
 * a countdown on the code button. Binding with the wrong code gives an error toast, while the
 * issued code finishes the activity with the phone number as its result. Empty or malformed input
 * is answered with a toast. The activity and its views are field initialisers, so each test method
 * gets a fresh activity.
 */
package com.jh.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.jh.AppRun;
import com.jh.common.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingActivityTest {
	PhoneBindingActivity a = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
	EditText phone = a.findViewById(R.id.load_account), code = a.findViewById(R.id.load_password);
	Button auth = a.findViewById(R.id.getauth), bind = a.findViewById(R.id.load_buttong);

	@Test
	public void bindsPhoneWithIssuedCode() throws Exception {
		AppRun.startServer();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginBroadCastHandler.ACTION_LOGIN).putExtra("userId", "u1"));
		// The bind button is drawn grey while no code is entered.
		assertEquals(Color.GRAY, bind.getCurrentTextColor());
		phone.setText("13912345678");
		auth.performClick();
		AppRun.waitFor(() -> a.getString(R.string.get_authcode_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(auth.isClickable());
		// Advancing the main looper by one second moves the countdown by one step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second in, the label reads the countdown text followed by 119.
		assertEquals(a.getString(R.string.get_auth_code_space) + 119, auth.getText().toString());

		// The server writes each issued code to a file named after the phone number.
		String issued = new String(Files.readAllBytes(Paths.get("target/stub-sms/13912345678")));
		// This picks a six-digit code that is never the issued one, so the first bind must fail.
		code.setText(issued.equals("000000") ? "111111" : "000000");
		bind.performClick();
		AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(issued);
		bind.performClick();
		AppRun.waitFor(a::isFinishing);
		// A successful bind finishes with result code 2000 and the bound number in phoneAccount.
		assertEquals(2000, shadowOf(a).getResultCode());
		assertEquals("13912345678", shadowOf(a).getResultIntent().getStringExtra("phoneAccount"));
	}

	@Test
	public void refusedCodeRequestStartsNoCountdown() throws Exception {
		AppRun.startServer();
		// bound to another account in the stand-in's account.json
		phone.setText("13700000000");
		auth.performClick();
		AppRun.waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
		// A refused request leaves the code button clickable, since no countdown was started.
		assertTrue(auth.isClickable());
	}

	@Test
	public void emptyOrMalformedInputShowsItsToast() {
		// Each case gives the phone, the code, the button to press and the expected toast. A
		// ten-digit phone fails the format check on the code button, and a five-digit code fails
		// the code format check on bind.
		Object[][] cases = { { "", "", bind, R.string.cellphone_not_null }, { "1391234567", "", auth, R.string.account_format_incorrect },
				{ "13912345678", "", bind, R.string.authcode_not_null }, { "13912345678", "12345", bind, R.string.authcode_format_incorrect } };
		for (Object[] c : cases) {
			phone.setText((String) c[0]);
			code.setText((String) c[1]);
			((Button) c[2]).performClick();
			assertEquals(a.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
		}
		code.setText("123456");
		// A six-digit code is enough to turn the bind text colour from grey.
		assertFalse(bind.getCurrentTextColor() == Color.GRAY);
	}
}
