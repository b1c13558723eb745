/*
 * Shows the management menu, a grid of image buttons sized from the screen width, and sends each
 * tap to another screen, a helper or a system action. onCreate fills the display metrics, initData
 * turns the stored user type into the useable flag, and only then does initView build the buttons,
 * since it reads both. ManageOnClick dispatches on the tapped view's id. Four entries are gated by
 * useable and otherwise open showBuyDialog, which can start a payment page and close this screen.
 * The exit entry coordinates a one-time guide image with the exit dialog.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.studyresource.listener.ButtonClickListener;
import com.solvilor.greenw.studentdz.model.ImageInfo;
import com.solvilor.greenw.studentdz.receiver.MyAdmin;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.DialogUtil;
import com.solvilor.greenw.studentdz.util.FirstTapUtil;
import com.solvilor.greenw.studentdz.util.GotoUtil;
import com.solvilor.greenw.studentdz.util.SharedUtil;
import com.solvilor.greenw.studentdz.util.Stastic;

import java.util.ArrayList;

/**
 * 管理活动
 */
public class ManageActivity extends Activity {
	private Button btn_manage_app, btn_manage_lock_time,
			btn_manage_bro_set, btn_manage_number, btn_manage_account,
			btn_manage_setting, btn_manage_exit, 
			btn_manage_eye, btn_manage_uninstall;

	/**
	 * Reused by each branch of ManageOnClick that starts a screen; it only holds the most recent
	 * Intent.
	 */
	private Intent intent = null;
	/**
	 * Filled in onCreate before initView runs, because initView derives every button height from
	 * its pixel width.
	 */
	private DisplayMetrics dm;
	private int width;
	
	private RelativeLayout titleLayout;

	ArrayList<ImageInfo> data;
	/**
	 * Kept as a field so the positive button's listener can dismiss it; each showBuyDialog call
	 * replaces it with a new dialog.
	 */
	private AlertDialog buyDialog;
	private ImageView guideImg;

	private ImageButton imageButton_back;
	
