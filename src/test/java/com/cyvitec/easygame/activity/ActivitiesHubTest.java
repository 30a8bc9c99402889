package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.loggedIn;
import static com.cyvitec.easygame.activity.Screens.eps;
import static com.cyvitec.easygame.activity.Screens.string;
import static com.cyvitec.easygame.activity.Screens.toast;
import static com.privaria.project.browser.Waiting.untilAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvitec.easygame.EmbeddedActivities;
import com.cyvitec.easygame.MainTab4Activity;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The activities hub's tabs: the open activities (with the lottery row), the closed ones and mine, paged. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EmbeddedActivities.ShadowEmbeddedActivity.class, EmbeddedActivities.ShadowRealActivityGroup.class,
		EmbeddedActivities.ShadowRealTabActivity.class, EmbeddedActivities.ShadowRealTabHost.class,
		EmbeddedActivities.ShadowRealTabSpec.class, EmbeddedActivities.ShadowRealListActivity.class })
public class ActivitiesHubTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void embedded() throws Exception {
		EmbeddedActivities.allow();
	}

	/** Scrolls to the last row and lets the list's scroll listener ask for the next page. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.easygame_activity_name)).getText().toString();
	}

	/** The screen a tap on a row started, with the activity it names. */
	private static void opens(ListView list, int row, Class<?> screen, int activityId) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(activityId, started.getIntExtra("activity_id", 0));
	}

	@Test
	public void pagesTheOpenClosedAndMyActivities() {
		loggedIn("gamefan01", "secret01");
		UserPreferenceUtil.setStringPref(RuntimeEnvironment.getApplication(), "point", "320");
		ActivityController<MainTab4Activity> inHub = Robolectric.buildActivity(MainTab4Activity.class).setup();
		MainTab4Activity hub = inHub.get();

		// open: the lottery row with the user's points, then three a page until there are no more
		ListView open = hub.getCurrentActivity().findViewById(R.id.easygame_activity_list);
		List<Activity> opened = eps().getOpenActivities(0, 100);
		untilAdvancingClock(() -> open.getAdapter().getCount() == 1 + 3 + 1);
		View lottery = shadowOf(open).getHeaderViews().get(0);
		assertEquals(string(R.string.easygame_personal_point_header) + "320",
				((TextView) lottery.findViewById(R.id.easygame_activity_validity)).getText().toString());
		scrollToEnd(open);
		untilAdvancingClock(() -> open.getAdapter().getCount() == 1 + 6 + 1);
		toast(() -> scrollToEnd(open), R.string.easygame_loadmorenoactivity);
		assertEquals(1 + opened.size(), open.getAdapter().getCount());
		assertEquals(opened.get(5).getTitle(), title(open, 6));
		lottery.performClick();
		assertEquals(Easygame_AcquirePrize_Activity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		opens(open, 2, EasyGame_ActivityPlace_Activity.class, opened.get(1).getId());

		// closed: a tap shows the winners
		((RadioButton) hub.findViewById(R.id.easygame_radio_button_order)).setChecked(true);
		ListView closed = hub.getCurrentActivity().findViewById(R.id.easygame_name_list);
		List<Activity> ended = eps().getClosedActivities(0, 100);
		untilAdvancingClock(() -> closed.getAdapter().getCount() == ended.size() + 1);
		toast(() -> scrollToEnd(closed), R.string.easygame_loadmorenoactivity);
		assertEquals(ended.get(0).getTitle(), title(closed, 0));
		opens(closed, 0, EasyGame_WinnerList_Activity.class, ended.get(0).getId());

		// mine: an open one shows the activity, a closed one its winners
		((RadioButton) hub.findViewById(R.id.easygame_radio_button_commend)).setChecked(true);
		assertTrue(hub.getCurrentActivity() instanceof EasyGame_MyActivity_Activity);
		assertEquals(View.GONE, hub.getCurrentActivity().findViewById(R.id.myactivity_title).getVisibility());
		ListView mine = hub.getCurrentActivity().findViewById(R.id.easygame_myactivity_list);
		List<Activity> joined = eps().getUserAttendActivities(0, 10, "gamefan01");
		untilAdvancingClock(() -> mine.getAdapter().getCount() == 3 + 1);
		scrollToEnd(mine);
		untilAdvancingClock(() -> mine.getFooterViewsCount() == 0);
		assertEquals(joined.size(), mine.getAdapter().getCount());
		assertEquals(joined.get(3).getTitle(), title(mine, 3));
		for (int i = 0; i < 2; i++)
			opens(mine, i, joined.get(i).getClosed() ? EasyGame_WinnerList_Activity.class : EasyGame_ActivityPlace_Activity.class,
					joined.get(i).getId());

		// back after joining one more (the latest begun): the first page again, the new one on top, then paged to the end
		assertEquals(0, eps().addActivityRecord(6, "gamefan01"));
		String latest = eps().getActivity(6).getTitle();
		inHub.pause().resume();
		untilAdvancingClock(() -> mine.getAdapter().getCount() == 3 + 1 && title(mine, 0).equals(latest));
		scrollToEnd(mine);
		untilAdvancingClock(() -> mine.getFooterViewsCount() == 0);
		assertEquals(joined.size() + 1, mine.getAdapter().getCount());
	}
}
