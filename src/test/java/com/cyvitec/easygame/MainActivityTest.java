package com.cyvitec.easygame;

import static com.privaria.project.browser.Waiting.untilAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvitec.easygame.activity.DownloadManagerActivity;
import com.cyvitec.easygame.activity.EasyGame_ActivityList_Activity;
import com.cyvitec.easygame.activity.EasyGame_GameDetail_Activity;
import com.cyvitec.easygame.activity.EasyGame_NameList_Activity;
import com.cyvitec.easygame.activity.GameColumeActivity;
import com.cyvitec.easygame.activity.GuesslikeActivity;
import com.cyvitec.easygame.activity.HotGameActivity;
import com.cyvitec.easygame.activity.PersonalActivity;
import com.cyvitec.easygame.activity.SettingsActivity;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.project.browser.utils.ApplicationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EmbeddedActivities.ShadowEmbeddedActivity.class, EmbeddedActivities.ShadowRealActivityGroup.class,
		EmbeddedActivities.ShadowRealTabActivity.class, EmbeddedActivities.ShadowRealTabHost.class,
		EmbeddedActivities.ShadowRealTabSpec.class, EmbeddedActivities.ShadowRealListActivity.class })
public class MainActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		standin.StandIn.start();
		EmbeddedActivities.allow();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// the screens an earlier test left in the singleton's list
		ReflectionHelpers.setStaticField(MyApplication.class, "instance", null);
	}

	/** Lets the pages' last answers arrive here, not in the next test's looper. */
	@After
	public void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the game centre as the browser's games grid does: the splash, then the main screen it starts. */
	private MainActivity open() throws Exception {
		Intent intent = new Intent(app, LogoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
		Intent[] main = new Intent[1];
		untilAdvancingClock(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null
				&& main[0].getComponent().getClassName().equals(MainActivity.class.getName()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		assertTrue(logo.isFinishing());
		return activity;
	}

	private int id(String type, String name) {
		return ApplicationUtils.getResId(type, name, app.getPackageName());
	}

	private String started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private Activity page(MainActivity main, int index) throws Exception {
		((ViewPager) main.findViewById(id("id", "vPager"))).setCurrentItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		return main.manager.getActivity(new String[] { "A", "B", "C", "D" }[index]);
	}

	/** The title bar's buttons open their screens; a tab label shows its page and is marked; back quits. */
	@Test
	public void titleTabsAndBack() throws Exception {
		MainActivity main = open();
		int blue = app.getResources().getColor(id("color", "easygame_blue"));
		assertEquals(blue, ((TextView) main.findViewById(id("id", "text1"))).getCurrentTextColor());
		main.findViewById(id("id", "text3")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) main.findViewById(id("id", "vPager"))).getCurrentItem());
		assertEquals(blue, ((TextView) main.findViewById(id("id", "text3"))).getCurrentTextColor());
		assertTrue(blue != ((TextView) main.findViewById(id("id", "text1"))).getCurrentTextColor());

		shadowOf(app).clearNextStartedActivities();
		main.findViewById(id("id", "main_download")).performClick();
		assertEquals(DownloadManagerActivity.class.getName(), started());
		main.findViewById(id("id", "main_personal")).performClick();
		assertEquals(PersonalActivity.class.getName(), started());
		main.findViewById(id("id", "main_search")).performClick();
		assertEquals(GuesslikeActivity.class.getName(), started());
		main.findViewById(id("id", "main_setting")).performClick();
		assertEquals(SettingsActivity.class.getName(), started());

		main.manager.getActivity("C").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** The ad board shows the bundled layout, then the server's, which it keeps; an ad opens its screen. */
	@Test
	public void adBoard() throws Exception {
		MainActivity main = open();
		MainTab1Activity tab = (MainTab1Activity) main.manager.getActivity("A");
		ListView list = (ListView) tab.findViewById(id("id", "ad_listview"));
		// the server's layout has five rows, the bundled one three
		untilAdvancingClock(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertTrue(AppPreferencesUtil.getStringPref(app, "ad_main", "").contains("ad_vendor3.png"));
		ListAdapter ads = list.getAdapter();
		// each row shows just its displayed ads; the last row's are all hidden, so the row is
		String[] shown = { "13", "123", "134", "1234" };
		for (int r = 0; r < shown.length; r++) {
			View row = ads.getView(r, null, list);
			String slots = "";
			for (int s = 1; s <= 4; s++)
				slots += row.findViewById(id("id", "ad_" + s)).getVisibility() == View.VISIBLE ? s : "";
			assertEquals(shown[r], slots);
		}
		assertEquals(View.GONE, ads.getView(4, null, list).findViewById(id("id", "ad_ll")).getVisibility());
		// the fourth row's first ad is game type 2
		shadowOf(app).clearNextStartedActivities();
		ads.getView(3, null, list).findViewById(id("id", "ad_1")).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(HotGameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("GameTypeId", -1));
		assertEquals("动作射击", intent.getStringExtra("GameType"));
	}

	/** The hot games page lists the server's hottest games; a row opens the game's detail. */
	@Test
	public void hotGames() throws Exception {
		MainActivity main = open();
		Activity tab = page(main, 1);
		ListView list = (ListView) tab.findViewById(android.R.id.list);
		untilAdvancingClock(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
		shadowOf(app).clearNextStartedActivities();
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(EasyGame_GameDetail_Activity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getLongExtra("appID", 0) > 0);
	}

	/** The columns page lists the server's columns; a row opens the column. */
	@Test
	public void columns() throws Exception {
		MainActivity main = open();
		Activity tab = page(main, 2);
		ListView list = (ListView) tab.findViewById(android.R.id.list);
		untilAdvancingClock(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新游推荐", ((TextView) row.findViewById(id("id", "easygame_item_title"))).getText().toString());
		shadowOf(app).clearNextStartedActivities();
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(GameColumeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("经典必玩", intent.getStringExtra("GameType"));
		assertEquals(2, intent.getIntExtra("GameId", -1));
	}

	/** The activities page opens on the open activities; its buttons switch the tabs. */
	@Test
	public void activitiesHub() throws Exception {
		MainActivity main = open();
		page(main, 2);
		MainTab4Activity hub = (MainTab4Activity) page(main, 3);
		assertTrue(((RadioButton) hub.findViewById(id("id", "easygame_radio_button_update"))).isChecked());
		assertTrue(hub.getCurrentActivity() instanceof EasyGame_ActivityList_Activity);
		ListView list = (ListView) hub.getCurrentActivity().findViewById(id("id", "easygame_activity_list"));
		// the lottery row, then the open activities
		untilAdvancingClock(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		((RadioButton) hub.findViewById(id("id", "easygame_radio_button_order"))).setChecked(true);
		assertTrue(hub.getCurrentActivity() instanceof EasyGame_NameList_Activity);
		assertNotNull(((TabHost) hub.findViewById(android.R.id.tabhost)).getCurrentView());
	}
}