	/**
	 * False only for user type 2. While false, the app, browser, lock-time and number entries show
	 * disabled artwork and open the purchase dialog instead of their screens.
	 */
	private boolean useable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manage);
		// The metrics must be read before initView, or width would stay 0 and every button would
		// get zero height.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		initData();
		initView();
	}

	private void initData() {
		// Any user type other than 2, including whatever SharedUtil returns when nothing is
		// stored, leaves the features usable.
		if(SharedUtil.getUserType(ManageActivity.this) == 2){
			useable = false;
		}else{
			useable = true;
		}
	}

	private void initView() {

		width = dm.widthPixels;

		// Each button starts with its normal drawable, and the touch listener is given the pressed
		// and normal drawable ids.
		btn_manage_app = (Button) findViewById(R.id.manage_app);
        btn_manage_app.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_app_n,ManageActivity.this));
        btn_manage_app.setOnTouchListener(new ButtonClickListener(R.drawable.manage_app_p,R.drawable.manage_app_n, this));

        btn_manage_bro_set = (Button) findViewById(R.id.manage_bro_set);
        btn_manage_bro_set.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_net_set_n,ManageActivity.this));
        btn_manage_bro_set.setOnTouchListener(new ButtonClickListener(R.drawable.manage_net_set_p,R.drawable.manage_net_set_n, this));

        btn_manage_eye = (Button) findViewById(R.id.manage_eye);
        btn_manage_eye.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_eye_n,ManageActivity.this));
        btn_manage_eye.setOnTouchListener(new ButtonClickListener(R.drawable.manage_eye_p,R.drawable.manage_eye_n, this));
        
        btn_manage_lock_time = (Button) findViewById(R.id.manage_lock_time);
        btn_manage_lock_time.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_lock_time_n,ManageActivity.this));
        btn_manage_lock_time.setOnTouchListener(new ButtonClickListener(R.drawable.manage_lock_time_p,R.drawable.manage_lock_time_n, this));

        btn_manage_number = (Button) findViewById(R.id.manage_number);
        btn_manage_number.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_number_n,ManageActivity.this));
        btn_manage_number.setOnTouchListener(new ButtonClickListener(R.drawable.manage_number_p,R.drawable.manage_number_n, this));

        btn_manage_account = (Button) findViewById(R.id.manage_account);
        btn_manage_account.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_account_n,ManageActivity.this));
        btn_manage_account.setOnTouchListener(new ButtonClickListener(R.drawable.manage_account_p,R.drawable.manage_account_n, this));

        btn_manage_setting = (Button) findViewById(R.id.manage_setting);
        btn_manage_setting.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_setting_n,ManageActivity.this));
        btn_manage_setting.setOnTouchListener(new ButtonClickListener(R.drawable.manage_setting_p,R.drawable.manage_setting_n, this));

        btn_manage_exit = (Button) findViewById(R.id.manage_exit);
        btn_manage_exit.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_exit_n,ManageActivity.this));
        btn_manage_exit.setOnTouchListener(new ButtonClickListener(R.drawable.manage_exit_p,R.drawable.manage_exit_n, this));
        
        btn_manage_uninstall = (Button) findViewById(R.id.manage_uninstall);
        btn_manage_uninstall.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.manage_uninstall_n,ManageActivity.this));
        btn_manage_uninstall.setOnTouchListener(new ButtonClickListener(R.drawable.manage_uninstall_p,R.drawable.manage_uninstall_n, this));

		

		// Width 0 with weight 1 makes buttons in a row split its width equally, while height is
		// fixed from the screen width. For example, a 1080 px wide screen gives 270 px tall tiles
		// for lp and 540 px for lp2.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(0, width / 4);
		TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0, width / 2);
		// The 0 height leaves the height to the weight, which is shared
		// between account and setting.
		TableRow.LayoutParams lp3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 0);

		lp.weight = 1f;
		lp2.weight = 1f;
		lp3.weight = 1f;
		
		btn_manage_app.setLayoutParams(lp);
		btn_manage_bro_set.setLayoutParams(lp);
		btn_manage_eye.setLayoutParams(lp);
		btn_manage_lock_time.setLayoutParams(lp);
		// The number button uses lp2, so it is twice as tall as the single tiles.
		btn_manage_number.setLayoutParams(lp2);
		btn_manage_account.setLayoutParams(lp3);
        btn_manage_setting.setLayoutParams(lp3);
        btn_manage_exit.setLayoutParams(lp);
        btn_manage_uninstall.setLayoutParams(lp);
		
		
        imageButton_back = (ImageButton) findViewById(R.id.back_imageButton);
	    imageButton_back.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.btn_manage_back_normal, ManageActivity.this));
	    imageButton_back.setOnTouchListener(new ButtonClickListener(R.drawable.btn_manage_back_pressed, R.drawable.btn_manage_back_normal, this));
	    // Back only finishes this activity, returning to whatever screen started it.
	    imageButton_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManageActivity.this.finish();
			}
		});

	    // Must run after the normal backgrounds are set above, so the disabled drawables replace
	    // them rather than being overwritten.
	    setButtonUseable();
        
	    titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.title_manage, ManageActivity.this));
	}

	private void setButtonUseable() {
		// Only the four gated buttons get disabled artwork; the rest keep their normal look.
		if(!useable){
			btn_manage_app.setBackgroundResource(R.drawable.btn_manage_app_disabled);
			btn_manage_lock_time.setBackgroundResource(R.drawable.btn_manage_lock_time_disabled);
			btn_manage_bro_set.setBackgroundResource(R.drawable.btn_manage_bro_set_disabled);
			btn_manage_number.setBackgroundResource(R.drawable.btn_manage_number_disabled);
		}
	}

	/**
	 * 按钮统一的监听事件
	 * 
	 * @param view
	 */
	public void ManageOnClick(View view) {
		// Each case is chosen by the id of the view that was tapped; an id with no case does
		// nothing.
		switch (view.getId()) {
		// When useable is false, this and the other gated cases open the purchase dialog instead
		// of their screen.
		case R.id.manage_app:
			if (useable) {
				view.getWidth();
				view.getHeight();
				intent = new Intent(ManageActivity.this, M_AppActivity.class);
				startActivity(intent);
			} else {
				showBuyDialog();
			}
			break;
		case R.id.manage_bro_set:
			if(useable){
				intent = new Intent(ManageActivity.this, M_BrowserActivity.class);
				startActivity(intent);
			}else{
				showBuyDialog();
			}
			break;
		case R.id.manage_eye:
			GotoUtil.GotoEye(ManageActivity.this);
			break;
		case R.id.manage_lock_time:
			if(useable){
				intent = new Intent(ManageActivity.this, M_ListLockActivity.class);
				startActivity(intent);
			}else{
				showBuyDialog();
			}
			break;
		case R.id.manage_number:
			if(useable){
				intent = new Intent(ManageActivity.this, M_ListNumActivity.class);
				startActivity(intent);
			}else{
				showBuyDialog();
			}
			break;
		case R.id.manage_account:
			intent = new Intent(ManageActivity.this, AccountActivity.class);
			startActivity(intent);	
			break;
		case R.id.manage_setting:
			GotoUtil.GotoSetting(ManageActivity.this);
			break;
		case R.id.manage_exit:
			// The guide image is looked up and given its drawable on every exit tap, not once in
			// initView.
			guideImg = (ImageView) findViewById(R.id.img_first_tochild);
			guideImg.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.guide_tochild, ManageActivity.this));
	    	// Traced by case: first tap and not admin shows only the guide, and the exit dialog
	    	// waits for a tap on it. First tap and admin shows the guide, then the admin block
	    	// below hides it and shows the dialog. Later taps show the dialog once, here when not
	    	// admin and below when admin.
	    	if(FirstTapUtil.getInstance(ManageActivity.this).isFirstChildTo()){
	    		guideImg.setVisibility(View.VISIBLE);
	    	}else if(!Stastic.admin){
	    		DialogUtil.Show_Exit(ManageActivity.this);
	    	}
	    	// Tapping the guide hides it, clears the first-tap flag so it is not shown again, and
	    	// then opens the exit dialog.
	    	guideImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					guideImg.setVisibility(View.GONE);
			    	FirstTapUtil.getInstance(ManageActivity.this).setFirstChildTo(false);
					DialogUtil.Show_Exit(ManageActivity.this);
				}
			});
			if(Stastic.admin){
				DialogUtil.Show_Exit(ManageActivity.this);
				guideImg.setVisibility(View.GONE);
			}
			break;
		case R.id.manage_uninstall:
			// The app stops being a device administrator for the MyAdmin component before the
			// uninstall request is sent.
			DevicePolicyManager manager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			ComponentName who = new ComponentName(this, MyAdmin.class);
			//不再使用做设备管理员
			manager.removeActiveAdmin(who);
			String packagename = getPackageName();
			// A package: URI with ACTION_DELETE asks the system to uninstall this app's own
			// package.
			Uri packageURI = Uri.parse("package:" + packagename);
			Intent i = new Intent(Intent.ACTION_DELETE, packageURI);
			// The new-task flag starts the system uninstall screen in its own task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//> uninstall process
			startActivity(i);
			break;
		}
	}

	/**
	 * Builds a fresh dialog on each call. Cancel has no listener, so it only closes the dialog and
	 * leaves this screen open.
	 */
	public void showBuyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ManageActivity.this);
		builder.setMessage("体验已到期，如需继续使用，请点击购买");
		builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The purchase path opens MainActivity with a fixed payment URI, built from a
				// fixed userId, as its data.
				Intent web = new Intent(ManageActivity.this,
						com.vc.browser.ui.activities.MainActivity.class);
				String userId = "1502";
				Uri data = Uri
						.parse("http://pay.example/Pay/order.html?mode=3&code=vendor"
								+ userId);
				web.setData(data);
				startActivity(web);
				// After starting the payment screen the dialog is dismissed and this activity
				// finishes, so going back does not return to the menu.
				buyDialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		buyDialog = builder.create();
		buyDialog.show();
	}

}
