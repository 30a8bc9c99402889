package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.next;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.project.browser.R;

import standin.StandIn;

/** Log in from the personal centre, which waits for result code 1. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void wrongPasswordIsRefusedThenTheLoginReachesThePersonalCentre() {
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertEquals(View.VISIBLE, personal.findViewById(R.id.easygame_personal_logoutinfor).getVisibility());
		personal.findViewById(R.id.easygame_personal_btnlogin).performClick();
		Intent asked = shadowOf(personal).peekNextStartedActivityForResult().intent;
		LoginActivity login = next(personal, LoginActivity.class);

		((EditText) login.findViewById(R.id.easygame_login_edtName)).setText("gamefan01");
		((EditText) login.findViewById(R.id.easygame_login_edtPass)).setText("wrong1");
		login.findViewById(R.id.easygame_login_btnLogin).performClick();
		until(() -> login.getString(R.string.easygame_login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(UserPreferenceUtil.getBooleanPref(login, "isonline", true));

		((EditText) login.findViewById(R.id.easygame_login_edtPass)).setText("secret01");
		login.findViewById(R.id.easygame_login_btnLogin).performClick();
		until(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("gamefan01", UserPreferenceUtil.getStringPref(login, "username", ""));
		// the profile came with the login
		assertEquals("游戏迷", UserPreferenceUtil.getStringPref(login, "nick", ""));

		shadowOf(personal).receiveResult(asked, shadowOf(login).getResultCode(), null);
		assertEquals(View.VISIBLE, personal.findViewById(R.id.easygame_personal_logininfor).getVisibility());
		assertEquals("游戏迷", ((android.widget.TextView) personal.findViewById(R.id.easygame_personal_nick)).getText().toString());
		assertTrue(personal.findViewById(R.id.easygame_recharge_btn).isEnabled());
		// the user's picture (head 2, the third)
		ImageView head = personal.findViewById(R.id.easygame_personal_head);
		assertEquals(R.drawable.easygame_head_3, shadowOf(head.getDrawable()).getCreatedFromResId());
	}
}
