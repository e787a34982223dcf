/*
 * Tests SCHttp, account binding and statistics against LocalServer, a local HTTP server that
 * answers with scripted status-and-body replies and reports each request through next. recorder
 * turns every delegate callback into a string in outcomes, so the order and content of replies are
 * asserted together. The binding test swaps SCHttp's shared instance by reflection to redirect its
 * HTTPS post to the local server.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HTTP, account binding and statistics. */
@RunWith(RobolectricTestRunner.class)
public class HttpStatisticsTest {
	private final List<String> outcomes = new ArrayList<String>();

	private SCHttpDelegate recorder() {
		return new SCHttpDelegate() {
			@Override
			public void Success(int httpStatus, InputStream responseStream) {
				try {
					// Records status and UTF-8 body, e.g. "200 hello".
					outcomes.add(httpStatus + " " + new String(responseStream.readAllBytes(), "utf-8"));
				} catch (IOException e) {
					outcomes.add("unreadable");
				}
			}

			@Override
			public void Error(Exception e) {
				outcomes.add("error");
			}
		};
	}

	@Test
	public void getAndPostReportStatusAndBodyOrError() throws Exception {
		LocalServer server = new LocalServer(0, "200 hello", "201 已收到", "404 gone");
		try {
			SCHttp.sharedInstance().HttpGet(server.url("/a?x=1"), recorder());
			// next gives method, path and body joined by spaces; a GET has an empty body, hence
			// the trailing space.
			assertEquals("GET /a?x=1 ", server.next());
			SCHttp.sharedInstance().HttpPost(server.url("/b"), "name=中文", recorder());
			assertEquals("POST /b name=中文", server.next());
			// The 404 reply must reach Error, not Success, and a post after the server stops
			// errors as well.
			SCHttp.sharedInstance().HttpGet(server.url("/c"), recorder());
		} finally {
			server.stop();
		}
		SCHttp.sharedInstance().HttpPost(server.url("/b"), "name=1", recorder());
		assertEquals(Arrays.asList("200 hello", "201 已收到", "error", "error"), outcomes);
	}

	@Test
	public void bindAccountPostsEncodedFieldsOverHttpsAndAnswersZeroMsgOrDataError() throws Exception {
		// Before the shared instance is replaced, binding answers the data-error message.
		assertEquals("数据异常", scpay.scCheckBindAccount("player", "secret", "17"));

		final LocalServer server = new LocalServer(0, "200 {\"code\":\"0\",\"msg\":\"ok\"}", "200 {\"code\":\"3\",\"msg\":\"密码错误\"}");
		final List<String> urls = new ArrayList<String>();
		Field shared = SCHttp.class.getDeclaredField("s_instance");
		shared.setAccessible(true);
		// The subclass records the requested URL, then posts the same body to the local server
		// instead.
		shared.set(null, new SCHttp() {
			@Override
			public void HttpPost(String strUrl, String msg, SCHttpDelegate delegate) {
				urls.add(strUrl);
				super.HttpPost(server.url("/bind"), msg, delegate);
			}
		});
		try {
			assertEquals("0", scpay.scCheckBindAccount("玩家", "a+b&c=1", "17"));
			assertEquals("POST /bind bind_account=玩家&passwd=a+b&c=1&account_id=17", server.next());
			// Code "0" answers "0"; any other code answers the reply's msg.
			assertEquals("密码错误", scpay.scCheckBindAccount("player", "secret", "17"));
			assertTrue(urls.get(0), urls.get(0).startsWith("https://"));
		} finally {
			// Cleared so later tests don't keep the redirecting subclass.
			shared.set(null, null);
			server.stop();
		}
	}

	@Test
	public void statisticsReachTheirServerOnlyWhenInitialised() throws Exception {
		StartTest.launchAgreed();
		LocalServer server = new LocalServer(0, "200 ok");
		final List<Integer> codes = new ArrayList<Integer>();
		SCStsDelegate delegate = new SCStsDelegate() {
			@Override
			public void SCStsInitResult(int nCode) {
				codes.add(nCode);
			}

			@Override
			public void SCStsSendResult(int nCode) {
				// Send results are offset by 10 so one list tells init from send: 0, 10, 1, 11
				// reads init ok, send ok, init failed, send failed.
				codes.add(10 + nCode);
			}
		};
		try {
			scpay.initStatistics("key1", "secret1", "9", server.url("/sts"), "127.0.0.1");
			scpay.scStatistics("Login", "{\"userId\":\"5\"}", 0);
			String sent = server.next();
			// Only the leading fields and the tail are checked, leaving the middle of the body
			// free.
			assertTrue(sent, sent.startsWith("POST /sts appKey=key1&appSecret=secret1&domainId=9&localIp=127.0.0.1&")
					&& sent.endsWith("&msgHead=Login&jsonData={\"userId\":\"5\"}"));

			SCStatistics.sharedInstance().init(kdsg.GetAppContext(), "key1", "secret1", "9", server.url("/sts"), "", delegate);
			SCStatistics.sharedInstance().submitStatistics("LevUp", "{}", false);
			// Drains the request from the first init; the second init has an empty domain, so its
			// submit must post nothing, which idle confirms.
			server.next();
			SCStatistics.sharedInstance().init(kdsg.GetAppContext(), "key1", "secret1", "9", "", "", delegate);
			SCStatistics.sharedInstance().submitStatistics("LevUp", "{}", false);
			assertEquals(Arrays.asList(0, 10, 1, 11), codes);
			assertTrue(server.idle());
		} finally {
			server.stop();
		}
	}
}
