package com.cyvitec.easygame.activity;

import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvitec.easygame.MainTab2Activity;
import com.cyvitec.easygame.download.Downloads;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;

/** The game lists, paged as the list reaches its end; a row opens the game's detail. */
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
		assertEquals("没有更多游戏了", ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(12);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		Application app = hottest.get(12);
		assertEquals(EasyGame_GameDetail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals((long) app.getId(), detail.getLongExtra("appID", 0));
		assertEquals(app.getAppName(), detail.getStringExtra("appName"));
		assertEquals(app.getId() + ".apk", detail.getStringExtra("packageAPKname"));
		assertEquals(0, detail.getIntExtra("tabpage", -1));
	}

	/** A type's charts (as an ad of type 3 opens them): each tab lists that type's games; a game queued for later starts from its row. */
	@Test
	public void aTypesAllTimeChartListsItsGamesByDownloads() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotGameActivity.class)
				.putExtra("GameType", "棋牌桌游").putExtra("GameTypeId", 5);
		HotGameActivity charts = Robolectric.buildActivity(HotGameActivity.class, intent).setup().get();
		assertEquals("棋牌桌游排行榜", ((TextView) charts.findViewById(R.id.easygame_list_name)).getText().toString());
		((RadioButton) charts.findViewById(R.id.easygame_radio_button_order)).setChecked(true);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(charts.getTabHost()).getCurrentTabSpec());
		Intent tab = spec.getContentAsIntent();
		assertEquals(RankPaihangGameActivity.class.getName(), tab.getComponent().getClassName());

		RankPaihangGameActivity allTime = Robolectric.buildActivity(RankPaihangGameActivity.class, tab).setup().get();
		ListView list = allTime.getListView();
		until(() -> list.getAdapter().getCount() == 3);
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++)
			ids[i] = ((Application) list.getAdapter().getItem(i)).getId();
		// the type's three games, most downloaded first
		assertArrayEquals(new int[] { 13, 14, 15 }, ids);

		// "download later" (as the game's detail queues it): the row offers the download, and a tap starts it
		ServiceController<MultiDownloadService> service = Downloads.startService();
		Application later = (Application) list.getAdapter().getItem(0);
		MultiDownloadService.delayDownload(13, "13.apk", later.getDownloadUrl(), later.getAppName(), null, later.getSize(),
				later.getPackageName(), true);
		TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.easygame_item_btnstates);
		assertEquals(allTime.getString(R.string.easygame_down_free), state.getText().toString());
		state.performClick();
		until(() -> Downloads.state("13.apk") == 4);
		MultiDownloadService.removeRecordByName("13.apk");
		service.destroy();
	}
}
