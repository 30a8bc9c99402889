package com.privaria.easyplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.xmpp.JabberRPC;
import com.privaria.xmpp.MessageCallback;
import com.privaria.xmpp.XMPPTransportSE;

import standin.StandIn;

/** EasyPlayService against the server stand-in, over XMPP. */
@RunWith(RobolectricTestRunner.class)
public class EasyPlayServiceTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void hottestGamesComeInPages() throws Exception {
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		List<Application> first = eps.getHotestApps(0, 5);
		List<Application> second = eps.getHotestApps(5, 5);
		assertEquals(5, first.size());
		assertEquals(5, second.size());
		assertNotEquals(first.get(4).getId(), second.get(0).getId());
		// the data set holds 15 games: the last page is short
		assertEquals(3, eps.getHotestApps(12, 5).size());
	}

	@Test
	public void registeredUserLogsInOnlyWithItsPassword() throws Exception {
		EasyPlayService eps = EasyPlayService.getEasyPlayService("667003");
		User user = ServerUsers.registered("tester", "right-pass");
		assertEquals("11", eps.registerUser(user));

		String before = JabberRPC.sid;
		assertEquals("21", eps.userLogin(user.getUserName(), "wrong-pass"));
		assertSame(before, JabberRPC.sid);

		String sid = eps.userLogin(user.getUserName(), "right-pass");
		assertEquals(24, sid.length());
		assertEquals(sid, JabberRPC.sid);
	}

	@Test
	public void pushedNoticeReachesTheCallback() throws Exception {
		EasyPlayService.getEasyPlayService("667003");
		final ActivityNotification[] got = new ActivityNotification[1];
		final CountDownLatch latch = new CountDownLatch(1);
		XMPPTransportSE.setMsgCallBack(new MessageCallback() {
			public void handleMsg(String message) {
			}

			public void handleMsg(ActivityNotification n) {
				got[0] = n;
				latch.countDown();
			}
		}, RuntimeEnvironment.getApplication());

		ActivityNotification n = new ActivityNotification();
		n.setId(900);
		n.setNoticeTitle("活动开始");
		n.setNoticeContent("夏日消消乐挑战赛开始了。");
		n.setNoticeType(2);
		n.setActivityId(1);
		n.setCreateTime(new Date());
		StandIn.push(n);

		latch.await(10, TimeUnit.SECONDS);
		assertEquals(Integer.valueOf(900), got[0].getId());
		assertEquals("活动开始", got[0].getNoticeTitle());
		assertEquals(Integer.valueOf(1), got[0].getActivityId());
	}
}
