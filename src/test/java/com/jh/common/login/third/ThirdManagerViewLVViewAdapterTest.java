/*
 * Checks that the configured third-party accounts come in the same order from each config source.
 * It also checks that the list adapter renders each row's name, description, binding state, icon
 * and a background set by position, and that a tap on a state label reports its row position to
 * the button callback.
 */
package com.jh.common.login.third;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.*;

import com.jh.AppRun;
import com.jh.common.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ThirdManagerViewLVViewAdapterTest {

	/**
	 * Drawables are compared by the resource id they were created from.
	 */
	private static int res(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void listsTheConfiguredAccountsInOrder() {
		Context c = RuntimeEnvironment.getApplication();
		List<ThirdAppInfoDTO> apps = ThirdPartConfig.getInstance(c).getThirdPartList();
		for (List<ThirdAppInfoDTO> list : Arrays.asList(apps, new ThirdPartConfig_new().getThirdPartList(c),
				new ThirdPartConfig_new().getThirdPartListLogin(c))) {
			// ThirdPartConfig and both ThirdPartConfig_new lists must give the same first three
			// names in the same order.
			assertEquals("QQ新浪微博微信", list.get(0).getName() + list.get(1).getName() + list.get(2).getName());
		}
		ThirdManagerViewLVViewAdapter adapter = new ThirdManagerViewLVViewAdapter(c, apps);
		List<Integer> taps = new ArrayList<Integer>();
		// taps collects the position that each click passes to the callback.
		adapter.setButtonClick(taps::add);
		ListView list = new ListView(c);
		View qq = adapter.getView(0, null, list), sina = adapter.getView(1, null, list), wx = adapter.getView(2, null, list);
		// The first row shows the bound state with no description, and the second shows its
		// description and the unbound state.
		assertEquals("QQ\n已绑定\n|新浪微博\n绑定后可分享到微博\n未绑定\n", AppRun.texts(qq) + "|" + AppRun.texts(sina));
		assertEquals(c.getColor(R.color.color_boundstate_font_unbound), ((TextView) sina.findViewById(R.id.boundstate)).getCurrentTextColor());
		assertEquals(R.drawable.third_qq, res(((ImageView) qq.findViewById(R.id.imageicon)).getDrawable()));
		// The third row's icon has an intrinsic width of 48.
		assertEquals(48, ((ImageView) wx.findViewById(R.id.imageicon)).getDrawable().getIntrinsicWidth());
		// Backgrounds follow the position in the list: the top frame first, the middle frame
		// between, and the bottom frame last.
		assertEquals(Arrays.asList(R.drawable.setting_frame_up, R.drawable.setting_frame_middle, R.drawable.setting_frame_down),
				Arrays.asList(res(qq.getBackground()), res(sina.getBackground()), res(wx.getBackground())));
		sina.findViewById(R.id.boundstate).performClick();
		assertEquals(Arrays.asList(1), taps);

		// A one-item list uses the all-round frame. Passing the first row as convertView shows
		// that a reused view is filled with the new account's text.
		View lone = new ThirdManagerViewLVViewAdapter(c, apps.subList(2, 3)).getView(0, qq, list);
		assertEquals(R.drawable.setting_frame_all, res(lone.getBackground()));
		assertEquals("微信\n绑定后可用微信登录\n", AppRun.texts(lone));
	}
}
