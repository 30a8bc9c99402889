package com.cyvitec.easygame.activity;

import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;

/** Search by a keyword, by a hot word and by the word cloud; voice search offers its download. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void keywordHotWordAndWordCloudFindGames() throws Exception {
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		GuesslikeActivity search = Robolectric.buildActivity(GuesslikeActivity.class).setup().get();
		ListView results = search.findViewById(R.id.easygame_searchlist);

		// a keyword
		List<Application> found = eps.getAppsByKeyword("赛车");
		((EditText) search.findViewById(R.id.easygame_text_search)).setText("赛车");
		search.findViewById(R.id.easygame_search).performClick();
		until(() -> results.getAdapter() != null);
		assertEquals("共找到" + found.size() + "款游戏", text(search, R.id.easygame_searchresult));
		assertEquals(found.size(), results.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.easygame_tabhost).getVisibility());
		shadowOf(results).performItemClick(0);
		assertEquals((long) found.get(0).getId(), shadowOf(search).getNextStartedActivity().getLongExtra("appID", 0));

		// a hot word, in the second tab
		ShadowTabHost tabs = shadowOf((TabHost) search.findViewById(R.id.easygame_tabhost));
		ActivityController<GuesslikeTab2Actvity> hot = Robolectric.buildActivity(GuesslikeTab2Actvity.class, content(tabs, "tab2"));
		shadowOf(hot.get()).setParent(search);
		ListView words = hot.setup().get().getListView();
		until(() -> words.getAdapter() != null);
		assertEquals(eps.getDefaultSearchKeyWords().size(), words.getAdapter().getCount());
		String word = text(words.getAdapter().getView(0, null, words), R.id.easygame_item_title);
		shadowOf(words).performItemClick(0);
		List<Application> byWord = eps.getAppsByKeyword(word);
		until(() -> text(search, R.id.easygame_text_search).equals(word));
		assertEquals("共找到" + byWord.size() + "款游戏", text(search, R.id.easygame_searchresult));
		assertEquals(byWord.get(0).getId(), ((Application) results.getAdapter().getItem(0)).getId());

		// the word cloud, in the first tab: a tapped word opens its game
		GuesslikeTab1Activity cloud = Robolectric.buildActivity(GuesslikeTab1Activity.class, content(tabs, "tab1")).setup().get();
		RelativeLayout box = cloud.findViewById(R.id.easygame_rlGuessLike);
		until(() -> box.getChildCount() > 0);
		TextView tapped = (TextView) box.getChildAt(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			tapped.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
		Intent detail = shadowOf(cloud).getNextStartedActivity();
		assertEquals((long) eps.getAppsByKeyword(tapped.getText().toString()).get(0).getId(), detail.getLongExtra("appID", 0));

		// voice: no recognizer here, so the download of one is offered
		search.findViewById(R.id.easygame_search_mic).performClick();
		assertEquals("本机不支持语音搜索", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent view = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://cdn.gamevendor.example/lmstation/GoogleVoice.apk"), view.getData());
	}

	/** The intent a tab was given (Robolectric's TabHost starts no child screens). */
	private static Intent content(ShadowTabHost tabs, String tag) {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
		return spec.getContentAsIntent();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
