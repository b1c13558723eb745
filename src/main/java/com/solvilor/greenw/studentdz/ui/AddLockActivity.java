/*
 * Lets the user add or edit one screen-lock period in the vclockjz table by picking start and stop
 * times on two 24-hour pickers. onCreate reads the id and the two prefilled times from the
 * launching intent, then loads a parental bound pair from the first vcpolicy row. The Finish
 * handler checks the picked range against that bound and, through CompareOverlappeded, against
 * stored periods, then saves it. A range whose stop is earlier than its start is split at midnight
 * into two rows. Each step opens and closes the database itself, so no connection stays open
 * between clicks.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.Stastic;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddLockActivity extends Activity {

	private ImageButton Finish_Btn = null, Cancel_Btn = null;

	private TimePicker StartTimePicker, StopTimePicker;
	/**
	 * Hour and minute values copied from the pickers on each Finish click; Format and the save
	 * calls read these fields, so they must be set before Format runs.
	 */
	private int StartHours,StartMinutes,StopHours,StopMinutes;

	private Intent intent = null;

	private Cursor cursor;
	private MyDbAdapter dbAdapter;
	private SQLiteDatabase db;

	/**
	 * Two-digit texts built by Format from the four picked values, joined as "HH:mm" when saving.
	 */
	private String startHourText;
	private String startMinuteText;
	private String stopHourText;
	private String stopMinuteText;

	private int ID = 0; // 数据库vclockjz的id
	/**
	 * Parental bounds in hours*100+minutes form, so 07:30 compares as 730; they keep these
	 * defaults when vcpolicy is empty or its columns are blank.
	 */
	private long PstarTime = 0;
	private long Pstoptime = 2400;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectime);

		init();

		intent = this.getIntent();
		Bundle b = intent.getExtras(); // 接收传入的id 小于0为添加数据 否则为修改数据
		ID = b.getInt("id");

		String stime = b.getString("starttime");
		String ptime = b.getString("stoptime");

		// Both extras must be present as "H:mm" strings; a null extra or a non-numeric part throws
		// here or in parseInt before the screen appears.
		String[] x = stime.split(":");
		String[] y = ptime.split(":");

		StartTimePicker.setCurrentHour(Integer.parseInt(x[0]));
		StartTimePicker.setCurrentMinute(Integer.parseInt(x[1]));
		StopTimePicker.setCurrentHour(Integer.parseInt(y[0]));
		StopTimePicker.setCurrentMinute(Integer.parseInt(y[1]));
		
		//获取家长数据库的时间
		dbAdapter = new MyDbAdapter(this);
		db = dbAdapter.open();
		// Only the first vcpolicy row is read; PstarTime takes its enddt column and Pstoptime its
		// startdt column, each parsed as a long.
		cursor = dbAdapter.ListAllByTabName(db, "vcpolicy");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String perStarTime = cursor.getString(cursor.getColumnIndex("enddt"));
			String perStopTime = cursor.getString(cursor.getColumnIndex("startdt"));
			if(!TextUtils.isEmpty(perStarTime)){
				PstarTime = Long.parseLong(perStarTime);
			}
			if(!TextUtils.isEmpty(perStopTime)){
				Pstoptime = Long.parseLong(perStopTime);				
			}
		}
		// The cursor and database are closed right away; every later read or write reopens through
		// dbAdapter.
		cursor.close();
		dbAdapter.close();
		db.close();

		// 两个按钮注册监听事件
		Finish_Btn.setOnClickListener(new View.OnClickListener() {

			// 添加或者更改后 获取当前时间  直接跟数据库时间进行比较 查看数据冲突部分 否则提示
			//冲突时间的判断方法 获得数据库中的开始时间与结束时间 若是开始时间在新时间中间或者 结束时间在新时间中间 则提示冲突
			@Override
			public void onClick(View v) {
				
				// Times are compared as minutes since midnight to pick the case, e.g. 08:00–09:30
				// gives 480 and 570, so stop is later and the same-day branch runs.
				StartHours = StartTimePicker.getCurrentHour();
				StartMinutes = StartTimePicker.getCurrentMinute();
				StopHours = StopTimePicker.getCurrentHour();
				StopMinutes = StopTimePicker.getCurrentMinute();

				if((StopHours*60+StopMinutes) > (StartHours*60+StartMinutes)){					
					// A same-day range is refused only when it starts at or before PstarTime and
					// ends at or after Pstoptime, in hours*100+minutes form; with the defaults 0
					// and 2400 no range can reach 2400, so nothing is refused.
					if((StartHours*100+StartMinutes) <= PstarTime && (StopHours*100+StopMinutes) >= Pstoptime){//判定家长设定时间对不对
						CommonUtil.Toast_SHORT(getApplicationContext(), "家长设置时间越界");					
					}else{
						if(CompareOverlappeded(StartHours, StartMinutes, StopHours, StopMinutes)){
							Format();
							// The database is opened only after the overlap check, because
							// CompareOverlappeded closes the adapter and database before
							// returning.
							db = dbAdapter.open();
							
							// A negative ID inserts a new row; otherwise the row with that id gets
							// the new times.
							if (ID < 0) {
								dbAdapter.AddLock(db, "vclockjz", startHourText + ":" + startMinuteText,
										stopHourText + ":" + stopMinuteText);
									
							}
							
							if (ID >= 0) {
								dbAdapter.changeTimeByID("vclockjz", ID, startHourText + ":" + startMinuteText,
										stopHourText + ":" + stopMinuteText);												
							}
							Toast.makeText(AddLockActivity.this, "锁屏时间设置成功", Toast.LENGTH_SHORT).show();
							
							dbAdapter.close();
							db.close();
							// lock_submit is reset before the screen closes on every successful
							// save.
							Stastic.lock_submit = false;
							finish();
							
						}else{
							CommonUtil.Toast_SHORT(getApplicationContext(), "锁屏时间设置有重叠");
						}					
					}
				}else if((StopHours*60+StopMinutes) == (StartHours*60+StartMinutes)){
					CommonUtil.Toast_SHORT(getApplicationContext(), "时间一致,请重新设置");
				}else if((StopHours*60+StopMinutes) < (StartHours*60+StartMinutes)){//如果结束时间小于起始时间 则视为设置时间从当天到第二天 则新建两条锁屏
					// A wrapping range is accepted only when its start is after PstarTime and its
					// stop before Pstoptime; both halves are then checked separately. Example:
					// 22:30 to 06:15 gives 1350 and 375 minutes, so it is stored as 22:30–23:59
					// plus 00:00–06:15.
					if((StartHours*100+StartMinutes) > PstarTime && (StopHours*100+StopMinutes) < Pstoptime){
						if(CompareOverlappeded(StartHours, StartMinutes, 23, 59)){
							if(CompareOverlappeded(0, 0, StopHours, StopMinutes)){
								Format();
								db = dbAdapter.open();
								
								// When editing, the old row is deleted first, since the one period
								// becomes two new rows rather than an update.
								if (ID >= 0) {
									dbAdapter.DelOneByTabName(db, ID, "vclockjz");									
								}
								dbAdapter.AddLock(db, "vclockjz", startHourText + ":" + startMinuteText,"23:59");
								dbAdapter.AddLock(db, "vclockjz", "00:00", stopHourText + ":" + stopMinuteText);
								
								CommonUtil.Toast_SHORT(getApplicationContext(), "锁屏时间设置成功");
								
								dbAdapter.close();
								db.close();
								Stastic.lock_submit = false;
								finish();													
							}else{
								CommonUtil.Toast_SHORT(getApplicationContext(), "锁屏时间设置有重叠");
							}
						}else{
							CommonUtil.Toast_SHORT(getApplicationContext(), "锁屏时间设置有重叠");
						}
					}else{
						CommonUtil.Toast_SHORT(getApplicationContext(), "家长设置时间越界");
					}
				}
			}

		});

		// Cancel closes without saving and leaves Stastic.lock_submit untouched.
		Cancel_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void init() {
		Finish_Btn = (ImageButton) findViewById(R.id.Finish_Btn);
		Cancel_Btn = (ImageButton) findViewById(R.id.Cancel_Btn);
		StartTimePicker = (TimePicker)findViewById(R.id.StarttimePicker1);
		StopTimePicker = (TimePicker)findViewById(R.id.StoptimePicker2);
		StartTimePicker.setIs24HourView(true);
		StopTimePicker.setIs24HourView(true);
		
		// Blocking descendant focus stops the pickers' inner number fields from taking focus, so
		// they cannot be typed into.
		StartTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        StopTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * 用于判段锁屏时间有无重叠
	 * @param StartHours 新建锁屏起始小时
	 * @param StartMinutes 新建锁屏起始分钟
	 * @param StopHours 新建锁屏结束小时
	 * @param StopMinutes 新建锁屏结束分钟
	 * @return true 不重叠  false 重叠
	 */
	private boolean CompareOverlappeded(int StartHours,int StartMinutes,int StopHours,int StopMinutes){
		db = dbAdapter.open();
		// When editing, rows come from ListLock1 with the current ID; when adding, from
		// ListByStsrTime over vclockjz.
		if (ID >= 0) {
			cursor = dbAdapter.ListLock1(db,ID);
		}else{
			cursor = dbAdapter.ListByStsrTime(db, "vclockjz");
		}
		boolean result = true;
		while(cursor.moveToNext()){
			Calendar stime = parseCalendar(cursor.getString(cursor.getColumnIndex("starttime")));
			Calendar etime= parseCalendar(cursor.getString(cursor.getColumnIndex("stoptime")));
			
			// A stored time that is missing or not in "HH:mm" form counts as an overlap, so the
			// save is refused.
			if(stime == null || etime == null){
				result = false;
				break;
			}

			Calendar stTime = getCalendar(StartHours, StartMinutes);
			Calendar spTime = getCalendar(StopHours, StopMinutes);
			
			// Ranges are treated as closed: the new range is clear of a row only if it starts
			// after the row ends or stops before the row starts. Example: a row 08:00–09:00 and a
			// new 09:00–10:00 share 09:00, so this reports an overlap.
			if(stTime.compareTo(etime) > 0 || spTime.compareTo(stime) < 0){
				continue;
			}else{						
				result = false;
				break;
			}							
		}
		// The cursor, database and adapter are all closed here, so callers must reopen before
		// writing.
		cursor.close();
    	db.close();
    	dbAdapter.close();
    	
		return result;
	}
	
	/**
	 * Returns a Calendar holding only the given hour and minute, with every other field cleared
	 * first.
	 */
	private Calendar getCalendar(int h,int m){
		Calendar result = Calendar.getInstance();
		// 与parseCalendar解析出的时间使用同一日期基准
		result.clear();
		result.set(Calendar.HOUR_OF_DAY, h);
		result.set(Calendar.MINUTE, m);
		
		return result;
	}	
	
	/**
	 * Parses an "HH:mm" string in the default locale; null or unparseable input gives null, which
	 * CompareOverlappeded treats as an overlap.
	 */
	private Calendar parseCalendar(String str) {
        if(str == null)
            return null;
        DateFormat df = new SimpleDateFormat("HH:mm",Locale.getDefault());
        Calendar result = Calendar.getInstance();
        try{
            result.setTime(df.parse(str));
        }catch(ParseException e){
            return null;
        }
        return result;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Zero-pads each of the four picked values to two digits, e.g. 7 becomes "07" and 45 stays
	 * "45", so saved times read as "07:45".
	 */
	private void Format() {
		if (StartHours < 10) {
			startHourText = "0" + StartHours;
		} else {
			startHourText = StartHours + "";
		}
		if (StartMinutes < 10) {
			startMinuteText = "0" + StartMinutes;
		} else {
			startMinuteText = StartMinutes + "";
		}
		if (StopHours < 10) {
			stopHourText = "0" + StopHours;
		} else {
			stopHourText = StopHours + "";
		}
		if (StopMinutes < 10) {
			stopMinuteText = "0" + StopMinutes;
		} else {
			stopMinuteText = StopMinutes + "";
		}
	}

	/**
	 * Back closes the screen the same way Cancel does, without saving; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
