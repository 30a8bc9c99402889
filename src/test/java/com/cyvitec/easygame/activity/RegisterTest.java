package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.next;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;

import standin.StandIn;

/** Register from the login screen; the account screen LogoActivity opens after an automatic registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void takenNameIsRefusedThenTheNewAccountIsLoggedInAndLeadsToTheProfile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.easygame_login_btnnormalreg).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		EditText name = register.findViewById(R.id.easygame_register_edtname);
		EditText pass = register.findViewById(R.id.easygame_register_edtpass);

		name.setText("gamefan01");
		pass.setText("secret99");
		register.findViewById(R.id.easygame_register_btnnext).performClick();
		until(() -> register.getString(R.string.easygame_register_userexist).equals(ShadowToast.getTextOfLatestToast()));

		String user = "newbie" + System.nanoTime() % 1000000;
		name.setText(user);
		pass.setText("pass1234");
		register.findViewById(R.id.easygame_register_btnnext).performClick();
		until(() -> UserPreferenceUtil.getBooleanPref(register, "isonline", false));
		assertEquals(View.VISIBLE, register.findViewById(R.id.easygame_register_dialogrl).getVisibility());
		assertEquals(user, ((TextView) register.findViewById(R.id.easygame_register_tvName)).getText().toString());
		assertEquals(user, UserPreferenceUtil.getStringPref(register, "username", ""));
		// the server knows the account with its password
		assertEquals(24, EasyPlayService.getEasyPlayService("667003").userLogin(user, "pass1234").length());

		register.findViewById(R.id.easygame_register_btnMore).performClick();
		PersonalEditActivity edit = next(register, PersonalEditActivity.class);
		assertEquals(user, ((TextView) edit.findViewById(R.id.easygame_personal_editname)).getText().toString());
		assertTrue(register.isFinishing());
	}

	/** The account LogoActivity shows after registering one by itself (its showing is LogoActivity's test) leads to the profile. */
	@Test
	public void automaticAccountLeadsToTheProfile() {
		Context app = RuntimeEnvironment.getApplication();
		UserPreferenceUtil.setStringPref(app, "username", "eg1234567");
		Intent intent = new Intent(app, RegisterSuccessActivity.class).putExtra("name", "eg1234567").putExtra("pass", "PASSWORD_PLACEHOLDER");
		RegisterSuccessActivity shown = Robolectric.buildActivity(RegisterSuccessActivity.class, intent).setup().get();
		shown.findViewById(R.id.easygame_btnuser_more).performClick();
		PersonalEditActivity edit = next(shown, PersonalEditActivity.class);
		assertEquals("eg1234567", ((TextView) edit.findViewById(R.id.easygame_personal_editname)).getText().toString());
		assertTrue(shown.isFinishing());
	}
}
