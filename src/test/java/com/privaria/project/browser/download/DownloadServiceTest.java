package com.privaria.project.browser.download;

import com.privaria.project.browser.Waiting;

import static org.junit.Assert.assertArrayEquals;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void unfinishedDownloadGoesOnFromItsPartFileWhenTheServiceStarts() throws Exception {
		Application game = EasyPlayService.getEasyPlayService("645003").getApplication(12);
		byte[] served;
		try (InputStream in = new URL(game.getDownloadUrl()).openStream()) {
			served = in.readAllBytes();
		}
		// a download stopped at a third, as the app leaves it when it is closed while downloading
		Files.createDirectories(Paths.get(Downloads.FOLDER));
		Files.write(Paths.get(Downloads.FOLDER + 1107), Arrays.copyOf(served, served.length / 3));
		GameObject go = new GameObject();
		go.setId(1107);
		go.setName(game.getAppName());
		go.setUrl(game.getDownloadUrl());
		GameDB db = new GameDB(RuntimeEnvironment.getApplication());
		db.insert(go);

		Downloads.start();
		Waiting.until(() -> db.queryById(1107).getDownloadstatus() == GameObject.STATUS_DOWNLOADED);
		assertArrayEquals(served, Files.readAllBytes(Paths.get(Downloads.FOLDER + 1107)));
		Downloads.delete("1107");
	}
}
