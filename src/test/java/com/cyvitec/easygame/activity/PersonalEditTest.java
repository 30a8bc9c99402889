package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.loggedIn;
import static com.cyvitec.easygame.activity.Account.touch;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.easyplay.service.ServerUsers;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The profile edit: nick, age, sex, phone, picture, password, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalEditTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void editsTheProfileAndThePasswordThenLogsOut() throws Exception {
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		User u = ServerUsers.registered("editor", "oldpass1");
		loggedIn(u.getUserName(), "oldpass1");
		PersonalEditActivity edit = Robolectric.buildActivity(PersonalEditActivity.class).setup().get();

		// a nick someone has is refused and asked again
		touch(edit.findViewById(R.id.easygame_personal_editrlnick));
		ok(eps.getUserInfo("gamefan01").getName());
		assertEquals(edit.getString(R.string.easygame_personal_editnick_in), ShadowToast.getTextOfLatestToast());
		ok("Ace" + u.getUserName().substring(6));
		touch(edit.findViewById(R.id.easygame_personal_editrlage));
		ok("21");
		touch(edit.findViewById(R.id.easygame_personal_editrlmobile));
		ok("13900000009");
		touch(edit.findViewById(R.id.easygame_personal_editrlsex));
		views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RadioButton.class).get(1).setChecked(true);
		ok();
		edit.findViewById(R.id.easygame_personal_edithead).performClick();
		View chooser = shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView();
		GridView heads = chooser.findViewById(R.id.easygame_gvHead);
		heads.performItemClick(null, 3, 3);
		chooser.findViewById(R.id.easygame_head_ok_btn).performClick();

		User saved = eps.getUserInfo(u.getUserName());
		assertEquals("Ace" + u.getUserName().substring(6), saved.getName());
		assertEquals(21, saved.getAge().intValue());
		assertEquals("13900000009", saved.getTel());
		assertEquals("0", saved.getSex());
		assertEquals("3", saved.getHeadPic());
		assertEquals(edit.getString(R.string.easygame_personal_girl), ((TextView) edit.findViewById(R.id.easygame_personal_editsex)).getText().toString());

		// the password: the old one must be right, the new one 6 to 12 characters
		edit.findViewById(R.id.easygame_personal_editchangepass).performClick();
		ok("wrongold", "newpass1", "newpass1");
		assertEquals(edit.getString(R.string.easygame_personal_editpass_wrong), ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.easygame_personal_editchangepass).performClick();
		ok("oldpass1", "newpass1234567", "newpass1234567");
		assertEquals(edit.getString(R.string.easygame_personal_edit_toolong), ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.easygame_personal_editchangepass).performClick();
		ok("oldpass1", "newpass1", "newpass1");
		assertEquals("newpass1", UserPreferenceUtil.getStringPref(edit, "userpass", ""));
		assertEquals("21", eps.userLogin(u.getUserName(), "oldpass1"));
		assertEquals(24, eps.userLogin(u.getUserName(), "newpass1").length());

		edit.findViewById(R.id.easygame_personal_editlogout).performClick();
		until(edit::isFinishing);
		assertFalse(UserPreferenceUtil.getBooleanPref(edit, "isonline", true));
		assertEquals(edit.getString(R.string.easygame_logout_success), ShadowToast.getTextOfLatestToast());
	}

	/** Fills the fields of the dialog on top, in order, and presses its OK. */
	private static void ok(String... texts) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < texts.length; i++)
			fields.get(i).setText(texts[i]);
		dialog.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return found;
	}
}
