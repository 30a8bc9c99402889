package com.privaria.project.browser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;


import com.privaria.platform.domain.co.LinkItemBean;

@RunWith(RobolectricTestRunner.class)
public class LinkXmlUtilTest {

	@Test
	public void shippedLinkListParsesIntoTwoPagesAndWritesBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<ArrayList<LinkItemBean>> pages = LinkXmlUtil.parseXml(context.getAssets().open("linklist.xml"));
		// page1 holds at least the 24 links the start page protects
		assertTrue(pages.get(0).size() >= 24);
		assertTrue(pages.get(1).size() > 0);
		LinkItemBean first = pages.get(0).get(0);
		assertEquals("baidu", first.getImageFileName());
		assertTrue(first.getUrl().startsWith("http://"));

		File file = new File(context.getFilesDir(), "linklist.xml");
		LinkXmlUtil.writeXml(pages, file.getPath());
		ArrayList<ArrayList<LinkItemBean>> again = LinkXmlUtil.parseXml(new FileInputStream(file));
		assertEquals(pages.get(0).size(), again.get(0).size());
		assertEquals(pages.get(1).size(), again.get(1).size());
		assertEquals(first.getTitle(), again.get(0).get(0).getTitle());
		assertEquals(first.getUrl(), again.get(0).get(0).getUrl());
		assertEquals(pages.get(0).size() + pages.get(1).size(),
				LinkXmlUtil.parseXmlToMap(new FileInputStream(file)).size());
	}
}
