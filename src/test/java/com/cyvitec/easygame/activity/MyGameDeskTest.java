package com.cyvitec.easygame.activity;

import static com.cyvitec.easygame.download.Downloads.app;
import static com.cyvitec.easygame.download.Downloads.install;
import static com.privaria.project.browser.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.cyvitec.easygame.LogoActivity;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.project.browser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import standin.StandIn;

/** The my-games desk, opened from its home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MyGameDeskTest {
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void shortcutOpensTheDeskOfInstalledAndRecommendedGames() throws Exception {
		install("com.game.sudoku", 13);
		ComponentName main = new ComponentName("com.game.sudoku", "com.game.sudoku.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
		MyApplication.copyFile2Data(app(), "gamestat.xml"); // as the desk did on an earlier start

		MyApplication.createMyGameShortCut(Robolectric.buildActivity(Activity.class).setup().get());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		EasyGame_MyGameDesk_Activity desk = Robolectric.buildActivity(EasyGame_MyGameDesk_Activity.class, shortcut).setup().get();
		GridView mine = desk.findViewById(R.id.easygame_mygame_gv2);
		GridView liked = desk.findViewById(R.id.easygame_mygame_gv1);
		EditText search = desk.findViewById(R.id.easygame_text_search);
		until(() -> mine.getAdapter() != null && liked.getAdapter() != null && search.getHint() != null);
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals(8, liked.getAdapter().getCount());

		desk.findViewById(R.id.easygame_desk_btnsearch).performClick();
		Intent searching = shadowOf(desk).getNextStartedActivity();
		assertEquals(GuesslikeActivity.class.getName(), searching.getComponent().getClassName());
		assertEquals(search.getHint().toString(), searching.getStringExtra("key"));
		desk.findViewById(R.id.easygame_desk_btnssw).performClick();
		assertEquals(LogoActivity.class.getName(), shadowOf(desk).getNextStartedActivity().getComponent().getClassName());
		desk.findViewById(R.id.easygame_desk_btnperson).performClick();
		assertEquals(PersonalActivity.class.getName(), shadowOf(desk).getNextStartedActivity().getComponent().getClassName());

		// long press, "intro": the game's detail
		View game = mine.getAdapter().getView(0, null, mine);
		desk.onContextItemSelected(new RoboMenuItem(3) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(game, 0, 0);
			}
		});
		until(() -> shadowOf(desk).peekNextStartedActivity() != null);
		Intent detail = shadowOf(desk).getNextStartedActivity();
		assertEquals(EasyGame_GameDetail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getLongExtra("appID", 0));

		mine.performItemClick(game, 0, 0);
		assertEquals(main, shadowOf(desk).getNextStartedActivity().getComponent());
		assertTrue(desk.isFinishing());
	}
}
