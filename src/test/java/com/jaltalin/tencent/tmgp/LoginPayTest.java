/*
 * Robolectric tests that drive the game's sign-in and payment code through scpay and YSDKCallback.
 * They read the results from YSDKApi's recorded fields and from NativeGameLibrary's last EnterGame
 * arguments. Each test begins with start(), which launches with consent already given and signs
 * everyone out, because those statics outlive a single launch. The pay test also runs a
 * LocalServer on the notify URL's port and waits for YYBSdkHelp's worker thread to stop before it
 * reads the queue file.
 */
package com.jaltalin.tencent.tmgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.jaltalin.base.SCFileManager;
import com.jaltalin.kdsg.LocalServer;
import com.jaltalin.kdsg.R;
import com.jaltalin.kdsg.StartTest;
import com.jaltalin.kdsg.kdsg;
import com.jaltalin.kdsg.scpay;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.cocos2dx.lib.NativeGameLibrary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Login, logout, wake-up, pay, anti-addiction and the SDK's extra callbacks. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {

	/** Starts the game with the agreement already given and nobody signed in. */
	private static kdsg start() {
		kdsg game = StartTest.launchAgreed();
		scpay.logout();
		return game;
	}

	/**
	 * The expected token is built from YSDK's own record, open_id then access_token joined by a
	 * comma, so it matches whichever random ids the stubbed login produced.
	 */
	private static void assertEnteredAs(String channel) {
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		assertEquals(channel, NativeGameLibrary.lastChannel);
		assertEquals(record.open_id + "," + record.getAccessToken(), NativeGameLibrary.lastToken);
		assertEquals(0x81, NativeGameLibrary.lastPlatformType);
	}

	private static void assertLoggedOut() {
		assertEquals(" ", NativeGameLibrary.lastChannel);
		assertEquals(-999, NativeGameLibrary.lastPlatformType);
		assertFalse(scpay.mIsLogin);
	}

	@Test
	public void loginPopupSignsInAndSwitchLogsOutFirst() {
		kdsg game = start();
		// A third argument of 0 while nobody is signed in opens the login chooser.
		scpay.scPayLogin("", "", 0);
		SelectLoginPopupWindow popup = StartTest.opened(game, SelectLoginPopupWindow.class);
		Button weixin = popup.findViewById(R.id.btn_select_weixin);
		assertTrue(weixin.getTextSize() < 32);   // fitted to the screen
		weixin.performClick();
		assertTrue(popup.isFinishing());
		assertEnteredAs("weixin_1001");

		// Clearing the channel lets the check after the second call prove that EnterGame ran
		// again, without the chooser opening.
		NativeGameLibrary.lastChannel = null;
		scpay.scPayLogin("", "", 0);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEnteredAs("weixin_1001");

		// A third argument of 1 logs out first, clears YSDK's record and then opens the chooser
		// again.
		scpay.scPayLogin("", "", 1);
		assertLoggedOut();
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		assertEquals(YSDKApi.FLAG_NOT_LOGGED_IN, record.flag);
		popup = StartTest.opened(game, SelectLoginPopupWindow.class);
		popup.findViewById(R.id.btn_select_qq).performClick();
		assertEnteredAs("qq_1001");
	}

	@Test
	public void loginFailureShowsItsToastAndLogsOut() {
		kdsg game = start();
		// Marks the user as signed in first, so that the logout caused by the failed login can be
		// seen.
		scpay.onLoginResult(0, "qq_1001", "id,token");
		UserLoginRet failed = new UserLoginRet();
		failed.flag = 1004;
		new YSDKCallback(game).OnLoginNotify(failed);
		assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
		assertLoggedOut();
	}

	@Test
	public void wakeupAsksWhichAccountIgnores3302AndLogsOutOtherwise() {
		kdsg game = start();
		YSDKCallback callback = new YSDKCallback(game);
		scpay.onLoginResult(0, "qq_1001", "id,token");
		// A 3302 wake-up leaves the sign-in as it is and shows no dialog.
		callback.OnWakeupNotify(wakeup(3302));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(scpay.mIsLogin);

		callback.OnWakeupNotify(wakeup(3303));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("异账号提示", shadowOf(ask).getTitle().toString());
		assertTrue(scpay.mIsLogin);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // no account to go on with
		// Runs the work that the click posted to the main looper before the logout is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertLoggedOut();

		// The user signs in again so that the logout caused by the 3301 wake-up can be seen.
		scpay.onLoginResult(0, "qq_1001", "id,token");
		callback.OnWakeupNotify(wakeup(3301));
		assertLoggedOut();
	}

	private static WakeupRet wakeup(int flag) {
		WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		return ret;
	}

	@Test
	public void payQueuesPaidOrdersAndPostsThemToTheNotifyUrl() throws Exception {
		// The server answers the first request with 500 and every later request with "200
		// success".
		LocalServer server = new LocalServer(18080, "500 ", "200 success");
		try {
			// Waits for any worker thread left from an earlier test, so that the queue file is not
			// rewritten while a send is in progress.
			waitForPayWorker();
			String queue = RuntimeEnvironment.getApplication().getFilesDir() + "/scYSDKPayData";
			SCFileManager.sharedInstance().saveFile(queue, "1_2_3\r\n10_billA_7_x_42\r\n20_billB_7_x_42\r\n", false);
			start();   // its onResume sends what was saved: the short line is dropped, a failed order goes last
			// billA is posted first, receives the 500 and is queued again after billB, which is
			// why the third request is billA once more with amt=10.
			assertTrue(server.next().contains("order_id=billA"));
			assertTrue(server.next().contains("order_id=billB"));
			String again = server.next();
			assertTrue(again, again.startsWith("POST /pay/notify.php game_id=42&channel=_x&")
					&& again.endsWith("&amt=10&order_id=billA&server_id=7"));
			waitForPayWorker();
			// Once every order has received a 200, the queue file is left with no lines.
			assertEquals(0, SCFileManager.sharedInstance().readFile(queue).size());

			String order = "{\"serverId\":\"7\",\"gameID\":\"42\",\"accountId\":\"9\",\"giftId\":\"3\"}";
			scpay.gwPay(order, 6);
			// An amount of 6 is sent to recharge as the string "60".
			assertEquals("60", YSDKApi.lastSaveValue);
			assertTrue(YSDKApi.lastResData.length > 0);
			// The regex fixes the ext info's first field as the amount 6 and its last three as
			// serverId, giftId and gameID from the order; its second field, split on "_", is the
			// order_id that the paid case later posts.
			assertTrue(YSDKApi.lastExtInfo.matches("6_\\d+4279_7_3_42"));
			// By default the stub answers unpaid (flag 4001), so nothing is queued and nothing is
			// posted.
			assertEquals(0, SCFileManager.sharedInstance().readFile(queue).size());

			YSDKApi.setRechargeAnswerPaid(true);
			scpay.gwPay(order, 6);
			assertEquals("支付成功，请等待2~3分钟后到账", ShadowToast.getTextOfLatestToast());
			assertTrue(server.next().endsWith("&amt=6&order_id=" + YSDKApi.lastExtInfo.split("_")[1] + "&server_id=7"));
			waitForPayWorker();
			assertEquals(0, SCFileManager.sharedInstance().readFile(queue).size());
			// After the single paid post, no further request arrives.
			assertTrue(server.idle());
		} finally {
			// answerPaid is static, so it is reset even when an assertion fails; stopping the
			// server frees port 18080.
			YSDKApi.setRechargeAnswerPaid(false);
			server.stop();
		}
	}

	/**
	 * Reads YYBSdkHelp's private isThreadStart through reflection, checking every 100 ms up to 300
	 * times (30 s), and fails if the flag is still true after that.
	 */
	private static void waitForPayWorker() throws Exception {
		Field running = YYBSdkHelp.class.getDeclaredField("isThreadStart");
		running.setAccessible(true);
		for (int i = 0; i < 300 && running.getBoolean(YYBSdkHelp.sharedInstance()); i++) {
			Thread.sleep(100);
		}
		assertFalse(running.getBoolean(YYBSdkHelp.sharedInstance()));
	}

	@Test
	public void antiAddictionShowsOneDialogAtATimeAndOnlyReportsTips() {
		YSDKCallback callback = new YSDKCallback(start());
		// This static flag outlives each test, so it is cleared before the first instruction is
		// sent.
		YYBSdkHelp.mAntiAddictExecuteState = false;
		callback.onLoginLimitNotify(instruction(1, "登录限制"));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());
		callback.onTimeLimitNotify(instruction(2, "时长限制"));
		// A second instruction that arrives while the first dialog is showing creates no new
		// dialog.
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AntiAddictRet second = instruction(2, "时长限制");
		// Once the first dialog is closed, the same kind of instruction shows its own dialog and
		// is reported to YSDK.
		callback.onTimeLimitNotify(second);
		assertEquals("时长限制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertSame(second, YSDKApi.lastReportedInstruction);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AntiAddictRet tip = instruction(3, "提示");
		callback.onTimeLimitNotify(tip);
		// A type-3 tip is reported but opens no dialog, so the latest dialog is still the
		// time-limit one.
		assertSame(tip, YSDKApi.lastReportedInstruction);
		assertEquals("时长限制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		AntiAddictRet afterTip = instruction(1, "登录限制");
		callback.onLoginLimitNotify(afterTip);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("登录限制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertSame(afterTip, YSDKApi.lastReportedInstruction);

		callback.onWindowClose();
		assertEquals("请重新登录游戏", ShadowToast.getTextOfLatestToast());
	}

	private static AntiAddictRet instruction(int type, String title) {
		AntiAddictRet ret = new AntiAddictRet();
		ret.type = type;
		ret.title = title;
		return ret;
	}

	@Test
	public void crashExtrasAndRelationsAreAnswered() {
		YSDKCallback callback = new YSDKCallback(start());
		// The crash message has a fixed prefix, and the callback returns no extra crash data.
		assertTrue(callback.OnCrashExtMessageNotify().startsWith("new Upload extra crashing message for bugly on "));
		assertNull(callback.OnCrashExtDataNotify());

		UserRelationRet relation = new UserRelationRet();
		PersonInfo person = new PersonInfo();
		person.nickName = "小明";
		relation.persons.add(person);
		callback.OnRelationNotify(relation);
		// Takes the newest log entry under the YYBSdkHelp tag, which is the one written by
		// OnRelationNotify.
		String logged = ShadowLog.getLogsForTag("YYBSdkHelp").get(ShadowLog.getLogsForTag("YYBSdkHelp").size() - 1).msg;
		assertTrue(logged, logged.startsWith("OnRelationNotify") && logged.contains("nick_name: 小明"));
	}
}
