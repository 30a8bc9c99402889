package com.cyvitec.easygame.activity;

import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvitec.easygame.download.Downloads;
import com.cyvitec.easygame.download.MultiDownloadServiceTestBase;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game detail, opened by the deep link; like once, comment, news, share. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest extends MultiDownloadServiceTestBase {
	private static final int GAME = 11;
	private static final int DOWNLOADED = 12;

	@After
	@Override
	public void stopService() {
		if (service != null) {
			// what the last taps queued runs while the service still runs
			shadowOf(Looper.getMainLooper()).idle();
		}
		super.stopService();
	}

	@Test
	public void detailLikesOnceCommentsListsNewsAndShares() throws Exception {
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		Application game = eps.getApplication(GAME);
		int points = eps.getUserInfo("gamefan01").getIntegralValue();

		Context app = RuntimeEnvironment.getApplication();
		EasyGame_GameDetail_Activity detail = open(GAME);
		assertEquals(game.getAppName(), ((TextView) detail.findViewById(R.id.header_text)).getText().toString());
		ShadowTabHost tabs = shadowOf((TabHost) detail.findViewById(android.R.id.tabhost));

		// intro: the game and its pictures; the view is recorded; a like counts once
		int clicks = eps.addAppClickRecord(GAME, 0, "667003");
		EasyGame_GameDetail_Tab1Activity intro = Robolectric
				.buildActivity(EasyGame_GameDetail_Tab1Activity.class, content(tabs)).setup().get();
		assertEquals("类型：" + game.getAppTypeName(), text(intro, R.id.easygame_detail_typetv));
		assertEquals(game.getPics().size(), ((Gallery) intro.findViewById(R.id.easygame_recommend_gallery)).getAdapter().getCount());
		// each look adds a click of its own: the screen's shows as one more
		int[] looks = { 0 };
		until(() -> eps.addAppClickRecord(GAME, 0, "667003") - clicks - ++looks[0] == 1);
		assertEquals("版本：" + game.getVersion(), text(intro, R.id.easygame_detail_versiontv));
		assertEquals("下载", text(intro, R.id.easygame_detail_lbtnll));
		intro.findViewById(R.id.easygame_detail_ding_img).performClick();
		until(() -> like(eps) == game.getDingNum() + 1);
		assertEquals(String.valueOf(game.getDingNum() + 1), text(intro, R.id.easygame_detail_ding_tv));
		intro.findViewById(R.id.easygame_detail_ding_img).performClick();
		assertEquals("您已经顶过了", ShadowToast.getTextOfLatestToast());
		assertEquals(game.getDingNum() + 1, like(eps));

		// comments: logged out, sending opens the login; logged in, the comment is stored and points added
		((RadioButton) detail.findViewById(R.id.easygame_radio_button_update)).setChecked(true);
		EasyGame_GameDetail_Tab2Activity comments = Robolectric
				.buildActivity(EasyGame_GameDetail_Tab2Activity.class, content(tabs)).setup().get();
		ListView list = comments.findViewById(R.id.easygame_gamedetail_tab2_listview);
		int before = eps.getAppComment(GAME).size();
		until(() -> list.getAdapter() != null);
		assertEquals(before, list.getAdapter().getCount());
		EditText field = comments.findViewById(R.id.easygame_gamedetail_tab2_editext);
		field.setText("Fast and fun");
		comments.findViewById(R.id.easygame_gamedetail_tab2_sendbtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

		// as LoginActivity leaves them
		Account.loggedIn("gamefan01", "secret01");
		UserPreferenceUtil.setStringPref(app, "id", "1");
		UserPreferenceUtil.setStringPref(app, "point", String.valueOf(points));
		comments.findViewById(R.id.easygame_gamedetail_tab2_sendbtn).performClick();
		until(() -> UserPreferenceUtil.getStringPref(app, "point", "").equals(String.valueOf(points + 2)));
		List<Comment> stored = eps.getAppComment(GAME);
		assertEquals(before + 1, stored.size());
		assertEquals("Fast and fun", stored.get(0).getContent());
		assertEquals("gamefan01", stored.get(0).getUserName());
		assertEquals(points + 2, (int) eps.getUserInfo("gamefan01").getIntegralValue());
		assertEquals("Fast and fun", text(list.getAdapter().getView(0, null, list), R.id.usercomment_content));
		assertEquals("(" + (before + 1) + ")评论", text(detail, R.id.easygame_radio_button_update));

		// news: the game's news, with the new comment's
		((RadioButton) detail.findViewById(R.id.easygame_radio_button_order)).setChecked(true);
		EasyGame_GameDetail_Tab3Activity news = Robolectric
				.buildActivity(EasyGame_GameDetail_Tab3Activity.class, content(tabs)).setup().get();
		ListView newsList = news.findViewById(R.id.easygame_gamedetailtab3_listview);
		until(() -> newsList.getAdapter() != null);
		assertEquals(eps.getAppNews(GAME).size(), newsList.getAdapter().getCount());
		assertEquals("Fast and fun", text(newsList.getAdapter().getView(0, null, newsList), R.id.news_name));

		// share from the header
		detail.findViewById(R.id.header_rbtn_img).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(game.getAppName()));
	}

	/** The intro's buttons follow the game's download: download, pause, resume, install, delete; later, cancel; uninstall. */
	@Test
	public void introButtonsFollowTheDownload() throws Exception {
		service = Downloads.startService();
		Application game = EasyPlayService.getEasyPlayService("667003").getApplication(DOWNLOADED);
		EasyGame_GameDetail_Activity detail = open(DOWNLOADED);
		ActivityController<EasyGame_GameDetail_Tab1Activity> tab = Robolectric.buildActivity(
				EasyGame_GameDetail_Tab1Activity.class, content(shadowOf((TabHost) detail.findViewById(android.R.id.tabhost))));
		EasyGame_GameDetail_Tab1Activity intro = tab.setup().get();
		String apk = DOWNLOADED + ".apk";
		assertEquals("下载", text(intro, R.id.easygame_detail_lbtnll));
		assertEquals("稍后下载", text(intro, R.id.easygame_detail_rbtnll));

		intro.findViewById(R.id.easygame_detail_lbtnll).performClick();
		until(() -> Downloads.state(apk) == 2);
		assertEquals(View.VISIBLE, intro.findViewById(R.id.easygame_detial_downloadrl).getVisibility());
		assertEquals("暂停", text(intro, R.id.easygame_detail_lbtnrl));
		assertEquals("取消", text(intro, R.id.easygame_detail_rbtnrl));
		intro.findViewById(R.id.easygame_detail_lbtnrl).performClick();
		until(() -> Downloads.state(apk) == 3);
		assertEquals("继续", text(intro, R.id.easygame_detail_lbtnrl));
		assertEquals("已暂停", text(intro, R.id.easygame_downloadbar_text));
		intro.findViewById(R.id.easygame_detail_lbtnrl).performClick();
		until(() -> Downloads.state(apk) == 4 && "安装".equals(text(intro, R.id.easygame_detail_lbtnll)));
		assertTrue(Downloads.sameAsServed(apk, DOWNLOADED));
		assertEquals(View.GONE, intro.findViewById(R.id.easygame_detial_downloadrl).getVisibility());
		assertEquals("删除", text(intro, R.id.easygame_detail_rbtnll));
		intro.findViewById(R.id.easygame_detail_lbtnll).performClick();
		Intent install = shadowOf(intro).getNextStartedActivity();
		assertEquals(Uri.fromFile(Downloads.file(apk)), install.getData());
		intro.findViewById(R.id.easygame_detail_rbtnll).performClick();
		assertFalse(Downloads.file(apk).exists());
		assertEquals(0, Downloads.state(apk));
		assertEquals("下载", text(intro, R.id.easygame_detail_lbtnll));

		// later, then cancelled
		intro.findViewById(R.id.easygame_detail_rbtnll).performClick();
		assertEquals(6, Downloads.state(apk));
		assertEquals("开始", text(intro, R.id.easygame_detail_lbtnll));
		assertEquals("取消", text(intro, R.id.easygame_detail_rbtnll));
		intro.findViewById(R.id.easygame_detail_rbtnll).performClick();
		assertEquals(0, Downloads.state(apk));

		// installed: open or uninstall
		Downloads.install(game.getPackageName(), 1);
		tab.pause().resume();
		assertEquals("打开", text(intro, R.id.easygame_detail_lbtnll));
		intro.findViewById(R.id.easygame_detail_rbtnll).performClick();
		Intent remove = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, remove.getAction());
		assertEquals(Uri.parse("package:" + game.getPackageName()), remove.getData());
	}

	/** A notice of type 3 opens the deep link, which opens the game's detail and closes. */
	private static EasyGame_GameDetail_Activity open(int game) {
		Intent link = new Intent(RuntimeEnvironment.getApplication(), EasyGame_TempActivity.class).putExtra("typeid", game);
		EasyGame_TempActivity temp = Robolectric.buildActivity(EasyGame_TempActivity.class, link).setup().get();
		until(temp::isFinishing);
		return Account.next(temp, EasyGame_GameDetail_Activity.class);
	}

	/** The intent the detail gave its current tab (Robolectric's TabHost starts no child screens). */
	private static Intent content(ShadowTabHost tabs) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getCurrentTabSpec());
		return spec.getContentAsIntent();
	}

	private static int like(EasyPlayService eps) {
		return eps.getApplication(GAME).getDingNum();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
