/*
 * Shows a list of application entries that ScheduleDAO loads, each row with the app's icon, a
 * shortened name, a shortened version and one of two toggle buttons chosen by the entry's
 * uninstall flag. Tapping a toggle writes the opposite flag through the DAO, reloads the list into
 * the shared creenData field and refreshes the adapter, which reads that field directly. On
 * creation the activity also reads a stored login value through MyDbAdapter; if it is empty or
 * "0", it shows a toast, opens the login screen and finishes. A guide image covers the screen only
 * until the first tap, and FirstTapUtil remembers that tap.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.db.ScheduleDAO;
import com.solvilor.greenw.studentdz.db.ScheduleVO;
import com.solvilor.greenw.studentdz.drap.util.Configure;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.FirstTapUtil;
import com.solvilor.greenw.studentdz.util.GotoUtil;

import java.util.ArrayList;

public class M_AppActivity extends Activity {
    private ListView listView;
    private MyAdapter adapter;
    private RelativeLayout titleLayout;
    private ImageButton imageButton_back;
    private MyDbAdapter dbAdapter;
    private SQLiteDatabase db;
    /**
     * A new DAO replaces this one on every GetItems call, and the row click handlers use whichever
     * instance is current when they fire.
     */
    private ScheduleDAO dao = null;
    private String Login_Name = null;
    private ImageView guideImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_app);
        // Must run before the adapter is built, because getCount reads creenData and would fail on
        // a null list.
        GetItems();
        adapter = new MyAdapter(this);
        listView = (ListView) findViewById(R.id.listapp);
        imageButton_back = (ImageButton) findViewById(R.id.back_imageButton);
        imageButton_back.setOnClickListener(new ImageButton.OnClickListener() {// 返回

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setAdapter(adapter);
        // 第一次打开该activity我们使用图片引导点击。
        guideImg = ((ImageView) findViewById(R.id.img_first_app));
        // The guide image is always loaded and is hidden right after if this is not the first
        // visit.
        guideImg.setBackgroundDrawable(CommonUtil.getDrawableById(
            R.drawable.guide_app, M_AppActivity.this));
        boolean isFirstViewAppActivity = FirstTapUtil.getInstance(this).isFirstAppManage();
        // 不是第一次打开此activity则隐藏引导图
        if (!isFirstViewAppActivity) {
            guideImg.setVisibility(View.GONE);
        }
        guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideImg.setVisibility(View.GONE);
                // Saving false means later visits hide the guide at once, through the check above.
                FirstTapUtil.getInstance(M_AppActivity.this).setFirstAppManage(false);
            }
        });
        // 从数据库读取登录家长的账号信息
        dbAdapter = new MyDbAdapter(this);
        // The database is opened only to read this one value and is closed again right away.
        db = dbAdapter.open();
        Login_Name = dbAdapter.ListValue(db, "UpData");
        dbAdapter.close();
        db.close();
        // Only a non-empty value other than "0" counts as a logged-in account; anything else sends
        // the user back to log in.
        if (!TextUtils.isEmpty(Login_Name) && !("0".equalsIgnoreCase(Login_Name))) {
            // 设置标题栏背景
            titleLayout = (RelativeLayout) findViewById(R.id.title);
            titleLayout.setBackgroundDrawable(CommonUtil.getDrawableById(
                R.drawable.title_backgroud_lanse, M_AppActivity.this));
        } else {
            CommonUtil.Toast_LONG(getApplicationContext(), "获取家长登录号失败，请重新登录");
            GotoUtil.GotoLoginActivity(this);
            finish();
        }
    }

    /**
     * Shared by GetItems, the adapter's getCount and getView, and both click handlers; GetItems
     * replaces it rather than changing it.
     */
    ArrayList<ScheduleVO> creenData;// 应用程序的App列表

    /**
     * Builds a DAO sized by four times Configure.aRows and stores its swichData1 result in
     * creenData. It also returns that list.
     */
    private ArrayList<ScheduleVO> GetItems() {

        // 应用程序的App列表
        dao = new ScheduleDAO(M_AppActivity.this, (Configure.aRows) * 4);
        creenData = dao.swichData1();
        return creenData;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        GetItems();
        // After onCreate the adapter is never null, so each resume builds a fresh adapter over the
        // newly loaded list.
        if (adapter != null) {
            adapter = new MyAdapter(this);
        }
        listView.setAdapter(adapter);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back always closes the screen and reports the key as handled; every other key goes to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 返回

            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private PackageManager pm;
        /**
         * Reused across getView calls and reset for every row, so a row whose package is not found
         * gets a null icon instead of the previous row's icon.
         */
        private Drawable drawable;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            pm = context.getPackageManager();// 获取该PM实例
        }

        @Override
        public int getCount() {
            return creenData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only newly inflated rows look up their child views; recycled rows get them from the
            // holder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_app_list2, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.TuBiao);
                holder.name = (TextView) convertView.findViewById(R.id.wenjianming);
                holder.info = (TextView) convertView.findViewById(R.id.wenjiandaxiao);
                holder.view_Disable_Btn = (ImageButton) convertView.findViewById(R.id.view_Edit_Btn5);
                holder.view_Usable_Btn = (ImageButton) convertView.findViewById(R.id.view_Edit_Btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 在这里主要是为了获取应用程序的图标
            try {
                drawable = pm.getApplicationIcon(creenData.get(position).getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A missing package leaves the row with no icon rather than failing the whole
                // list.
                drawable = null;
            }
            holder.imageView.setImageDrawable(drawable);
            // Names of 9 or more characters are cut to 9 and given "...", so a 12-character name
            // shows 9 characters plus "...", and an exactly 9-character name also gets "...".
            holder.name.setText((creenData.get(position).getAppName().length() >= 9) ? (creenData
                .get(position).getAppName().substring(0, 9) + "...") : creenData.get(position)
                .getAppName());
            holder.info.setText(creenData.get(position).getVersionName().length() > 7 ? creenData
                .get(position).getVersionName().substring(0, 7) : creenData.get(position)
                .getVersionName());
            // The flag is turned into a string, so only a value that prints as "0" shows the
            // disable button; any other value shows the usable button.
            String flag = creenData.get(position).getUninstallFlag() + "";
            if ("0".equalsIgnoreCase(flag)) {
                holder.view_Disable_Btn.setVisibility(View.VISIBLE);
                holder.view_Usable_Btn.setVisibility(View.GONE);
            } else {
                holder.view_Disable_Btn.setVisibility(View.GONE);
                holder.view_Usable_Btn.setVisibility(View.VISIBLE);
            }
            final ViewHolder tem2 = holder;
            // The position is stored again on every bind because recycled rows reuse the same
            // buttons, and the click handlers read the tag when clicked rather than the position
            // at bind time.
            holder.view_Disable_Btn.setTag(position);
            holder.view_Usable_Btn.setTag(position);
            holder.view_Disable_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag to 1, then reloads the list so that on redraw this row shows
                    // the other button.
                    dao.changeAppUninstallFlag(
                        creenData.get(((Integer) tem2.view_Disable_Btn.getTag()).intValue())
                            .getPackageName(), 1);
                    GetItems();
                    adapter.notifyDataSetChanged();
                }
            });

            holder.view_Usable_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 将该应用的卸载标记更新为0
                    dao.changeAppUninstallFlag(
                        creenData.get(((Integer) tem2.view_Usable_Btn.getTag()).intValue())
                            .getPackageName(), 0);
                    GetItems();
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views so that findViewById runs once for each inflated row and not on
     * each bind.
     */
    public final class ViewHolder {
        public ImageView imageView;
        public TextView name;
        public TextView info;
        public ImageButton view_Disable_Btn;
        public ImageButton view_Usable_Btn;

    }
}
