/*
 * Robolectric tests of the static entry points the native game calls, each run on a game launched
 * with consent already given. They write files under the resources path to steer the video, config
 * and channel-id lookups, fake network, phone state, storage and screen through shadows, and check
 * the dialogs, toasts, started intents and strings that come back.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.jaltalin.H5Web.Html5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The calls that the native game makes into Java. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	private kdsg game;
	private String res;

	@Before
	public void start() {
		game = StartTest.launchAgreed();
		res = scpay.scGetResourcesPath();
	}

	/**
	 * Depth-first search answering the first view that is an instance of type, the view itself
	 * before its children, or null when none matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// Testing instanceof in the loop condition ends the loop on a leaf view before any cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void launchVideoPlaysWhenAskedAndItsEndClearsOnlyAOne() {
		String ini = res + "common/video/isPlayVideo.ini";
		FileManage.writeSDFile(ini, "isPlayVideo=\"1\"");
		// The ini alone is not enough: isPlayVideo stays 0 until the video file exists too.
		assertEquals(0, scpay.isPlayVideo());
		FileManage.writeSDFile(res + "common/video/launchvideo.mp4", "video");
		assertEquals(1, scpay.isPlayVideo());

		scpay.ScPlayVideo();
		PlayVideo player = StartTest.opened(game, PlayVideo.class);
		VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
		assertEquals(res + "common/video/launchvideo.mp4", shadowOf(video).getVideoPath());
		// Completion is fired by hand; it must close the player and rewrite the ini flag from 1 to
		// 0, after which ScPlayVideo opens nothing.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
		assertEquals("isPlayVideo=\"0\"", FileManage.readSDFile(ini));
		scpay.ScPlayVideo();
		assertNull(shadowOf(game).getNextStartedActivity());

		// With the flag at 2 a finished video leaves it alone, so only a 1 is cleared.
		FileManage.writeSDFile(ini, "isPlayVideo=\"2\"");
		scpay.processPlayVideoFinish();
		assertEquals(2, scpay.isPlayVideo());
	}

	@Test
	public void sdkConfigAndLoginAnimation() {
		// Config 1 answers 1, config 2 answers -1, and config 3 follows the isShow flag in
		// loginAnimationConfig.ini, 0 while that file is absent.
		assertEquals(1, scpay.getSDKConfig(1));
		assertEquals(-1, scpay.getSDKConfig(2));
		assertEquals(0, scpay.getSDKConfig(3));
		FileManage.writeSDFile(res + "common/config/loginAnimationConfig.ini", "isShow=\"1\"");
		assertEquals(1, scpay.getSDKConfig(3));
	}

	@Test
	public void exitPromptShowsOnceTakesMessagesAndContinueDismisses() {
		// scpay.dialog is static, so it is cleared first and no earlier prompt carries over.
		scpay.dialog = null;
		scpay.offlinePramptDialog();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(prompt).getMessage().toString());
		scpay.offlinePramptDialog();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		scpay.setOfflinePromptMSG("还有3个任务");
		AlertDialog updated = ShadowAlertDialog.getLatestAlertDialog();
		// Setting a message hides the showing prompt and opens a new one with that text.
		assertFalse(prompt.isShowing());
		assertEquals("还有3个任务", shadowOf(updated).getMessage().toString());
		updated.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// AlertDialog buttons dismiss through a posted message, so the main looper is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(updated.isShowing());
		scpay.setOfflinePromptMSG("不再显示");
		// Once the negative button has closed the prompt, later messages open no new one.
		assertSame(updated, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clipboardWakeLockUserCentreAndMoney() {
		scpay.setStringToClipboard("  code123 ");
		assertEquals("code123", game.getSystemService(ClipboardManager.class).getText().toString());

		// Releasing before any acquire must not throw; 1 acquires a wake lock and 0 releases it.
		scpay.setScreenUnlock(0);
		scpay.setScreenUnlock(1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		scpay.setScreenUnlock(0);
		assertFalse(lock.isHeld());

		assertEquals("切换账号", scpay.getUserCenterMenuMSG(1));
		assertEquals("切换服务器", scpay.getUserCenterMenuMSG(2));
		scpay.scClickUserCenter(1);
		assertEquals(0, ShadowToast.shownToastCount());
		scpay.scClickUserCenter(7);
		assertEquals("功能暂未开放，尽情期待！", ShadowToast.getTextOfLatestToast());

		// Out-of-range indexes 9 and -1 both answer 10, the same as index 0.
		assertEquals(10, scpay.getMoneyByIndex(0));
		assertEquals(1000, scpay.getMoneyByIndex(8));
		assertEquals(10, scpay.getMoneyByIndex(9));
		assertEquals(10, scpay.getMoneyByIndex(-1));
	}

	@Test
	public void deviceAndNetworkInfo() {
		ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// With no mobile network, or one without a cmwap extra, isCMWAP answers "0 0 0"; the cmwap
		// extra switches it to a 1 followed by a host and port.
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("0 0 0", scCmwap.isCMWAP());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertEquals("0 0 0", scCmwap.isCMWAP());
		assertFalse(new scCmwap().checkWifi());
		shadowOf(mobile).setExtraInfo("cmwap");
		assertEquals("1 10.0.0.172 80", scCmwap.isCMWAP());
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(new scCmwap().checkWifi());

		// getPhoneInfo answers empty until READ_PHONE_STATE is granted, then Build.BRAND.
		assertEquals("", scCmwap.getPhoneInfo());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals(Build.BRAND, scCmwap.getPhoneInfo());
		assertEquals(0, scCmwap.isEmulator());

		assertEquals("0 0 0 129", scpay.scIsLogin());
		assertEquals(Build.MODEL, scpay.getDeviceModel());
		String id = scCmwap.getOpenUDID();
		// Relaunching must reuse the stored id, not make a new one.
		StartTest.launch();
		assertEquals(id, scCmwap.getOpenUDID());

		assertEquals("KDSG_ANDR800x480_YYBAO", scCmwap.getAppName());
		// The name carries the screen's pixel size: w1280dp-h720dp at mdpi, one pixel per dp,
		// gives 1280x720.
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp-mdpi");
		assertEquals("KDSG_ANDR1280x720_YYBAO", scCmwap.getAppName());
	}

	@Test
	public void apkUpdateStartsInstallerAndDeletes() {
		// The installer intent must view the file's Uri with the APK MIME type, and delApk must
		// remove the file.
		File apk = new File(res, scUpdateApk.apkName);
		FileManage.writeSDFile(apk.getPath(), "apk");
		scUpdateApk.upDateApk();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		scUpdateApk.delApk();
		assertFalse(apk.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
		// registerStats takes total, free and available block counts, and the shadow's blocks are
		// 4096 bytes, so 40 available blocks give 40 * 4096 / 1024 = 160 KB.
		assertEquals(40 * 4096 / 1024, scUpdateApk.getAvailableSize());
	}

	@Test
	public void channelIdFromManifestInfoThenFenbaoFileThenDefault() throws Exception {
		// With neither file present the id comes from the default; fenbaoid.o in the working
		// directory overrides it.
		assertEquals("61134", scUpdateApk.getFeoBao(0));
		assertEquals(61134, scUpdateApk.getFeoBaoID());
		File fenbao = new File("fenbaoid.o");
		File info = new File(new File(getClass().getResource("/robolectric.properties").toURI()).getParent(),
				"META-INF/MANIFESTINFO.MF");
		try {
			FileManage.writeSDFile(fenbao.getPath(), "70012\n");
			assertEquals("70012", scUpdateApk.getFeoBao(0));
			// A MANIFESTINFO.MF beside the test resources wins over fenbaoid.o, its channel index
			// 2 picking fenbao2's 222.
			FileManage.writeSDFile(info.getPath(), "channel index=2\nfenbao1=111\nfenbao2=222\n");
			assertEquals("222", scUpdateApk.getFeoBao(0));
		} finally {
			// Both files are removed even when an assertion fails, so other tests see the default
			// again.
			fenbao.delete();
			FileManage.deleteFolderFile(info.getParent(), true);
		}
	}

	@Test
	public void webPagesShowTheirUrl() {
		scWebwiew.scOpenWebwiew("https://web.example/news.html");
		Html5Activity page = StartTest.opened(game, Html5Activity.class);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("https://web.example/news.html", shadowOf(web).getLastLoadedUrl());
		// The page has no history to go back through, so back finishes it.
		StartTest.pressBack(page);
		assertTrue(page.isFinishing());

		// scWebwiew is used as a dialog as well, loading its URL into its own WebView when shown.
		scWebwiew notice = new scWebwiew(game, "https://web.example/notice.html");
		notice.show();
		assertEquals("https://web.example/notice.html", shadowOf(find(notice.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void loadingIndicatorShowsAndHides() {
		assertSame(game, kdsg.GetAppContext());
		assertNotNull(game.getMyHandler());
		game.showLoading();
		// A non-null window token shows the dialog was attached to the activity's window.
		assertNotNull(game.progressDialog.getWindow().getAttributes().token);
		assertTrue(game.progressDialog.isShowing());
		game.hideLoading();
		assertFalse(game.progressDialog.isShowing());
		// desProgressDialog must drop the reference, not merely hide the dialog.
		game.desProgressDialog();
		assertNull(game.progressDialog);
	}
}
