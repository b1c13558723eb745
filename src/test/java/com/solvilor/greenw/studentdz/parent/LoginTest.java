/*
 * Checks the parent login reached from the home screen's manage button: a correct password stores
 * the login and opens management, and a failing one leaves the login screen open with a message.
 * Every test starts from Parent.reset, so Stastic.Permission is 1 unless a login succeeded.
 */
package com.solvilor.greenw.studentdz.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.solvilor.greenw.studentdz.Wait;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.ui.LoginActivity;
import com.solvilor.greenw.studentdz.ui.ManageActivity;
import com.solvilor.greenw.studentdz.util.SharedUtil;
import com.solvilor.greenw.studentdz.util.Stastic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() {
		Parent.reset();
	}

	@Test
	public void manageEntryLogsInAndOpensManagement() {
		// A successful login raises Permission to 2 and stores the user name under UpData and the
		// account's phone number in shared settings.
		ManageActivity manage = Parent.manage();
		assertEquals(2, Stastic.Permission);
		MyDbAdapter dbAdapter = new MyDbAdapter(manage);
		SQLiteDatabase db = dbAdapter.open();
		assertEquals("parent", dbAdapter.ListValue(db, "UpData"));
		dbAdapter.close();
		assertEquals("13800000000", SharedUtil.getParentPhone(manage));
	}

	@Test
	public void emptyPasswordOnlyGivesMessage() {
		// An empty password is refused locally, so idling the main looper once is enough for the
		// toast.
		LoginActivity login = Parent.loginScreen();
		Parent.enter(login, "parent", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(1, Stastic.Permission);
	}

	@Test
	public void refusedSignInShowsServerMessage() {
		// This message depends on the server's answer, so the test polls with Wait.until instead
		// of idling once.
		LoginActivity login = Parent.loginScreen();
		Parent.enter(login, "parent", "654321");
		Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(1, Stastic.Permission);
	}
}
