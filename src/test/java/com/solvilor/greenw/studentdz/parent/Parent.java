/*
 * Shared steps to reach the parent area: reset static flags, open the home screen, press its
 * manage button, sign in and open the management screen. Each step passes the intent the last
 * activity started to next, which checks its target class and builds that activity. The home
 * controller is kept in a static field so tests can resume it after management ends.
 */
package com.solvilor.greenw.studentdz.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.solvilor.greenw.studentdz.pay.PayService;
import com.solvilor.greenw.studentdz.ui.LoginActivity;
import com.solvilor.greenw.studentdz.ui.MainActivity;
import com.solvilor.greenw.studentdz.ui.ManageActivity;
import com.solvilor.greenw.studentdz.util.Stastic;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The parent area's path: the home's 管理 entry, the login against the stand-in account (stubs/data/accounts.txt), management. */
class Parent {
	/**
	 * Set by every loginScreen call, and resumed by exitReturnsHomeToChildMode once management has
	 * finished.
	 */
	static ActivityController<MainActivity> home;

	static void reset() {
		// Static fields keep their values across tests in the same JVM, so they are set back by
		// hand.
		Stastic.Permission = 1;
		Stastic.buy = false;
		Stastic.admin = false;
		PayService.setPaid(false);
	}

	static LoginActivity loginScreen() {
		// StubServer must be running before the login can get an answer.
		StubServer.start();
		home = Robolectric.buildActivity(MainActivity.class).setup();
		// Clears what the home screen started during setup, so next finds the login screen opened
		// by the manage button.
		shadowOf(home.get()).clearNextStartedActivities();
		home.get().findViewById(R.id.btn_manage).performClick();
		return next(home.get(), LoginActivity.class).get();
	}

	static void enter(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.user)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	static ManageActivity manage() {
		LoginActivity login = loginScreen();
		enter(login, "parent", "123456");
		// The login screen finishes only after a successful sign-in, so waiting for it means the
		// management intent has been started.
		Wait.until(login::isFinishing);
		return next(login, ManageActivity.class).get();
	}

	/** Clicks the view and starts the activity it asked for, which must be of the given class. */
	static <T extends Activity> ActivityController<T> click(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/**
	 * Fails the test if the next started activity has a different class; setup creates, starts and
	 * resumes the new one.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
