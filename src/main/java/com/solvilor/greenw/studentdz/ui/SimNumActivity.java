/*
 * Lists the contacts stored on the SIM card and hands the one the user taps back to the calling
 * activity. onCreate reads the SIM rows through ExportSimContacts and binds them to a ListView
 * with a SimpleAdapter, which maps the "name" and "phone" keys to two text views. A tap puts that
 * entry's name and number into the result intent as "Name" and "Num" with RESULT_OK. The cancel
 * button finishes without setting a result.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SimNumActivity extends Activity {
    private ListView lv;
    private SimpleAdapter adapter;
    /**
     * Keys read from each row map. Their order must match the view IDs in to, so "name" fills the
     * first view and "phone" the second.
     */
    private String[] from = {"name", "phone"};
    //绑定控件ID
    private int[] to = {R.id.xingming, R.id.haoma};
    /**
     * Rows shown by the list. ExportSimContacts replaces this list, and the click handler indexes
     * it by list position, so it must be the same list the adapter holds.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    private Button CannelBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_sim_num);
        lv = (ListView) findViewById(R.id.listnum);
        CannelBtn = (Button) findViewById(R.id.cannel_Btn);
        try {
            items = ExportSimContacts();
            // An empty SIM ends the activity with a toast. finish() only schedules the close, so
            // the adapter below is still built, on the empty list.
            if (items.size() == 0) {
                finish();
                Toast.makeText(getApplicationContext(), "SIM无联系人", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "读取SIM联系人出错", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
        adapter = new SimpleAdapter(getApplicationContext(), items,
                R.layout.item_callphone, from, to); // 设置适配器
        lv.setAdapter(adapter);
        // 设置lv的条目单击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list position indexes items directly because the adapter was built on
                    // this same list and no header rows are added.
                    HashMap<String, Object> item = items.get(position);
                    String Name = item.get("name").toString();
                    String Num = item.get("phone").toString();
                    Intent intent = new Intent();
                    intent.putExtra("Name", Name);
                    intent.putExtra("Num", Num);
                    SimNumActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    finish();
                    e.printStackTrace();
                }
            }
        });
        CannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimNumActivity.this.finish();
            }
        });
    }

    /**
     * Walks the cursor from its first row and builds one map per SIM entry; moveToFirst returns
     * false on an empty result, so then no rows are added. Column indexes are looked up by "name"
     * and "number", and the values are stored under "name" and "phone". A row is kept only when
     * both values are non-null, so a number with no name is dropped. An exception in one row is
     * printed and the loop moves on.
     */
    public ArrayList<HashMap<String, Object>> ExportSimContacts() {
        items = new ArrayList<HashMap<String, Object>>();
        Uri uri = Uri.parse("content://icc/adn");
        // Rows come back sorted by display_name using the locale's collation.
        Cursor cursor = getContentResolver().query(uri, null, null, null,
                "display_name COLLATE LOCALIZED ASC");
        if (cursor.moveToFirst()) {
            do {
                try {
                    HashMap<String, Object> item = new HashMap<String, Object>();

                    // 得到联系人名称
                    int Name = cursor
                            .getColumnIndex("name");

                    int Num = cursor.getColumnIndex("number");
                    item.put("name", cursor.getString(Name));
                    item.put("phone", cursor.getString(Num));
                    if (cursor.getString(Name) != null && cursor.getString(Num) != null)
                        items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Plain holder for a name, a phone number and a selection flag, defaulting to empty strings
     * and false.
     */
    public static class SamContact {
        public String name = "";
        public String phone = "";
        public boolean isChoosed = false;
    }
}
