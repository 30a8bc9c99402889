package com.cyvitec.easygame.utils;

import static com.cyvitec.easygame.download.Downloads.app;
import static com.cyvitec.easygame.download.Downloads.startService;
import static com.cyvitec.easygame.download.Downloads.state;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.LogoActivity;
import com.cyvitec.easygame.activity.DownloadManagerActivity;
import com.cyvitec.easygame.activity.EasyGame_ActivityPlace_Activity;
import com.cyvitec.easygame.activity.EasyGame_TempActivity;
import com.cyvitec.easygame.activity.EasyGame_WinnerList_Activity;
import com.cyvitec.easygame.activity.GameColumeActivity;
import com.cyvitec.easygame.activity.HotGameActivity;
import com.cyvitec.easygame.activity.PersonalActivity;
import com.cyvitec.easygame.activity.SettingsActivity;
import com.cyvitec.easygame.activity.SysInfoActivity;
import com.cyvitec.easygame.activity.TopGameListActivity;
import com.cyvitec.easygame.activity.VendorGameListActivity;
import com.cyvitec.easygame.download.Downloads;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.download.MultiDownloadServiceTestBase;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;
import com.privaria.xmpp.XMPPTransportSE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import standin.StandIn;

/** The stand-in's pushed notices reach the app through MultiDownloadService's callback. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends MultiDownloadServiceTestBase {
	/** MultiDownloadService runs and its HandleMsgCallBack is the one the XMPP transport calls. */
	private void listening() {
		service = startService();
		until(() -> {
			Object cb = ReflectionHelpers.getStaticField(XMPPTransportSE.class, "msgCallback");
			return cb != null && ReflectionHelpers.getField(cb, "mContext") == service.get();
		});
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf(app().getSystemService(NotificationManager.class));
	}

	/** Pushes a notice, numbered after the server's newest. */
	private static void push(String content, int type, Integer activityId) throws Exception {
		ActivityNotification n = new ActivityNotification();
		n.setId(EasyPlayService.getEasyPlayService("667003").getActivityNotification("gamefan01").get(0).getId() + 1);
		n.setNoticeTitle("Notice");
		n.setNoticeContent(content);
		n.setNoticeType(type);
		n.setActivityId(activityId);
		n.setCreateTime(new Date());
		StandIn.push(n);
	}

	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** The message notification once it tells this content. */
	private static Notification shown(String content) {
		until(() -> {
			Notification n = notifications().getNotification("msg", 4000);
			return n != null && n.tickerText.toString().equals(content);
		});
		return notifications().getNotification("msg", 4000);
	}

	@Test
	public void noticesShowWhenMessagesAreOnAndOpenTheScreenTheirTypeNames() throws Exception {
		listening();
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		TextView count = personal.findViewById(R.id.easygame_personal_msgcount);
		int before = Integer.parseInt(count.getText().toString());
		// "show messages" off in the settings: the notice is counted, not shown
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView switches = settings.findViewById(R.id.easygame_settings_lv1);
		switches.performItemClick(switches.getAdapter().getView(0, null, switches), 0, 0);
		push("Quiet notice", 1, null);
		until(() -> count.getText().toString().equals(String.valueOf(before + 1)));
		assertNull(notifications().getNotification("msg", 4000));
		switches.performItemClick(switches.getAdapter().getView(0, null, switches), 0, 0);

		String net = app().getString(R.string.easygame_netgame), pay = app().getString(R.string.easygame_paygame),
				pc = app().getString(R.string.easygame_pcgame);
		Object[][] screens = {
				{ SysInfoActivity.class },
				{ EasyGame_ActivityPlace_Activity.class, "activity_id", 12 },
				{ EasyGame_TempActivity.class, "typeid", 13 },
				{ HotGameActivity.class, "GameType", "Notice 4", "GameTypeId", 14, "isNotice", true },
				{ VendorGameListActivity.class, "GameId", 15, "GameType", "Notice 5" },
				{ GameColumeActivity.class, "GameType", "Notice 6", "GameId", 16 },
				{ TopGameListActivity.class, "GameType", -1, "GameTitle", net },
				{ TopGameListActivity.class, "GameType", -2, "GameTitle", pay },
				{ TopGameListActivity.class, "GameType", -3, "GameTitle", pc },
				{ EasyGame_WinnerList_Activity.class, "activity_id", 20 },
				{ SysInfoActivity.class } };
		for (int type = 1; type <= screens.length; type++) {
			push("Notice " + type, type, 10 + type);
			Intent tap = opens(shown("Notice " + type));
			Object[] screen = screens[type - 1];
			assertEquals("type " + type, ((Class<?>) screen[0]).getName(), tap.getComponent().getClassName());
			for (int i = 1; i < screen.length; i += 2)
				assertEquals("type " + type + " " + screen[i], screen[i + 1], tap.getExtras().get((String) screen[i]));
		}
	}

	@Test
	public void notice201LogsOutAndOpensThePersonalCentreWhichRefreshes() throws Exception {
		UserPreferenceUtil.setStringPref(app(), "username", "gamefan01");
		UserPreferenceUtil.setBooleanPref(app(), "isonline", true);
		listening();
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		TextView count = personal.findViewById(R.id.easygame_personal_msgcount);
		int before = Integer.parseInt(count.getText().toString());
		assertEquals(View.VISIBLE, personal.findViewById(R.id.easygame_personal_logininfor).getVisibility());

		push("A new activity starts", 2, 1);
		until(() -> count.getText().toString().equals(String.valueOf(before + 1)));

		push("201", 1, null);
		until(() -> notifications().getNotification(1014) != null
				&& personal.findViewById(R.id.easygame_personal_logoutinfor).getVisibility() == View.VISIBLE);
		assertFalse(UserPreferenceUtil.getBooleanPref(app(), "isonline", true));
		assertEquals(View.GONE, personal.findViewById(R.id.easygame_personal_logininfor).getVisibility());
		Intent tap = opens(notifications().getNotification(1014));
		assertEquals(PersonalActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("islogout", false));
	}

	@Test
	public void updateAndDownloadNotificationsOpenTheirTabsOfTheDownloadManager() throws Exception {
		// an installed game with a newer version on the server, as LogoActivity checks it
		Downloads.installOlderVersionOfGameOne();
		service = startService();
		Robolectric.buildActivity(LogoActivity.class).setup();
		until(() -> notifications().getNotification(3000) != null);

		Application a = EasyPlayService.getEasyPlayService("667003").getApplication(9);
		MultiDownloadService.startDownload(9, "9.apk", a.getDownloadUrl(), a.getAppName(), null, a.getSize(),
				a.getPackageName(), true);
		until(() -> state("9.apk") == 4 && notifications().getNotification("download", 2000) != null);

		assertEquals("DOWN", tab(opens(notifications().getNotification(3000))));
		assertEquals("APP", tab(opens(notifications().getNotification("download", 2000))));
	}

	private static String tab(Intent tap) {
		assertEquals(DownloadManagerActivity.class.getName(), tap.getComponent().getClassName());
		return Robolectric.buildActivity(DownloadManagerActivity.class, tap).setup().get().getTabHost().getCurrentTabTag();
	}
}
