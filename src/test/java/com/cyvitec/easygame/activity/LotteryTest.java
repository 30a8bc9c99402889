package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.loggedIn;
import static com.cyvitec.easygame.activity.Account.touch;
import static com.cyvitec.easygame.activity.Screens.eps;
import static com.cyvitec.easygame.activity.Screens.newUser;
import static com.cyvitec.easygame.activity.Screens.string;
import static com.cyvitec.easygame.activity.Screens.toast;
import static com.privaria.project.browser.Waiting.untilAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privaria.easyplay.bean.rom.LotteryPrize;
import com.privaria.easyplay.bean.rom.Prize;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The lottery lobby (tiers, points), the shake draw through the sensor, its result. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void aShakeDrawsAPrizeOfTheTierTheUsersPointsReach() {
		// someone has won before (a draw may win nothing)
		for (int i = 0; i < 100 && eps().getLotteryWinPrizes().isEmpty(); i++)
			eps().getLotteryPrize(newUser("winner"), LotteryPrize.LOTTERY_TYPE.CONSUM50POINTS.getIndex());
		String user = newUser("lucky");
		loggedIn(user, "secret77");
		ActivityController<Easygame_AcquirePrize_Activity> inLobby = Robolectric.buildActivity(Easygame_AcquirePrize_Activity.class).setup();
		Easygame_AcquirePrize_Activity lobby = inLobby.get();
		TextView info = lobby.findViewById(R.id.easygame_userinfo);
		GridView prizes = lobby.findViewById(R.id.easygame_acquireprize_gv);
		untilAdvancingClock(() -> info.length() > 0 && prizes.getAdapter() != null);
		assertEquals(user + string(R.string.easygame_personal_point_header) + 50, info.getText().toString());
		assertEquals(4, prizes.getAdapter().getCount());
		lobby.findViewById(R.id.easygame_acquire_header).findViewById(R.id.header_rbtn_img).performClick();
		assertEquals(EasyGame_PointsPlan_Activity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());

		// 50 points don't reach the 150 tier
		touch(lobby.findViewById(R.id.easygame_plan2));
		toast(() -> touch(lobby.findViewById(R.id.easygame_startacquiprizebtn)), R.string.easygame_nopoints);
		touch(lobby.findViewById(R.id.easygame_plan1));
		touch(lobby.findViewById(R.id.easygame_startacquiprizebtn));
		Intent shake = shadowOf(lobby).getNextStartedActivity();
		assertEquals(user, shake.getStringExtra("username"));

		SensorManager sensors = (SensorManager) lobby.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// left and come back to: a phone at rest draws nothing; a shake draws once
		EasyGame_YaoYao_Activity yaoyao = Robolectric.buildActivity(EasyGame_YaoYao_Activity.class, shake).setup().pause().resume().get();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 18, 3, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { -17, 2, 9.8f }).build());
		untilAdvancingClock(yaoyao::isFinishing);
		Intent result = shadowOf(yaoyao).getNextStartedActivity();
		String won = result.getStringExtra("prizename");
		int value = 0;
		for (Prize p : eps().getLotteryPrizes())
			if (p.getConsumptionPoints() == 50 && p.getPrizeName().equals(won))
				value = p.getIntegralValue();
		assertEquals(50 - 50 + value, (int) eps().getUserInfo(user).getIntegralValue());
		// the kept points follow a draw that gave points
		assertEquals(String.valueOf(value > 0 ? value : 50), lobby.getSharedPreferences("userstatus", Context.MODE_PRIVATE).getString("point", ""));

		EasyGame_PrizeResult_Activity shown = Robolectric.buildActivity(EasyGame_PrizeResult_Activity.class, result).setup().get();
		assertEquals(won, ((TextView) shown.findViewById(R.id.easygame_prizename)).getText().toString());
		assertEquals(string(R.string.easygame_prizeresult1) + user + string(R.string.easygame_prizeresult2) + won,
				((TextView) shown.findViewById(R.id.easygame_prizeinfo)).getText().toString());
		touch(shown.findViewById(R.id.easygame_exit_btn));
		assertTrue(shown.isFinishing());

		// back in the lobby: the points left, and the ticker of the latest winners, two a page, each once
		inLobby.pause().resume();
		int left = value;
		untilAdvancingClock(() -> info.getText().toString().equals(user + string(R.string.easygame_personal_point_header) + left));
		ViewFlipper ticker = lobby.findViewById(R.id.easygame_flipper);
		List<Prize> wins = eps().getLotteryWinPrizes();
		assertEquals((Math.min(4, wins.size()) + 1) / 2, ticker.getChildCount());
		if (!"none".equals(eps().getLotteryPrizes().stream().filter(p -> p.getPrizeName().equals(won)).findFirst().get().getPrizeType()))
			assertTrue(((TextView) ((ViewGroup) ticker.getChildAt(0)).getChildAt(0)).getText().toString().contains(user));
	}
}
