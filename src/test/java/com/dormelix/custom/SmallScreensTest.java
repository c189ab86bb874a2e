package com.dormelix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dormelix.custom.activity.AboutActivity;
import com.dormelix.custom.activity.MySetActivity;
import com.dormelix.custom.activity.ShareActivity;
import com.dormelix.custom.activity.SuggestActivity;
import com.dormelix.custom.activity.widget.UpdateAppDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmallScreensTest extends AppTest {

	@Test
	public void suggestNeedsTextAndShowsItBack() {
		SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		assertEquals("投诉与建议", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		a.findViewById(R.id.suggest_commit_btn).performClick();
		assertEquals("亲，您没有意见或者建议吗？", toast());
		((EditText) a.findViewById(R.id.suggest_input)).setText("司机很准时");
		a.findViewById(R.id.suggest_commit_btn).performClick();
		assertEquals("司机很准时", toast());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutSettingsAndShareShowTheirTitleAndGoBack() {
		Class<?>[] screens = { AboutActivity.class, MySetActivity.class, ShareActivity.class };
		String[] titles = { "关于我们", "设置", "分享" };
		for (int i = 0; i < screens.length; i++) {
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			assertFalse(a.isFinishing());
			a.findViewById(R.id.btn_back).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void updateDialogIsCenteredOpaqueAndHandsOutItsImage() {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		UpdateAppDialog dialog = new UpdateAppDialog(a);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.CENTER, lp.gravity);
		assertEquals(1.0f, lp.alpha, 0);
		assertSame(dialog.findViewById(R.id.update_view_image), dialog.getImg());
	}
}
