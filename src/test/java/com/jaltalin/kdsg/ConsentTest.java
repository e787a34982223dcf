/*
 * Robolectric tests of the consent flow on launch: the game starts PrivacyPolicyActivity for a
 * result, the test builds that activity from the captured intent, clicks one of its buttons and
 * feeds the result back to the game. Accepting must be stored in shared preferences and not asked
 * again on relaunch, and declining must finish the game and kill the process. The agreement page
 * is checked for its title, URL, loading dialog and close button.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The consent screen and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	private kdsg game;
	/**
	 * The for-result intent captured from the game, reused to route the consent screen's answer
	 * back to it.
	 */
	private ShadowActivity.IntentForResult asked;

	private PrivacyPolicyActivity openConsent() {
		game = StartTest.launch();
		assertTrue(asksConsent(game));
		asked = shadowOf(game).getNextStartedActivityForResult();
		return Robolectric.buildActivity(PrivacyPolicyActivity.class, asked.intent).setup().get();
	}

	private void answer(PrivacyPolicyActivity consent, int button) {
		consent.findViewById(button).performClick();
		assertTrue(consent.isFinishing());
		// receiveResult delivers to the game's onActivityResult the code and intent the consent
		// screen set before finishing.
		shadowOf(game).receiveResult(asked.intent, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
	}

	@Test
	public void linksOpenPagesBackStaysAndAcceptIsRemembered() {
		PrivacyPolicyActivity consent = openConsent();
		TextView text = consent.findViewById(R.id.tv_binding_text);
		assertTrue(text.getText().toString().startsWith("感谢您游玩本游戏"));

		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		String[][] pages = {{"用户协议", "/userAgreement.php"}, {"隐私条款", "/privacyPolicyPreferences.php"}};
		for (int i = 0; i < 2; i++) {
			// Each link must cover exactly the bracketed title, and clicking it must open
			// UserProtocolActivity with that title and a URL ending in the page's path.
			assertEquals("《" + pages[i][0] + "》", spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
			links[i].onClick(text);
			Intent page = shadowOf(consent).getNextStartedActivity();
			assertEquals(UserProtocolActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[i][0], page.getStringExtra("title"));
			assertTrue(page.getStringExtra("url").endsWith(pages[i][1]));
		}

		// Neither the back key sent by pressBack nor a direct onBackPressed may finish the consent
		// screen.
		StartTest.pressBack(consent);
		consent.onBackPressed();
		assertFalse(consent.isFinishing());

		answer(consent, R.id.guest_just_beging_game);
		assertFalse(game.isFinishing());
		assertFalse(asksConsent(game));
		assertTrue(game.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));

		// A fresh launch reads the stored answer and must not ask again.
		assertFalse(asksConsent(StartTest.launch()));
	}

	private static boolean asksConsent(kdsg started) {
		boolean asks = false;
		// Loops until the shadow's queue of started activities is empty, so it also consumes them;
		// asks turns true if any one was the consent screen.
		for (Intent intent; (intent = shadowOf(started).getNextStartedActivity()) != null; ) {
			asks |= intent.getComponent().getClassName().equals(PrivacyPolicyActivity.class.getName());
		}
		return asks;
	}

	@Test
	public void declineEndsTheProcess() {
		answer(openConsent(), R.id.guest_goto_binding);
		assertTrue(game.isFinishing());
		// Declining must end the process itself, not only the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void agreementPageShowsTitleLoadsUrlAndCloses() {
		Intent intent = new Intent().putExtra("url", "https://web.example/terms.php").putExtra("title", "用户协议");
		UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.protocol_top_title)).getText().toString());
		WebView web = page.findViewById(R.id.wv_user_protocol_wv);
		assertEquals("https://web.example/terms.php", shadowOf(web).getLastLoadedUrl());

		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		// Progress below 100 keeps the loading dialog showing; 100 dismisses it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
		assertTrue(loading.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(loading.isShowing());

		page.findViewById(R.id.protocol_comfirm_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
