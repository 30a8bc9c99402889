package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.activity.Account.loggedIn;
import static com.cyvitec.easygame.activity.Screens.eps;
import static com.cyvitec.easygame.activity.Screens.newUser;
import static com.cyvitec.easygame.activity.Screens.string;
import static com.cyvitec.easygame.activity.Screens.toast;
import static com.privaria.project.browser.Waiting.untilAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitec.easygame.download.Downloads;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.project.browser.R;

import standin.StandIn;

/** An activity's page; joining by its type (after a login), each answer shown; share; the game's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlaceTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/** The page of an activity, opened as its list opens it, once its details came. */
	static EasyGame_ActivityPlace_Activity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyGame_ActivityPlace_Activity.class);
		EasyGame_ActivityPlace_Activity place = Robolectric.buildActivity(EasyGame_ActivityPlace_Activity.class,
				intent.putExtra("activity_id", id)).setup().get();
		untilAdvancingClock(() -> ((TextView) place.findViewById(R.id.easygame_activity_name)).length() > 0);
		return place;
	}

	private static void join(EasyGame_ActivityPlace_Activity place) {
		place.findViewById(R.id.easygame_jionactivity).performClick();
	}

	/** The latest dialog's text field gets the text, then its OK button is pressed. */
	private static void answer(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = dialog.findViewById(R.id.content);
		((EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(((ViewGroup) content.getChildAt(0)).getChildCount() - 1)).setText(text);
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void showsTheActivityAndJoinsAfterTheLoginAndTheNickWithEachAnswer() throws Exception {
		String user = newUser("place");
		Activity six = eps().getActivity(6);
		EasyGame_ActivityPlace_Activity place = open(6);
		assertEquals(six.getTitle(), ((TextView) place.findViewById(R.id.easygame_activity_name)).getText().toString());
		assertEquals(string(R.string.easygame_activity_starttime) + "2013-06-11" + string(R.string.easygame_activity_endtime) + "2099-12-31",
				((TextView) place.findViewById(R.id.easygame_activity_validity)).getText().toString());
		assertEquals(six.getContent(), ((TextView) place.findViewById(R.id.easygame_activity_introduce)).getText().toString());
		assertEquals(1, ((LinearLayout) place.findViewById(R.id.easygame_ll_showprize)).getChildCount());
		assertEquals(1, ((Gallery) place.findViewById(R.id.easygame_activity_pictures)).getAdapter().getCount());

		// not logged in: the login first, whose success joins
		join(place);
		Intent asked = shadowOf(place).peekNextStartedActivityForResult().intent;
		LoginActivity login = Account.next(place, LoginActivity.class);
		((EditText) login.findViewById(R.id.easygame_login_edtName)).setText(user);
		((EditText) login.findViewById(R.id.easygame_login_edtPass)).setText("secret77");
		login.findViewById(R.id.easygame_login_btnLogin).performClick();
		untilAdvancingClock(login::isFinishing);
		// a floor activity needs a nick: asked for, stored, then joined
		shadowOf(place).receiveResult(asked, shadowOf(login).getResultCode(), null);
		String nick = "nick" + System.nanoTime() % 100000;
		toast(() -> answer(nick), R.string.easygame_jion_success);
		assertEquals(nick, eps().getUserInfo(user).getName());
		assertEquals(6, (int) eps().getUserAttendActivities(0, 10, user).get(0).getId());

		toast(() -> join(place), R.string.easygame_jion_ed);
		// a full one: refused as too soon after a join, then as full
		EasyGame_ActivityPlace_Activity full = open(8);
		toast(() -> join(full), R.string.easygame_jion_again);
		Thread.sleep(2000);
		toast(() -> join(full), R.string.easygame_jionenough);
		assertEquals(1, eps().getUserAttendActivities(0, 10, user).size());

		// share and the game's detail
		place.findViewById(R.id.easygame_share).performClick();
		Intent share = shadowOf(place).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(six.getApp().getDownloadUrl()));
		place.findViewById(R.id.easygame_appdetail).performClick();
		Intent detail = shadowOf(place).getNextStartedActivity();
		assertEquals(EasyGame_GameDetail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4L, detail.getLongExtra("appID", 0));
	}

	/** An activity that can't be fetched closes the wait and asks to try again. */
	@Test
	public void anActivityThatCantBeFetchedAsksToRetry() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyGame_ActivityPlace_Activity.class).putExtra("activity_id", 999);
		toast(() -> Robolectric.buildActivity(EasyGame_ActivityPlace_Activity.class, intent).setup(), R.string.easygame_query_retry);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A points activity tells its cost and the user's points, and joins with as many points as it costs. */
	@Test
	public void pointsTypeShowsTheCostAndTakesThePoints() {
		String user = newUser("points");
		loggedIn(user, "secret77");
		EasyGame_ActivityPlace_Activity place = open(2);
		assertEquals(View.GONE, place.findViewById(R.id.easygame_appdetail).getVisibility());
		join(place);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = (TextView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0);
		assertEquals(place.getString(R.string.easygame_need, eps().getActivity(2).getTitle(), 30, "0"), message.getText().toString());
		toast(() -> dialog.findViewById(R.id.positiveButton).performClick(), R.string.easygame_nopoints);

		// exactly enough points stored (the server has the register reward)
		UserPreferenceUtil.setStringPref(place, "point", "30");
		join(place);
		toast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(), R.string.easygame_jion_success);
		assertEquals(50 - 30, (int) eps().getUserInfo(user).getIntegralValue());
	}

	/** An install-the-game activity downloads its game first and joins once the game is installed. */
	@Test
	public void installTypeDownloadsTheGameThenJoins() throws Exception {
		Downloads.startService();
		String user = newUser("install");
		loggedIn(user, "secret77");
		EasyGame_ActivityPlace_Activity place = open(1);
		join(place);
		toast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(), R.string.easygame_jiondownload);
		untilAdvancingClock(() -> Downloads.state("1.apk") == 4);
		assertTrue(Downloads.sameAsServed("1.apk", 1));
		// downloaded, not yet installed: no second download is offered
		toast(() -> join(place), R.string.easygame_jiondownloaded);

		PackageInfo game = new PackageInfo();
		game.packageName = "com.game.fruitmatch";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(place.getPackageManager()).installPackage(game);
		toast(() -> join(place), R.string.easygame_jion_success);
		assertEquals(1, (int) eps().getUserAttendActivities(0, 10, user).get(0).getId());
		MultiDownloadService.removeRecordByName("1.apk");
	}

	/**
	 * A boutique activity asks for a mobile number, keeps it and joins; its detail button opens the boutique page.
	 * A common activity shows neither button.
	 */
	@Test
	public void phoneTypeAsksTheNumberAndOpensTheBoutique() {
		String user = newUser("phone");
		loggedIn(user, "secret77");
		EasyGame_ActivityPlace_Activity place = open(5);
		assertEquals(string(R.string.easygame_boutique), ((TextView) place.findViewById(R.id.easygame_appdetail)).getText().toString());
		join(place);
		toast(() -> answer("1391234"), R.string.easygame_mobilenumwrong);
		toast(() -> answer("13912345678"), R.string.easygame_jion_success);
		assertEquals("13912345678", eps().getUserInfo(user).getTel());
		assertEquals("13912345678", UserPreferenceUtil.getStringPref(place, "mobile", ""));

		place.findViewById(R.id.easygame_appdetail).performClick();
		assertEquals(EasyGame_BoutiqueRecom_Activity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());

		// a common activity has nothing to join
		EasyGame_ActivityPlace_Activity common = open(7);
		assertEquals(View.GONE, common.findViewById(R.id.easygame_jionactivity).getVisibility());
		assertEquals(View.GONE, common.findViewById(R.id.easygame_appdetail).getVisibility());
	}
}
