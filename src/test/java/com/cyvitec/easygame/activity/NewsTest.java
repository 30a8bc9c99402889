package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Screens.eps;
import static com.cyvitec.easygame.activity.Screens.newUser;
import static com.cyvitec.easygame.activity.Screens.string;
import static com.privaria.project.browser.Waiting.untilAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvitec.easygame.widget.PullDownListView;
import com.privaria.easyplay.bean.rom.Comment;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The news feed: the list, more, pull to refresh, the type filter; an item opens its game, comments or activity. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	private static void pull(PullDownListView view, float dy) {
		long now = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 20 },
				{ MotionEvent.ACTION_MOVE, (int) dy }, { MotionEvent.ACTION_UP, (int) dy } })
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 10, 10 + e[1], 0));
	}

	/** The screen a tap on a row started. */
	private static Intent tap(EasyGame_News_Activity news, ListView list, int row) {
		shadowOf(list).performItemClick(row);
		Intent[] started = new Intent[1];
		untilAdvancingClock(() -> (started[0] = shadowOf(news).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void listsRefreshesFiltersAndOpensWhatAnItemIsAbout() throws Exception {
		EasyGame_News_Activity news = Robolectric.buildActivity(EasyGame_News_Activity.class).setup().get();
		PullDownListView pull = news.findViewById(R.id.sreach_list);
		ListView list = pull.getListView();
		int all = eps().getNews().size();
		untilAdvancingClock(() -> list.getAdapter() != null && list.getAdapter().getCount() == all + 1);
		// a game news item opens the game
		int row = 0;
		while (((News) list.getAdapter().getItem(row)).getNewsSubType() != News.NewsType.GAME_USUALLY_NEWS.getIndex())
			row++;
		News first = (News) list.getAdapter().getItem(row);
		Intent game = tap(news, list, row);
		assertEquals(EasyGame_GameDetail_Activity.class.getName(), game.getComponent().getClassName());
		assertEquals((long) first.getAssociationId(), game.getLongExtra("appID", 0));

		// more: nothing after the last one
		TextView more = list.findViewById(R.id.pulllist_more_text);
		((android.view.View) more.getParent()).performClick();
		untilAdvancingClock(() -> string(R.string.easygame_pulllist_nomore).equals(more.getText().toString()));
		assertEquals(all + 1, list.getAdapter().getCount());

		// pulled down: a new comment's news comes first and opens the game's comments
		Comment c = new Comment();
		c.setAppId(15);
		c.setUserName(newUser("news"));
		c.setContent("refreshed " + System.nanoTime());
		eps().addComment(c);
		pull(pull, 400);
		untilAdvancingClock(() -> list.getAdapter().getCount() > 1 && c.getContent().equals(((News) list.getAdapter().getItem(0)).getNewsText()));
		Intent comments = tap(news, list, 0);
		assertEquals(15L, comments.getLongExtra("appID", 0));
		assertEquals(1, comments.getIntExtra("tabpage", 0));

		// the activity news only; one opens its activity
		news.findViewById(R.id.header_rbtn_img).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(filter.isShowing());
		filter.getContentView().findViewById(R.id.rb_activity_news).performClick();
		untilAdvancingClock(() -> list.getAdapter().getCount() > 2
				&& ((News) list.getAdapter().getItem(0)).getNewsSubType() == News.NewsType.ACTIVITY_NEWS.getIndex()
				&& ((News) list.getAdapter().getItem(1)).getNewsSubType() == News.NewsType.ACTIVITY_NEWS.getIndex());
		News second = (News) list.getAdapter().getItem(1);
		Intent activity = tap(news, list, 1);
		assertEquals(EasyGame_ActivityPlace_Activity.class.getName(), activity.getComponent().getClassName());
		assertEquals((int) second.getAssociationId(), activity.getIntExtra("activity_id", 0));

		// a filter with no news: an empty list, not the last filter's rows
		withoutNews(() -> {
			news.findViewById(R.id.header_rbtn_img).performClick();
			filter.getContentView().findViewById(R.id.rb_comments_news).performClick();
			untilAdvancingClock(() -> list.getCount() == 1);
		});
	}

	/** Runs the action while the stand-in (its copy in the JVM's class loader) keeps no news. */
	private static void withoutNews(Runnable action) throws Exception {
		Field data = Class.forName("standin.Store", true, ClassLoader.getSystemClassLoader()).getDeclaredField("data");
		data.setAccessible(true);
		Field news = data.getType().getDeclaredField("news");
		news.setAccessible(true);
		Object kept = news.get(data.get(null));
		news.set(data.get(null), new ArrayList<>());
		try {
			action.run();
		} finally {
			news.set(data.get(null), kept);
		}
	}
}
