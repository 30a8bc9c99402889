package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.loggedIn;
import static com.cyvitec.easygame.activity.Account.touch;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvitec.easygame.pay.RechargeActivity;
import com.cyvitec.easygame.utils.SysInfoUtil;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.easyplay.service.ServerUsers;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The personal centre of a logged-in user and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void showsProfilePointsBalanceMessagesAndActivityAndItsButtonsLeadOn() throws Exception {
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		User u = ServerUsers.registered("personal", "secret77");
		assertEquals(0, eps.addActivityRecord(1, u.getUserName()));
		loggedIn(u.getUserName(), "secret77");
		// the messages LogoActivity fetched at the start, all unread
		int notices = eps.getActivityNotification(u.getUserName()).size();
		new SysInfoUtil(RuntimeEnvironment.getApplication()).getNewList(null);
		until(() -> new SysInfoUtil(RuntimeEnvironment.getApplication()).getUnreadSysInfo() == notices);

		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		TextView point = personal.findViewById(R.id.easygame_personal_point);
		TextView balance = personal.findViewById(R.id.easygame_personal_userpoint);
		TextView activity = personal.findViewById(R.id.easygame_myactivity_title1);
		String points = personal.getString(R.string.easygame_personal_point_header) + eps.getUserInfo(u.getUserName()).getIntegralValue()
				+ personal.getString(R.string.easygame_personal_point_end);
		until(() -> point.getText().toString().equals(points) && balance.length() > 0 && activity.length() > 0);
		assertEquals(personal.getString(R.string.easygame_balancenow, "0.0"), balance.getText().toString());
		assertEquals("【" + eps.getActivity(1).getTitle() + "】", activity.getText().toString());
		assertEquals(String.valueOf(notices), ((TextView) personal.findViewById(R.id.easygame_personal_msgcount)).getText().toString());

		leadsTo(personal, R.id.easygame_personal_point, EasyGame_PointsPlan_Activity.class);
		leadsTo(personal, R.id.easygame_personal_userpoint, EasyGame_Record_Activity.class);
		leadsTo(personal, R.id.easygame_my_activities, EasyGame_MyActivity_Activity.class);
		leadsTo(personal, R.id.easygame_acqiureprize, Easygame_AcquirePrize_Activity.class);
		leadsTo(personal, R.id.easygame_personal_msglayout, SysInfoActivity.class);
		leadsTo(personal, R.id.easygame_personal_commentslayout, EasyGame_UserComments_Activity.class);
		leadsTo(personal, R.id.easygame_recharge_btn, RechargeActivity.class);
		personal.findViewById(R.id.header_lbtn_img).performClick();
		assertEquals(PersonalEditActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
		personal.findViewById(R.id.header_rbtn_img).performClick();
		Intent share = shadowOf(personal).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(personal.getString(R.string.easygame_share_invite), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void leadsTo(Activity from, int id, Class<?> screen) {
		View v = from.findViewById(id);
		if (v == from.findViewById(R.id.easygame_personal_point))
			touch(v);
		else
			v.performClick();
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
