package com.cyvitec.easygame.activity;

import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.UserBuyItem;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;

import standin.StandIn;

/** The purchases tab of the records lists the buy list fetched at the login. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void purchasesTabListsTheBuyListOfTheLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.easygame_login_edtName)).setText("gamefan01");
		((EditText) login.findViewById(R.id.easygame_login_edtPass)).setText("secret01");
		login.findViewById(R.id.easygame_login_btnLogin).performClick();
		until(() -> UserPreferenceUtil.getStringPref(login, "buylist", "").length() > 0);
		List<UserBuyItem> bought = EasyPlayService.getEasyPlayService("667003").getUserBuyList("gamefan01");

		EasyGame_Record_Activity records = Robolectric.buildActivity(EasyGame_Record_Activity.class).setup().get();
		records.findViewById(R.id.easygame_tab2).performClick();
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf((TabHost) records.findViewById(android.R.id.tabhost)).getCurrentTabSpec());
		Intent purchases = tab.getContentAsIntent();
		assertEquals(EasyGame_UserBuyRecord_Activity.class.getName(), purchases.getComponent().getClassName());
		EasyGame_UserBuyRecord_Activity screen = Robolectric.buildActivity(EasyGame_UserBuyRecord_Activity.class, purchases).setup().get();
		ListView list = screen.findViewById(R.id.easygame_buyrecordlist);
		assertEquals(bought.size(), list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(bought.get(1).getAppName(), text(row, R.id.easygame_gamename));
		assertEquals(bought.get(1).getOrderAmount() + screen.getString(R.string.easygame_gold), text(row, R.id.easygame_gameprice));
		assertEquals(bought.get(1).getPayTime(), text(row, R.id.easygame_time));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
