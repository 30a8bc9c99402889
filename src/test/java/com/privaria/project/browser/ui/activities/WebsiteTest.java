package com.privaria.project.browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.project.browser.R;
import com.privaria.project.browser.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

	/** The add tile's screen lists the catalogue by category; "add all" picks the links the start page lacks. */
	@Test
	public void addAllPicksTheMissingLinksOfACategory() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// MainActivity copies the catalogue to files/ at start
		InputStream in = context.getAssets().open("addlinklist.xml");
		OutputStream out = context.openFileOutput("addlinklist.xml", Context.MODE_PRIVATE);
		in.transferTo(out);
		out.close();
		Constants.USER_LINK_MAP.clear();
		Constants.USER_LINK_MAP.put("baidu", new LinkItemBean("baidu", "http://www.baidu.com", "百度"));

		WebsiteActivity website = Robolectric.buildActivity(WebsiteActivity.class).setup().get();
		ListView classes = (ListView) website.findViewById(R.id.listViewClass);
		ListView links = (ListView) website.findViewById(R.id.listViewWeb);
		assertEquals(7, classes.getAdapter().getCount());
		assertEquals(5, links.getAdapter().getCount());
		View first = links.getAdapter().getView(0, null, links);
		assertEquals("百度", ((TextView) first.findViewById(R.id.websiteItemName)).getText().toString());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.websiteButAdd).getVisibility());

		shadowOf(classes).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, links.getAdapter().getCount());
		shadowOf(classes).performItemClick(0);

		View addAll = website.findViewById(R.id.rlButAddAll);
		addAll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		addAll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(4, Constants.linkList_add.size());
		for (LinkItemBean link : Constants.linkList_add) {
			assertTrue(!"baidu".equals(link.getId()));
		}
		assertTrue(website.isFinishing());
	}
}
