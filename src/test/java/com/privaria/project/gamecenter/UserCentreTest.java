package com.privaria.project.gamecenter;

import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.xmpp.JabberRPC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The browser's user centre against the stand-in: log in, register, personal info. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	private Context app;
	private SharedPreferences settings;

	@Before
	public void setUp() throws Exception {
		standin.StandIn.start();
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("personalCenter", Context.MODE_PRIVATE);
	}

	private static View view(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	private String string(String name) {
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	// the game server's record of a user (the stand-ins share their users)
	private static User serverUser(String name) throws Exception {
		return EasyPlayService.getEasyPlayService().getUserInfo(name);
	}

	/** A user logs in from the login screen as MainActivity starts it. */
	private Activity login(String name, String password) throws Exception {
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, password);
	}

	private Activity login(Activity login, String name, String password) throws Exception {
		((EditText) view(login, "browser_usercenter_login_edtName")).setText(name);
		((EditText) view(login, "browser_usercenter_login_edtPass")).setText(password);
		view(login, "browser_usercenter_login_btnLogin").performClick();
		return login;
	}

	@Test
	public void loginRightFetchesInfoAndOpensPersonalInfo() throws Exception {
		String sid = JabberRPC.sid;
		// the browser's start page: its user-centre button opens the login screen
		Activity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		view(browser, "browser_ScreenBtn").performClick();
		Intent intent = shadowOf(browser).getNextStartedActivity();
		Activity login = login(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "browseruser", "secret03");
		until(login::isFinishing);
		assertEquals(string("browser_loginSuc"), toast());
		assertTrue(settings.getBoolean("isOnLine", false));
		assertEquals("browseruser", settings.getString("userid", null));
		assertEquals("浏览器", settings.getString("nickname", null));
		// no mobile number yet: the personal info screen opens
		assertEquals(PersonalInfoEditActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// and the user is logged in on the game server too
		until(() -> !sid.equals(JabberRPC.sid));
	}

	@Test
	public void loginWrongIsRefused() throws Exception {
		Activity login = login("browseruser", "wrong12");
		until(() -> string("browser_loginFail").equals(toast()));
		assertFalse(login.isFinishing());
		assertFalse(settings.getBoolean("isOnLine", false));
	}

	@Test
	public void quickRegisterMakesAUserAndLogsIn() throws Exception {
		String sid = JabberRPC.sid;
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, "browser_usercenter_login_btnquickreg").performClick();
		until(() -> string("browser_regSuccess").equals(toast()));
		until(() -> !sid.equals(JabberRPC.sid));
		String name = settings.getString("userid", "");
		assertTrue(settings.getBoolean("isOnLine", false));
		assertEquals(24, EasyPlayService.getEasyPlayService().userLogin(name, "111111").length());
		assertEquals(PersonalInfoEditActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void normalRegisterValidatesThenRegisters() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, "browser_usercenter_login_btnnormalreg").performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		Activity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		((EditText) view(reg, "browser_register_passid")).setText("newbrowseruser");
		((EditText) view(reg, "browser_register_password")).setText("abcdef");
		((EditText) view(reg, "browser_register_passwordAgain")).setText("abcdeg");
		view(reg, "browser_register_button").performClick();
		assertEquals("两次输入的密码不一致", toast());

		((EditText) view(reg, "browser_register_passwordAgain")).setText("abcdef");
		view(reg, "browser_register_button").performClick();
		until(reg::isFinishing);
		assertEquals(string("browser_regSuccess"), toast());
		assertEquals("newbrowseruser", settings.getString("userid", null));
		assertEquals(24, EasyPlayService.getEasyPlayService().userLogin("newbrowseruser", "abcdef").length());
		assertEquals(PersonalInfoEditActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerRefusesATakenName() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) view(reg, "browser_register_passid")).setText("browseruser");
		((EditText) view(reg, "browser_register_password")).setText("abcdef");
		((EditText) view(reg, "browser_register_passwordAgain")).setText("abcdef");
		view(reg, "browser_register_button").performClick();
		until(() -> string("browser_userisExist").equals(toast()));
		assertFalse(reg.isFinishing());
		assertFalse(settings.getBoolean("isOnLine", false));
	}

	private Activity personalInfo(String name, String password) {
		settings.edit().putBoolean("isOnLine", true).putString("userid", name).putString("pass", password)
				.putString("sex", "3").commit();
		return Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
	}

	/** Opens a row's edit dialog; returns the holder of its input views. */
	private static ViewGroup dialog(Activity a, String row) {
		view(a, row).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		return (ViewGroup) dlg.getWindow().findViewById(
				a.getResources().getIdentifier("browser_persondialog_ll", "id", a.getPackageName()));
	}

	private static void ok(Activity a) {
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.getWindow().findViewById(a.getResources().getIdentifier("browser_btn_ok", "id", a.getPackageName()))
				.performClick();
	}

	@Test
	public void personalInfoEditsNickEmailSexAndPhone() throws Exception {
		Activity a = personalInfo("editme", "secret04");
		TextView nick = (TextView) view(a, "browser_tv_usercenter_personal_editnick");
		assertEquals(string("browser_notWrite"), nick.getText().toString());

		((EditText) dialog(a, "browser_rl_usercenter_personal_editnick").getChildAt(0)).setText("小明");
		ok(a);
		until(() -> "小明".equals(nick.getText().toString()));
		((EditText) dialog(a, "browser_rl_usercenter_personal_editemail").getChildAt(0)).setText("ming@example.com");
		ok(a);
		TextView email = (TextView) view(a, "browser_tv_usercenter_personal_editemail");
		until(() -> "ming@example.com".equals(email.getText().toString()));
		RadioGroup sex = (RadioGroup) dialog(a, "browser_rl_usercenter_personal_editsex").getChildAt(0);
		((RadioButton) sex.getChildAt(1)).setChecked(true);
		ok(a);
		until(() -> "1".equals(settings.getString("sex", "")));
		// the first phone number joins the activity
		((EditText) dialog(a, "browser_rl_usercenter_personal_editphone").getChildAt(1)).setText("13800138000");
		ok(a);
		until(() -> "13800138000".equals(settings.getString("mobilenumber", "")));
		assertEquals(string("browser_changeSucc"), toast());

		User u = serverUser("editme");
		assertEquals("小明", u.getName());
		assertEquals("13800138000", u.getTel());
		assertEquals("0", u.getSex()); // the game server's girl
		assertEquals("ming@example.com", settings.getString("email", null));
	}

	@Test
	public void personalInfoChangesPasswordSharesAndLogsOut() throws Exception {
		Activity a = personalInfo("passme", "secret05");
		((EditText) dialog(a, "browser_usercenter_personal_editchangepass").getChildAt(0)).setText("newpass1");
		ok(a);
		until(() -> "newpass1".equals(settings.getString("pass", "")));
		assertEquals("修改成功", toast());
		assertEquals(24, EasyPlayService.getEasyPlayService().userLogin("passme", "newpass1").length());

		view(a, "browser_usercenter_share").performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(string("browser_share_content_normal"),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		view(a, "browser_btn_logout").performClick();
		assertFalse(settings.getBoolean("isOnLine", true));
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
