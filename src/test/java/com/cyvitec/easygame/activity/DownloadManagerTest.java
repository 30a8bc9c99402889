package com.cyvitec.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.cyvitec.easygame.download.Downloads.startService;
import static com.privaria.project.browser.Waiting.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitec.easygame.download.DownLoadBtnForList;
import com.cyvitec.easygame.download.Downloads;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.download.MultiDownloadServiceTestBase;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The downloads tab of the download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends MultiDownloadServiceTestBase {
	@Test
	public void downloadsTabStartsAllThenDeletesOneAndClearsTheRest() throws Exception {
		service = startService();
		for (int id = 3; id <= 5; id++) {
			Application a = EasyPlayService.getEasyPlayService("667003").getApplication(id);
			MultiDownloadService.delayDownload(id, id + ".apk", a.getDownloadUrl(), a.getAppName(), null, a.getSize(),
					a.getPackageName(), true);
		}
		DownloadManagerTab1Activity tab = Downloads.<DownloadManagerTab1Activity>manager(false).get();
		TextView running = tab.findViewById(R.id.easygame_download_cc_text);
		TextView others = tab.findViewById(R.id.easygame_download_ii_text);
		assertEquals("0个", running.getText().toString());
		assertEquals("3个", others.getText().toString());

		ListView list = tab.findViewById(R.id.easygame_download_ii);
		tap(row(list).findViewById(R.id.easygame_itemextend_downloadallrl));
		until(() -> MultiDownloadService.getDownloadInfoByState(4).size() == 3);
		assertEquals("0个", running.getText().toString());
		assertEquals("3个", others.getText().toString());
		// a finished row's button offers the install
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((DownLoadBtnForList) row(list).findViewById(R.id.easygame_item_btn)).getDownLoadBtn().performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		tap(row(list).findViewById(R.id.easygame_itemextend_deleterl));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2个", others.getText().toString());
		assertNull(MultiDownloadService.getDownloadInfoByName("3.apk"));

		tap(row(list).findViewById(R.id.easygame_itemextend_deleteallrl));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0个", others.getText().toString());
		assertEquals(0, MultiDownloadService.getDownloadInfoByState(4).size());
	}

	private static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
