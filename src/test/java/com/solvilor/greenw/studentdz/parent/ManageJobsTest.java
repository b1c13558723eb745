/*
 * Walks each button of the management screen through its real activities after a successful parent
 * login. Parent.click and Parent.next turn the intent each button starts into a running activity,
 * while press, addDialog and text drive dialogs and read list rows. install registers a launcher
 * app in the package manager, and SimCard answers the SIM contacts query. setLock is also used by
 * AddLockRulesTest.
 */
package com.solvilor.greenw.studentdz.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.ScheduleDAO;
import com.solvilor.greenw.studentdz.receiver.MyAdmin;
import com.solvilor.greenw.studentdz.ui.AccountActivity;
import com.solvilor.greenw.studentdz.ui.AddLockActivity;
import com.solvilor.greenw.studentdz.ui.M_AppActivity;
import com.solvilor.greenw.studentdz.ui.M_BrowserActivity;
import com.solvilor.greenw.studentdz.ui.M_ListLockActivity;
import com.solvilor.greenw.studentdz.ui.M_ListNumActivity;
import com.solvilor.greenw.studentdz.ui.ManageActivity;
import com.solvilor.greenw.studentdz.ui.SimNumActivity;
import com.solvilor.greenw.studentdz.ui.UpDateActivity;
import com.solvilor.greenw.studentdz.util.Stastic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Each button of the management screen, reached from the home's 管理 entry after the login. */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {
	/**
	 * Static login and payment flags survive between tests, so each test starts from the same
	 * child state.
	 */
	@Before
	public void setUp() {
		Parent.reset();
	}

	@Test
	public void appManagementTogglesSavedAppsFlag() {
		install("com.example.game");
		ManageActivity manage = Parent.manage();
		M_AppActivity apps = Parent.click(manage, R.id.manage_app, M_AppActivity.class).get();
		ListView list = (ListView) apps.findViewById(R.id.listapp);
		// Only the app installed above is listed, with the label set by install.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Game", ((TextView) row.findViewById(R.id.wenjianming)).getText().toString());
		// Each check builds a new ScheduleDAO, so the result is read from storage rather than from
		// the screen.
		row.findViewById(R.id.view_Edit_Btn5).performClick();
		assertFalse(new ScheduleDAO(apps, 12).isAppCanUse("com.example.game"));
		// The row is built again because the old view does not show the changed state.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_Edit_Btn).getVisibility());
		row.findViewById(R.id.view_Edit_Btn).performClick();
		assertTrue(new ScheduleDAO(apps, 12).isAppCanUse("com.example.game"));
	}

	@Test
	public void lockTimesAreAddedEditedAndDeleted() {
		ActivityController<M_ListLockActivity> locks = Parent.click(Parent.manage(), R.id.manage_lock_time, M_ListLockActivity.class);
		ListView list = (ListView) locks.get().findViewById(R.id.listlock);
		setLock(Parent.click(locks.get(), R.id.add_imageButton, AddLockActivity.class).get(), 8, 0, 9, 0);
		// Pausing and resuming makes the list screen reload its rows after the add screen saved.
		locks.pause().resume();
		assertEquals("08:00", text(list, 0, R.id.StartTV));
		list.performItemClick(null, 0, 0);
		// Clicking the row opens the edit screen for that row, with its stored times preset in the
		// pickers.
		AddLockActivity edit = Parent.next(locks.get(), AddLockActivity.class).get();
		assertEquals(8, (int) ((TimePicker) edit.findViewById(R.id.StarttimePicker1)).getCurrentHour());
		setLock(edit, 8, 30, 9, 30);
		locks.pause().resume();
		// Still one row, so the edit replaced the row instead of adding another.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("09:30", text(list, 0, R.id.StopTV));
		list.getAdapter().getView(0, null, list).findViewById(R.id.list_locktime_delBtn).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Sets both pickers and presses the finish button; any toast or row change comes from that
	 * click.
	 */
	static void setLock(AddLockActivity add, int h1, int m1, int h2, int m2) {
		TimePicker start = (TimePicker) add.findViewById(R.id.StarttimePicker1);
		TimePicker stop = (TimePicker) add.findViewById(R.id.StoptimePicker2);
		start.setCurrentHour(h1);
		start.setCurrentMinute(m1);
		stop.setCurrentHour(h2);
		stop.setCurrentMinute(m2);
		add.findViewById(R.id.Finish_Btn).performClick();
	}

	@Test
	public void familyNumbersAreTypedPickedFromSimAndDeleted() {
		// Registers SimCard under the "icc" authority, so the SIM contacts query reaches it
		// instead of a real provider.
		Robolectric.setupContentProvider(SimCard.class, "icc");
		M_ListNumActivity numbers = Parent.click(Parent.manage(), R.id.manage_number, M_ListNumActivity.class).get();
		ListView list = (ListView) numbers.findViewById(R.id.listnum);
		AlertDialog dialog = addDialog(numbers, R.id.textadd);
		((EditText) dialog.findViewById(R.id.Name_eText)).setText("妈妈");
		((EditText) dialog.findViewById(R.id.Phone_eText)).setText("13700000000");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("13700000000", text(list, 0, R.id.Num_Tv));

		// The neutral button starts the SIM picker for a result instead of saving the dialog.
		press(addDialog(numbers, R.id.textadd), AlertDialog.BUTTON_NEUTRAL);
		Intent pick = shadowOf(numbers).getNextStartedActivityForResult().intent;
		SimNumActivity sim = Robolectric.buildActivity(SimNumActivity.class, pick).setup().get();
		ListView simList = (ListView) sim.findViewById(R.id.listnum);
		simList.performItemClick(null, 0, 0);
		// The picker's result is handed back by hand, because two separately built activities are
		// not linked.
		shadowOf(numbers).receiveResult(pick, shadowOf(sim).getResultCode(), shadowOf(sim).getResultIntent());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("爸爸", text(list, 1, R.id.Name_tv));

		list.getAdapter().getView(0, null, list).findViewById(R.id.view_Del_Btn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// Saving the dialog with both fields empty is refused with a toast, and the count stays at
		// 1.
		press(addDialog(numbers, R.id.textadd), AlertDialog.BUTTON_POSITIVE);
		assertEquals("姓名和号码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	/** The SIM card's contacts, as content://icc/adn answers them. */
	public static class SimCard extends ContentProvider {
		/**
		 * Returns the same single contact whatever the query asks, so the picker's first row is
		 * always that contact.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "name", "number" });
			c.addRow(new Object[] { "爸爸", "13900000000" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void websitesAreListedAddedAndDeleted() {
		M_BrowserActivity sites = Parent.click(Parent.manage(), R.id.manage_bro_set, M_BrowserActivity.class).get();
		ListView list = (ListView) sites.findViewById(R.id.listView2);
		// The list may already hold sites, so the new one is expected at index stored, after them.
		int stored = list.getAdapter().getCount();
		AlertDialog dialog = addDialog(sites, R.id.btn_add);
		((EditText) dialog.findViewById(R.id.u_nameEt)).setText("学习网");
		((EditText) dialog.findViewById(R.id.u_Et)).setText("http://study.example");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(stored + 1, list.getAdapter().getCount());
		assertEquals("http://study.example", text(list, stored, android.R.id.text2));
		// Clicking the new row asks for confirmation; the positive button removes it.
		list.performItemClick(null, stored, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(stored, list.getAdapter().getCount());
	}

	@Test
	public void accountShowsLoginAndPhoneAndOpensUpdate() {
		AccountActivity account = Parent.click(Parent.manage(), R.id.manage_account, AccountActivity.class).get();
		// Login name and phone come from the login done in Parent.manage.
		assertEquals("parent", ((TextView) account.findViewById(R.id.account_tv)).getText().toString());
		assertEquals("13800000000", ((TextView) account.findViewById(R.id.phone_tv)).getText().toString());
		account.findViewById(R.id.version_RelativeLayout).performClick();
		assertEquals(UpDateActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eyeSettingAndUninstall() {
		// The eye button launches this package, so it must be installed with a launcher activity
		// first.
		install("com.anyixun.eye");
		ManageActivity manage = Parent.manage();
		manage.findViewById(R.id.manage_eye).performClick();
		assertEquals("com.anyixun.eye", shadowOf(manage).getNextStartedActivity().getComponent().getPackageName());
		manage.findViewById(R.id.manage_setting).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(manage).getNextStartedActivity().getAction());

		DevicePolicyManager dpm = (DevicePolicyManager) manage.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(manage, MyAdmin.class);
		// Uninstall must drop the device admin before it asks the system to delete the app's own
		// package.
		shadowOf(dpm).setActiveAdmin(admin);
		manage.findViewById(R.id.manage_uninstall).performClick();
		assertFalse(dpm.isAdminActive(admin));
		Intent delete = shadowOf(manage).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.solvilor.greenw.studentdz", delete.getDataString());
	}

	@Test
	public void exitReturnsHomeToChildMode() {
		ManageActivity manage = Parent.manage();
		manage.findViewById(R.id.manage_exit).performClick();
		// Exit first shows a guide view, and only its click leads to the confirmation dialog.
		View guide = manage.findViewById(R.id.img_first_tochild);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(manage.isFinishing());
		// The home screen shows the mode change when it resumes, so it is paused and resumed here.
		Parent.home.pause().resume();
		assertEquals("已切换到孩子模式", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Stastic.Permission);
	}

	/**
	 * Returns the dialog the click opened, the latest one Robolectric recorded.
	 */
	static AlertDialog addDialog(android.app.Activity activity, int addButton) {
		activity.findViewById(addButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; AlertDialog delivers the click through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a fresh row view with no view to reuse, so it shows the adapter's current data.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Installs a launcher app of the given package, labelled "Game". */
	static void install(String pkg) {
		// The launch and launcher queries only find the app after its package, activity and intent
		// filter are all registered.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ActivityInfo activity = pm.addActivityIfNotPresent(main);
		activity.nonLocalizedLabel = "Game";
		// Icon id 1 is the key that addDrawableResolution below maps to a 4×4 bitmap for this
		// package, so loading the icon works.
		activity.icon = 1;
		pm.addDrawableResolution(pkg, 1, new BitmapDrawable(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// The MAIN and LAUNCHER filter lets queries for launchable apps find the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}
}
