/*
 * Menu screen of eight tappable layouts, each opening a fixed web page in whatever app handles a
 * VIEW intent. initView finds the layouts and registers the activity itself as their one click
 * listener. onClick picks the page by the tapped view's ID and passes it to gotoWeb. close takes a
 * View so a layout can bind it as an onClick handler, and it only finishes the activity.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.solvilor.greenw.studentdz.R;

public class SuperScholarActivity extends Activity implements View.OnClickListener {
    private LinearLayout psBtn, msBtn, hsBtn, ebBtn, tfBtn, ieBtn, olBtn, heBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_super_scholar);
        initView();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout. A missing ID
     * would give null, and the setOnClickListener call on it would throw.
     */
    private void initView() {
        psBtn = (LinearLayout) findViewById(R.id.btn_primary_school);
        msBtn = (LinearLayout) findViewById(R.id.btn_middle_school);
        hsBtn = (LinearLayout) findViewById(R.id.btn_high_school);
        ebBtn = (LinearLayout) findViewById(R.id.btn_example_bank);
        tfBtn = (LinearLayout) findViewById(R.id.btn_tofel);
        ieBtn = (LinearLayout) findViewById(R.id.btn_ielts);
        olBtn = (LinearLayout) findViewById(R.id.btn_online_lesson);
        heBtn = (LinearLayout) findViewById(R.id.btn_home_etc);

        psBtn.setOnClickListener(this);
        msBtn.setOnClickListener(this);
        hsBtn.setOnClickListener(this);
        ebBtn.setOnClickListener(this);
        tfBtn.setOnClickListener(this);
        ieBtn.setOnClickListener(this);
        olBtn.setOnClickListener(this);
        heBtn.setOnClickListener(this);
    }

    public void close(View view)
    {
        finish();
    }

    /**
     * One listener serves all eight layouts, so the view ID chooses the page. An ID not in the
     * switch does nothing.
     */
    @Override
    public void onClick(View v) {
    switch (v.getId())
        {
            case R.id.btn_primary_school:
                gotoWeb("http://www.gankao.com/gradelist/0-1-0-0");
                break;
            case R.id.btn_middle_school:
                gotoWeb("http://www.gankao.com/gradelist/0-7-0-0");
                break;
            case R.id.btn_high_school:
                gotoWeb("http://www.gankao.com/gradelist/0-10-0-0");
                break;
            case R.id.btn_example_bank:
                gotoWeb("http://j.gankao.com/");
                break;
            case R.id.btn_tofel:
                gotoWeb("http://www.gankao.com/toefl");
                break;
            case R.id.btn_ielts:
                gotoWeb("http://www.gankao.com/ielts");
                break;
            case R.id.btn_online_lesson:
                gotoWeb("http://www.gankao.com/live");
                break;
            case R.id.btn_home_etc:
                gotoWeb("http://www.gankao.com/homeedu/0-13-0-0");
                break;
        }
    }

    /**
     * Builds an implicit ACTION_VIEW intent with the parsed address as its data, so the system
     * picks the browser or another handler. startActivity throws ActivityNotFoundException if no
     * app can handle it.
     */
    private void gotoWeb(String url)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }
}
