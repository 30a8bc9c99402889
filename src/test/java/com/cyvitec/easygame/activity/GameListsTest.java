package com.cyvitec.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvitec.easygame.MainTab2Activity;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Issue 9 job 1: the game lists, paged as the list reaches its end; a row opens the game's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GameListsTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void hotGamesComeTenAtATimeAndARowOpensItsDetail() throws Exception {
		List<Application> hottest = EasyPlayService.getEasyPlayService("667003").getHotestApps(0, 20);
		MainTab2Activity tab = Robolectric.buildActivity(MainTab2Activity.class).setup().get();
		ListView list = tab.getListView();
		until(() -> list.getAdapter().getCount() > 1);
		// ten games and the "loading more" footer
		assertEquals(11, list.getAdapter().getCount());

		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> list.getAdapter().getCount() == hottest.size());
		assertEquals("No more games", ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(12);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		Application app = hottest.get(12);
		assertEquals(EasyGame_GameDetail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals((long) app.getId(), detail.getLongExtra("appID", 0));
		assertEquals(app.getAppName(), detail.getStringExtra("appName"));
		assertEquals(app.getId() + ".apk", detail.getStringExtra("packageAPKname"));
		assertEquals(0, detail.getIntExtra("tabpage", -1));
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
