/*
 * Robolectric tests of the game's start, plus helpers that other tests reuse: launch and
 * launchAgreed build the launcher activity, opened builds the activity a screen asked for next,
 * and pressBack sends a back key. The one test starts the game without consent and checks the
 * surface view, the payment settings and the shortcut request. It then signs in through YSDK and
 * prints the visible views of the game and of the consent screen above it. Shortcut broadcasts are
 * counted across the whole application, so a second launch must leave the count at one.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalin.tencent.tmgp.YSDKCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.NativeGameLibrary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start; also the README's start command, which prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher activity the way the launcher does: from the manifest's MAIN/LAUNCHER. */
	public static kdsg launch() {
		// The intent comes from the package manager, so the test follows the manifest's
		// MAIN/LAUNCHER entry rather than naming the class directly.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(kdsg.class.getName(), launcher.getComponent().getClassName());
		// setup() runs create, start and resume, so anything onResume does has already happened
		// when this returns.
		return Robolectric.buildActivity(kdsg.class, launcher).setup().get();
	}

	/** A start after the agreement was given. */
	public static kdsg launchAgreed() {
		// The file and the key share one name; commit() writes synchronously, so the value is in
		// place before the activity reads it on create.
		RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", 0).edit()
				.putBoolean("userAgreementResult", true).commit();
		return launch();
	}

	@Test
	public void launcherStartShowsGameAndSetsUpSdk() {
		kdsg game = launch();

		Cocos2dxGLSurfaceView view = game.findViewById(R.id.game_gl_surfaceview);
		assertTrue(view.isShown() && view.getKeepScreenOn());
		assertEquals("1001", scpay.mLoginType);
		// Port 18080 is the port that LoginPayTest's LocalServer listens on.
		assertEquals("http://localhost:18080/pay/notify.php", scpay.mNotifyUrl);
		assertTrue(OpenUDID_manager.isInitialized());
		assertEquals(1, countShortcutRequests());

		// The registered callbacks carry a YSDK sign-in to the game.
		assertTrue(YSDKApi.userListener instanceof YSDKCallback);
		// The stubbed login calls userListener.OnLoginNotify synchronously, so the channel is
		// already set when the next line checks it.
		YSDKApi.login(ePlatform.QQ);
		assertEquals("qq_1001", NativeGameLibrary.lastChannel);
		scpay.logout();

		// With no agreement stored, the game started the consent screen for a result; building it
		// from that intent lets its views be printed.
		Intent consent = shadowOf(game).getNextStartedActivityForResult().intent;
		Activity top = Robolectric.buildActivity(PrivacyPolicyActivity.class, consent).setup().get();
		System.out.println("Screen of " + game.getLocalClassName() + ":");
		print(game.getWindow().getDecorView(), "  ");
		System.out.println("Above it, " + top.getLocalClassName() + ":");
		print(top.getWindow().getDecorView(), "  ");

		launch();
		assertEquals(1, countShortcutRequests());
	}

	/** The activity that from asked for last, checked to be of type, built and shown. */
	public static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Each call takes the next started intent off the shadow's list, so repeated calls walk
		// through the activities in the order they were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static int countShortcutRequests() {
		int count = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				count++;
			}
		}
		return count;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids whose top byte is 0x7f belong to the app's own resources, so only those get an entry
		// name; views without an id get none.
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with neither an id nor text is not printed, but its children are still visited.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent grows only below a view that printed an id, so unnamed layout
				// wrappers add no depth.
				print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
			}
		}
	}
}
