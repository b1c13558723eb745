/*
 * Drives the parent-side purchase flow under Robolectric. A trial user, marked by user_type 2 in
 * the preferences, gets the same expiry dialog from each of four manage entries, and that dialog's
 * buy button opens the payment page in the browser and finishes the manage screen. The BuyActivity
 * tests share choose(), which picks a category in the spinner popup and returns the confirm
 * dialog. PayService.setPaid decides whether payment counts as made, and the outcome is read from
 * Stastic.buy and from whether the page finishes after a pause and resume.
 */
package com.solvilor.greenw.studentdz.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.pay.PayService;
import com.solvilor.greenw.studentdz.ui.BuyActivity;
import com.solvilor.greenw.studentdz.ui.ManageActivity;
import com.solvilor.greenw.studentdz.util.Stastic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrialBuyTest {
	@Before
	public void setUp() {
		// Runs before every test so that static state left by an earlier test is reset before this
		// one reads it.
		Parent.reset();
	}

	@Test
	public void trialUserGetsBuyDialogWhoseBuyOpensPayPage() {
		// commit writes synchronously, so the trial flag is in place before Parent.manage builds
		// the screen on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("studentdz", Context.MODE_PRIVATE)
				.edit().putInt("user_type", 2).commit();
		ManageActivity manage = Parent.manage();
		for (int id : new int[] { R.id.manage_app, R.id.manage_bro_set, R.id.manage_lock_time, R.id.manage_number }) {
			manage.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("体验已到期，如需继续使用，请点击购买", shadowOf(dialog).getMessage().toString());
			// No entry may start an activity while its dialog is up; only the dialog's buy button
			// may do that.
			assertNull(shadowOf(manage).getNextStartedActivity());
			// Every dialog except the last is dismissed, so the one left open below is the one
			// from manage_number.
			if (id != R.id.manage_number) dialog.dismiss();
		}
		// Pressing the positive button is what starts the payment page; press is the helper shared
		// with ManageJobsTest.
		ManageJobsTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent web = shadowOf(manage).getNextStartedActivity();
		assertEquals(com.vc.browser.ui.activities.MainActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://pay.example/Pay/order.html?mode=3&code=vendor1502", web.getDataString());
		// Besides opening the browser, the manage screen closes itself.
		assertTrue(manage.isFinishing());
	}

	@Test
	public void buyAsksPaymentWhichAnswersUnpaid() {
		ActivityController<BuyActivity> buy = Robolectric.buildActivity(BuyActivity.class).setup();
		// Pressing buy before a category is chosen only shows a toast and opens no dialog.
		buy.get().findViewById(R.id.btn_buy).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		Dialog sure = choose(buy.get());
		assertEquals("绿大大学霸（初中）", ((TextView) sure.findViewById(R.id.name)).getText().toString());
		// PayService.setPaid is never called in this test, so the purchase is reported as unpaid
		// and Stastic.buy stays false.
		sure.findViewById(R.id.btn_ok).performClick();
		assertEquals("支付未完成，购买失败", ShadowToast.getTextOfLatestToast());
		assertFalse(Stastic.buy);
		// The page checks the outcome when it comes back to the foreground, so it is paused and
		// resumed; unpaid leaves it open.
		buy.pause().resume();
		assertFalse(buy.get().isFinishing());
	}

	@Test
	public void paidPurchaseSetsBuyAndClosesBuyPage() {
		ActivityController<BuyActivity> buy = Robolectric.buildActivity(BuyActivity.class).setup();
		PayService.setPaid(true);
		choose(buy.get()).findViewById(R.id.btn_ok).performClick();
		assertTrue(Stastic.buy);
		// Once the purchase is paid, a pause and resume closes the buy page.
		buy.pause().resume();
		assertTrue(buy.get().isFinishing());
	}

	/** Picks 初中 in the drop-down and asks to buy; returns the confirm dialog. */
	static Dialog choose(BuyActivity buy) {
		buy.findViewById(R.id.spinner_choose_type).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_middle_school).performClick();
		buy.findViewById(R.id.btn_buy).performClick();
		// Runs the work posted to the main looper so that the confirm dialog exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}
}
