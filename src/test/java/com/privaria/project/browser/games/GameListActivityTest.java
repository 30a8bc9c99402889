package com.privaria.project.browser.games;

import com.privaria.project.browser.Waiting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;
import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.Downloads;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.games.utils.GamesUpdateUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/** A tile of the games page's second block, opened as GamesActivity opens it. */
	private static Intent tile(int famousType, int typePos) {
		GameListBeanAll tile = new GameListBeanAll();
		tile.setId(famousType);
		tile.setCategoryId(40);
		tile.setName("tile");
		return new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)
				.putExtra("typePos", typePos).putExtra("game", tile);
	}

	@Test
	public void gameOfTheListDownloadsToTheEndAndItsDetailShows() throws Exception {
		DownloadService service = Downloads.start();
		EasyPlayService server = EasyPlayService.getEasyPlayService("645003");
		List<Application> games = server.getFamousGameAppsById(2, 0, 100);
		Application first = games.get(0);
		int downloads = server.getApplication(first.getId()).getDownloadNum();

		GameListActivity list = Robolectric.buildActivity(GameListActivity.class, tile(2, 3)).setup().get();
		ListView lv = list.findViewById(R.id.browser_gamelist_lv);
		Waiting.until(() -> lv.getAdapter() != null);
		assertEquals(games.size(), lv.getAdapter().getCount());
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		assertEquals(first.getAppName(), ((TextView) row.findViewById(R.id.browser_game_item_title)).getText().toString());

		// block 1 (category 40), tile 3, row 0
		int id = 2000 + 3 * 100;
		Downloads.delete("" + id);
		row.findViewById(R.id.browser_game_item_download_btn).performClick();
		GameDB db = new GameDB(list);
		Waiting.until(() -> db.queryById(id) != null && db.queryById(id).getDownloadstatus() == GameObject.STATUS_DOWNLOADED);

		byte[] served;
		try (InputStream in = new URL(first.getDownloadUrl()).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(Paths.get(Downloads.FOLDER + id)));
		assertEquals(Downloads.FOLDER + id, db.queryById(id).getDownloadpath());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file://" + Downloads.FOLDER + id, install.getDataString());
		Waiting.until(() -> "已下载".equals(((TextView) lv.getChildAt(0).findViewById(R.id.browser_game_item_btnstates)).getText().toString()));
		Waiting.until(() -> server.getApplication(first.getId()).getDownloadNum() == downloads + 1);

		// the detail of the second game, opened from its row: its download takes the list's id for it
		Application second = games.get(1);
		lv.getChildAt(1).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		GameDetailActivity screen = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
		assertEquals(second.getAppName(), ((TextView) screen.findViewById(R.id.browser_gameName)).getText().toString());
		assertEquals("大小：" + second.getSize() + "M", ((TextView) screen.findViewById(R.id.browser_tv_gamesize)).getText().toString());
		assertEquals("版本：" + second.getVersion(), ((TextView) screen.findViewById(R.id.browser_tv_gameversion)).getText().toString());
		assertEquals(second.getDescription(), ((TextView) screen.findViewById(R.id.browser_tv_gamedesc)).getText().toString());
		assertEquals(second.getPics().size(), ((Gallery) screen.findViewById(R.id.browser_gameimgs_gallery)).getAdapter().getCount());
		Waiting.until(() -> ((ImageView) screen.findViewById(R.id.browser_game_img)).getDrawable() != null);

		Downloads.delete("" + (id + 1));
		screen.findViewById(R.id.browser_game_downloadnow).performClick();
		assertEquals("<<" + second.getAppName() + ">>已添加到下载列表", ShadowToast.getTextOfLatestToast());
		Waiting.until(() -> db.queryById(id + 1) != null && db.queryById(id + 1).getDownloadstatus() == GameObject.STATUS_DOWNLOADED);
		GameListActivity again = Robolectric.buildActivity(GameListActivity.class, tile(2, 3)).setup().get();
		ListView lv2 = again.findViewById(R.id.browser_gamelist_lv);
		Waiting.until(() -> lv2.getAdapter() != null);
		shadowOf(lv2).populateItems();
		assertEquals("已下载", ((TextView) lv2.getChildAt(1).findViewById(R.id.browser_game_item_btnstates)).getText().toString());
		Downloads.delete("" + (id + 1));
		Downloads.delete("" + id);
	}

	@Test
	public void famousGamesCacheJsonReadsBackAsTheServerListed() throws Exception {
		List<Application> famous = EasyPlayService.getEasyPlayService("645003").getFamousGameAppsById(1, 0, 12);
		String json = GameListActivity.toGameJson(famous);
		List<GameListBeanAll> grid = GamesUpdateUtils.parseJson2BeanAll(json);
		List<Application> apps = GamesUpdateUtils.parseJson(json);
		assertEquals(famous.size(), grid.size());
		assertEquals(famous.size(), apps.size());
		for (int i = 0; i < famous.size(); i++) {
			Application a = famous.get(i);
			assertEquals(a.getAppName(), grid.get(i).getName());
			assertEquals((int) a.getId(), grid.get(i).getId());
			assertEquals(a.getDownloadUrl(), grid.get(i).getDownloadurl());
			assertEquals(a.getPackageName(), grid.get(i).getPackagename());
			assertEquals(a.getIcon4Famous(), grid.get(i).getResolution2());
			assertEquals(a.getSize(), apps.get(i).getSize());
			assertEquals(a.getUploadTime(), apps.get(i).getUploadTime());
			assertEquals(a.getPics().get(0).getAddress(), apps.get(i).getPics().get(0).getAddress());
		}
		// the same list writes the same JSON: MainActivity.updateFamous rewrites the cache only on a change
		assertEquals(json, GameListActivity.toGameJson(famous));
	}
}
