package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.touch;
import static com.cyvitec.easygame.activity.Screens.eps;
import static com.cyvitec.easygame.activity.Screens.string;
import static com.privaria.project.browser.Waiting.untilAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The points rules, fetched once, shown and kept, then shown from what is kept. */
@RunWith(RobolectricTestRunner.class)
public class PointsPlanTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void fetchesTheRulesOnceThenShowsTheKeptOnes() {
		// nothing kept: the rules are fetched, shown on this visit and kept
		List<RewardIntegralPlan> plans = eps().getRewardIntegralPlans();
		EasyGame_PointsPlan_Activity first = Robolectric.buildActivity(EasyGame_PointsPlan_Activity.class).setup().get();
		ListView fetched = first.findViewById(R.id.easygame_pointsplan_lv);
		untilAdvancingClock(() -> fetched.getAdapter() != null);
		assertEquals(plans.size(), fetched.getAdapter().getCount());
		assertTrue(UserPreferenceUtil.getStringPref(RuntimeEnvironment.getApplication(), "pointsplan", "").length() > 0);
		touch(first.findViewById(R.id.easygame_ppexit));
		assertTrue(first.isFinishing());

		// the next visit shows the kept ones at once
		EasyGame_PointsPlan_Activity next = Robolectric.buildActivity(EasyGame_PointsPlan_Activity.class).setup().get();
		ListView list = next.findViewById(R.id.easygame_pointsplan_lv);
		assertEquals(plans.size(), list.getAdapter().getCount());
		for (int i : new int[] { 0, 1 }) {
			RewardIntegralPlan p = plans.get(i);
			TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.easygame_pointsplan_tv2);
			// a remark stands in brackets after the points, none without one
			assertEquals(p.getRule() + string(R.string.easygame_jh) + p.getRewardIntegral()
					+ (p.getRemark().isEmpty() ? "" : string(R.string.easygame_kh1) + p.getRemark() + string(R.string.easygame_kh2)),
					text.getText().toString());
		}
	}
}
