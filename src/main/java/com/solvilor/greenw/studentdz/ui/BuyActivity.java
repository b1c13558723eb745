/*
 * Shows a purchase screen where a text view acts as a drop-down: clicking it opens a popup of
 * three school levels, and picking one writes that level into the text and dismisses the popup.
 * buy refuses while the text still holds its placeholder and otherwise opens a BuySureDialog whose
 * title includes the chosen level. The screen closes itself on resume whenever Stastic.buy is set,
 * and close finishes it directly.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.util.Stastic;
import com.solvilor.greenw.studentdz.widget.BuySureDialog;

public class BuyActivity extends Activity {

    private PopupWindow popupWindow;
    private TextView chooseTypeSpinner;//选择类型下拉

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buy);
        initView();
    }

    private void initView() {
        // The popup content is inflated without a parent and wired before the PopupWindow wraps
        // it; it spans the screen width and is as tall as its items.
        View view = LayoutInflater.from(this).inflate(R.layout.item_buy, null);
        initButItem(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        //设置PopupWindow点击之外的区域被触摸的时候被消失
        popupWindow.setOutsideTouchable(true);
        //设置空背景，使点击外部时可以消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        chooseTypeSpinner = (TextView) findViewById(R.id.spinner_choose_type);
        chooseTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup appears anchored just below the clicked text view.
                popupWindow.showAsDropDown(view);
            }
        });
    }

    private void initButItem(View view) {
        TextView primarySchoolItem = (TextView) view.findViewById(R.id.item_primary_school);
        TextView middleSchoolItem = (TextView) view.findViewById(R.id.item_middle_school);
        TextView highSchoolItem = (TextView) view.findViewById(R.id.item_high_school);
        MyItemClickListener listener = new MyItemClickListener();
        primarySchoolItem.setOnClickListener(listener);
        middleSchoolItem.setOnClickListener(listener);
        highSchoolItem.setOnClickListener(listener);
    }

    public void buy(View view) {
        // The placeholder text doubles as the "nothing chosen" marker, so the check compares
        // against that exact string.
        if (chooseTypeSpinner.getText().toString().equals("请选择分类")) {
            Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
        } else {
            BuySureDialog buySureDialog = new BuySureDialog(this, "绿大大学霸（" + chooseTypeSpinner.getText().toString() + "）");
            buySureDialog.show();
        }
    }

    public void close(View view) {
        finish();
    }

    //重写onResume方法，若Stastic.buy为true则关闭该页面
    @Override
    protected void onResume() {
        super.onResume();
        if (Stastic.buy) finish();
    }

    /**
     * One listener serves all three items, telling them apart by view id; any click, even from an
     * unmatched id, still dismisses the popup.
     */
    class MyItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_primary_school:
                    chooseTypeSpinner.setText("小学");
                    break;
                case R.id.item_middle_school:
                    chooseTypeSpinner.setText("初中");
                    break;
                case R.id.item_high_school:
                    chooseTypeSpinner.setText("高中");
                    break;
            }
            popupWindow.dismiss();
        }
    }
}
