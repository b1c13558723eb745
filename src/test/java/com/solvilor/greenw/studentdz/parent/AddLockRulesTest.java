package com.solvilor.greenw.studentdz.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.ui.AddLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AddLockActivity's rules, opened with the extras that M_ListLockActivity gives it. */
@RunWith(RobolectricTestRunner.class)
public class AddLockRulesTest {
	private MyDbAdapter dbAdapter;
	private SQLiteDatabase db;

	/**
	 * Each test gets a fresh adapter and an open database, closed again in tearDown.
	 */
	@Before
	public void setUp() {
		dbAdapter = new MyDbAdapter(RuntimeEnvironment.getApplication());
		db = dbAdapter.open();
	}

	@After
	public void tearDown() {
		dbAdapter.close();
	}

	/**
	 * refused passes -1 with 00:00 times; the edit test passes 1 with the times of the row it
	 * changes.
	 */
	private AddLockActivity open(int id, String start, String stop) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLockActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("starttime", start);
		intent.putExtra("stoptime", stop);
		return Robolectric.buildActivity(AddLockActivity.class, intent).setup().get();
	}

	private void refused(int h1, int m1, int h2, int m2, String message) {
		AddLockActivity add = open(-1, "00:00", "00:00");
		ManageJobsTest.setLock(add, h1, m1, h2, m2);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/**
	 * Columns 1 and 2 hold start and stop; the result is ordered by start, as the 04:00 row comes
	 * first though it was added second, and an empty table gives "".
	 */
	private String locks() {
		Cursor c = dbAdapter.ListByStsrTime(dbAdapter.open(), "vclockjz");
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(1)).append('-').append(c.getString(2)).append(' ');
		c.close();
		return s.toString().trim();
	}

	@Test
	public void overlappingOrTouchingOrEmptyRangesAreRefused() {
		dbAdapter.AddLock(db, "vclockjz", "08:00", "09:00");
		refused(8, 30, 10, 0, "锁屏时间设置有重叠");
		// A range starting at the existing stop time counts as overlapping too, so touching ranges
		// are refused.
		refused(9, 0, 10, 0, "锁屏时间设置有重叠");
		refused(10, 0, 10, 0, "时间一致,请重新设置");
		dbAdapter.AddLock(db, "vclockjz", "04:00", "05:00");
		// a range over midnight is stored only when neither half overlaps
		refused(23, 0, 6, 0, "锁屏时间设置有重叠");
		assertEquals("04:00-05:00 08:00-09:00", locks());
	}

	@Test
	public void rangesOutsideParentPolicyAreRefused() {
		ContentValues policy = new ContentValues();
		// The policy window runs from 22:00 over midnight to 06:00; both ranges below reach past
		// it.
		policy.put("startdt", "2200");
		policy.put("enddt", "0600");
		db.insert("vcpolicy", null, policy);
		refused(5, 0, 23, 0, "家长设置时间越界");
		refused(23, 30, 22, 30, "家长设置时间越界");
		assertEquals("", locks());
	}

	@Test
	public void editOverMidnightReplacesRowWithTwo() {
		dbAdapter.AddLock(db, "vclockjz", "08:00", "09:00");
		dbAdapter.AddLock(db, "vclockjz", "12:00", "13:00");
		ManageJobsTest.setLock(open(1, "08:00", "09:00"), 23, 0, 5, 0);
		// The edited 08:00 row is gone and the over-midnight range is stored as its two halves,
		// while the 12:00 row is untouched.
		assertEquals("00:00-05:00 12:00-13:00 23:00-23:59", locks());
	}
}
