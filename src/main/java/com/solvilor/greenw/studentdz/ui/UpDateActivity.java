/*
 * Shows the installed version beside the newest published one and lets the user start downloading
 * the update. onCreate shows a progress dialog and starts UpDateThread, which calls
 * CheckUpdate.CheckUp off the main thread and copies its fields into the activity. The thread then
 * posts a message to MyHandler, which runs on the main thread, dismisses the dialog and calls
 * SetText to fill the views. The update button appears only when the server's version code is
 * higher than Stastic.localVersion. It starts DownloadService with the package address unless the
 * network is down or that address is already in the service's thread cache.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.studyresource.service.DownloadService;
import com.vc.browser.utils.CheckUpdate;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.vc.browser.utils.DialogUtil;
import com.solvilor.greenw.studentdz.util.Stastic;

import java.lang.ref.WeakReference;

public class UpDateActivity extends Activity {
    private RelativeLayout updateLayout;
    private TextView NowVerNameTv;
    private TextView VerNameTv;
    private ImageButton Update_Btn = null;
    private TextView DataTv;
    private TextView SizeTv;
    private TextView MemoTv;
    private TextView RenRenTongTv;

    /**
     * Placeholders shown until the check returns. They stay as they are when CheckUp returns an
     * empty array.
     */
    private String VerName = "暂无";
    private String VerData = "暂无";
    private String VerSize = "暂无";
    private String VerMemo = "暂无";
    private String ver_nec = "";
    /**
     * Stays zero unless parsed from the check result. With no result, SetText compares
     * localVersion against 0 and reports up to date for any non-negative local version.
     */
    private int VerCode = 0;

    /**
     * Created in onCreate and dismissed by MyHandler on every message, whatever its code.
     */
    private ProgressDialog pd = null;
    private ImageView logoImg;
    private MyHandler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before the thread starts, so sendMsg always has a handler to post to. Because it
        // is built on the main thread without a Looper argument, it delivers messages on the main
        // thread.
        handler = new MyHandler(this);
        setContentView(R.layout.activity_update);
        init();
        try {
            if (pd == null)
                pd = new ProgressDialog(this);
            pd.setTitle("请稍等...");
            pd.setMessage("正在获取升级文件信息");
            pd.setCancelable(true);
            pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new UpDateThread().start();
    }

    /**
     * Touches views, so it must run on the main thread, which is why MyHandler calls it. Example:
     * localVersion 5 with VerCode 6 shows the button and the new version name, while 6 with 6
     * hides the button. A ver_nec of "1", in any case, sets Stastic.Ver_nec to false.
     */
    private void SetText() {

        if (Stastic.localVersion >= VerCode) {
            VerNameTv.setText("已经是最新版本");
            Update_Btn.setVisibility(View.GONE);
        } else {
            Update_Btn.setVisibility(View.VISIBLE);
            VerNameTv.setText(VerName);
            if ("1".equalsIgnoreCase(ver_nec)) {
                Stastic.Ver_nec = false;
            }
        }

        NowVerNameTv.setText(Stastic.localVersionName);
        DataTv.setText(VerData);
        SizeTv.setText(VerSize);
        MemoTv.setText(VerMemo);

        RenRenTongTv.setText(Stastic.localVersionName);
    }

    /**
     * Called from the worker thread; the message is queued and handled later on the handler's
     * thread.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }
    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive; if
     * the activity was collected, the message is dropped. Codes 0 and 1 both dismiss the dialog
     * and refresh the text, and any other code only dismisses.
     */
    static class MyHandler extends Handler {
        private WeakReference<UpDateActivity> mActivity;

        public MyHandler(UpDateActivity upDateActivity) {
            mActivity = new WeakReference<UpDateActivity>(upDateActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpDateActivity activity = mActivity.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 0:
                        if (activity.pd != null)
                            activity.pd.dismiss();
                        activity.SetText();
                        break;
                    case 1:
                        if (activity.pd != null)
                            activity.pd.dismiss();
                        activity.SetText();
                        break;
                    default:
                        if (activity.pd != null)
                            activity.pd.dismiss();
                        break;
                }
            }
        }
    }

    /**
     * Runs the network check off the main thread. A non-empty result is read by position: 0 is the
     * version code, 1 the name, 2 the date, 3 the size, 4 the notes and 6 the flag tested in
     * SetText. If the version code fails to parse, the error is printed and VerCode keeps its
     * value, but the other fields and message 0 still follow.
     */
    public class UpDateThread extends Thread implements Runnable {

        @Override
        public void run() {
            String[] Result = CheckUpdate.CheckUp();
            if (Result.length > 0) {
                String VerCode1 = Result[0];
                try {
                    VerCode = Integer.parseInt(VerCode1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VerName = Result[1];
                VerData = Result[2];
                VerSize = Result[3];
                VerMemo = Result[4];
                ver_nec = Result[6];
                sendMsg(0);
            } else
                sendMsg(1);
        }
    }

    /**
     * Back finishes the activity and consumes the key. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void init() {

        Update_Btn = (ImageButton) findViewById(R.id.UpDate_Btn);
        Update_Btn.setVisibility(View.GONE);

        NowVerNameTv = (TextView) findViewById(R.id.NowVerNameTv);
        VerNameTv = (TextView) findViewById(R.id.VerNameTv);
        DataTv = (TextView) findViewById(R.id.DataTv);
        SizeTv = (TextView) findViewById(R.id.SizeTv);
        MemoTv = (TextView) findViewById(R.id.MemoTv);
        RenRenTongTv = (TextView) findViewById(R.id.renrentongID);

        Update_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the service when its static cache is null, then reads that cache. The
                // download is requested only when the network is up and the address is not already
                // cached, so a download already in the cache is not started again.
                if (DownloadService.threadcache == null) {
                    Intent intent_service = new Intent(UpDateActivity.this, DownloadService.class);
                    startService(intent_service);
                }
                boolean netflag = DialogUtil.isNetworkAvailable(getApplicationContext());
                // The non-short-circuit | evaluates both sides, so the cache lookup runs even when
                // the network is down.
                if ((!netflag) | DownloadService.threadcache.containsKey("https://downloads.example/plat/update.apk"))
                {
                    if (!netflag) {
                        CommonUtil.Toast_SHORT(getApplicationContext(), "网络异常，请检查你的网络");
                    }
                } else {
                    Intent intent_service = new Intent(UpDateActivity.this, DownloadService.class);
                    String url = "https://downloads.example/plat/update.apk";
                    intent_service.putExtra("url", url);
                    startService(intent_service);
                }
            }
        });

        logoImg = (ImageView) findViewById(R.id.img_logo);
        updateLayout = (RelativeLayout) findViewById(R.id.layout_update);
        updateLayout.setBackgroundDrawable(CommonUtil.getDrawableById(R.drawable.background_login, this));
    }
}
