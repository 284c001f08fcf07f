/*
 * Exercises SearchFragmentView on a plain activity: typing shows the delete button, search and
 * delete reach their listeners, blank text is cleared, and a recognizer result picked from a
 * dialog fills the box. The second test turns on voice search with no recognizer installed. It
 * redirects the handler's download URL to a stub-served file, then follows the confirm dialog
 * through the download to an install intent and a success toast.
 */
package com.jh.common.search.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.jh.AppRun;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.test.R;
import com.jh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentViewTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets its own activity and view.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final SearchFragmentView view = new SearchFragmentView(activity);

	@Test
	public void typesDeletesSearchesAndTakesARecognizerResult() {
		List<String> calls = new ArrayList<String>();
		view.setDeleteTextListener(() -> calls.add("delete"));
		view.setSearchListener(text -> calls.add(text));
		TextView box = view.findViewById(R.id.common_search_auto_text_content);
		View delete = view.findViewById(R.id.common_search_delete);
		box.setText("新闻");
		assertEquals(View.VISIBLE, delete.getVisibility());
		view.findViewById(R.id.common_search_result).performClick();
		delete.performClick();
		assertEquals(View.GONE, delete.getVisibility());
		// Only the first eleven characters are compared: the searched text followed by the delete
		// callback. Any later calls in the list do not affect the check.
		assertEquals("[新闻, delete", calls.toString().substring(0, 11));
		// A single space ends up as an empty box.
		view.setText(" ");
		assertEquals("", box.getText().toString());
		view.showSelectDialog(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("体育", "财经"))));
		// Item 1 of the offered results is 财经, which becomes the box's text.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("财经", box.getText().toString());
	}

	@Test
	public void withoutARecognizerTheVoiceButtonDownloadsAndInstallsOne() throws Exception {
		AppRun.startServer();
		StubServer.FILES.mkdirs();
		Files.write(new File(StubServer.FILES, "voice.apk").toPath(), "apk".getBytes());
		view.setIsSoundSearch(true);
		// The handler is a private field, so it is read by reflection to swap its download URL.
		SearchFragmentView.SearchHandler handler = ReflectionHelpers.getField(view, "handler");
		// the recognizer that gets installed comes over TLS, not plain HTTP
		assertTrue(handler.getDownSoundHttpUrl().startsWith("https://"));
		handler.setDownSoundHttpUrl(
				AddressConfig.getInstance().getFileServerAddress() + "FileManage/GetFile?fileURL=voice.apk");
		view.findViewById(R.id.common_search_igbt_sound).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file's length of 3 matches the three bytes "apk" served as voice.apk.
		assertEquals(3, new File(install.getData().getPath()).length());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
	}
}
