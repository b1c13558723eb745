/*
 * Checks when the screen lock layer appears and disappears, both from the guard service's periodic
 * check and from the state the home screen applies on each start. Tests write lock ranges and
 * status values through MyDbAdapter, then read the result back with lockText, which looks for the
 * lock note among the windows the window manager holds. unlock runs after every test so the next
 * one starts from the same lock-layer state.
 */
package com.solvilor.greenw.studentdz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.service.AlarmService;
import com.solvilor.greenw.studentdz.util.LockLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Lock times: the guard service and the state applied at start. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * One application instance serves the window manager lookup and every MyDbAdapter this class
     * opens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, passed or failed, so a lock layer left by one test cannot leak into
     * the next one's lockText.
     */
    @After
    public void unlock() {
        new LockLayer(app).LockView("0", "0", "");
    }

    /** The text on the lock layer, or null when the screen is not locked. */
    private String lockText() {
        // findViewById searches each attached view's whole tree, so the note is found wherever the
        // lock layout places it.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            TextView t = v.findViewById(R.id.suopingjieshaoTv);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    /**
     * Takes names and values in alternating order; an odd count throws
     * ArrayIndexOutOfBoundsException when it reads the missing value.
     */
    private void set(String... nameValues) {
        MyDbAdapter dbAdapter = new MyDbAdapter(app);
        SQLiteDatabase db = dbAdapter.open();
        for (int i = 0; i < nameValues.length; i += 2) {
            dbAdapter.UpdateValue(db, nameValues[i], nameValues[i + 1]);
        }
        dbAdapter.close();
    }

    @Test
    public void guardLocksInsideAStoredRangeAndUnlocksOutside() {
        HomeTest.startHome();
        // The guard intent is the one the home screen started, so the service below runs with the
        // same extras it would get in the app.
        Intent guard = shadowOf(app).getNextStartedService();
        // a range hours away from now
        boolean morning = new SimpleDateFormat("HH").format(new Date()).compareTo("12") < 0;
        MyDbAdapter dbAdapter = new MyDbAdapter(app);
        dbAdapter.AddLock(dbAdapter.open(), "vclockjz", morning ? "18:00" : "00:00", morning ? "23:59" : "06:00");
        dbAdapter.close();

        Robolectric.buildService(AlarmService.class, guard).create().startCommand(0, 1);
        assertNull(lockText());

        dbAdapter.AddLock(dbAdapter.open(), "vclockjz", "00:00", "23:59");
        dbAdapter.close();
        // The service only re-checks on work queued to the main looper, so the clock is moved 30
        // seconds on before the new all-day row can take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("现在是锁屏时间，请休息一下", lockText());
        assertEquals("1", dbAdapter.ListValue(dbAdapter.open(), "Lock_SStatus"));

        // Deleting the vclockjz rows must lift the lock on the next check.
        dbAdapter.DelOneByTabName(dbAdapter.open(), 2, "vclockjz");
        dbAdapter.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(lockText());
    }

    @Test
    public void guardKeepsTheParentLock() {
        HomeTest.startHome();
        set("Lock_YStatus", "1");
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertEquals("现在是锁屏时间，请休息一下", lockText());
    }

    @Test
    public void startAppliesTheStoredLockState() {
        // The first start happens before any value is written, so the later starts are the ones
        // that read the stored state.
        HomeTest.startHome();
        set("Lock_SStatus", "1", "Lock_YStatus_Time", "21:00 后再玩");
        HomeTest.startHome();
        assertEquals("21:00 后再玩", lockText());
        set("Lock_YStatus", "1"); // the parent's lock shows the default note
        HomeTest.startHome();
        assertEquals("现在是锁屏时间，请休息一下", lockText());
        set("Lock_SStatus", "0", "Lock_YStatus", "0");
        HomeTest.startHome();
        assertNull(lockText());
    }
}
