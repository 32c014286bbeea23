/*
 * Shows the promotion record screen as a list. initView adds the Integers 0 through 9 and binds
 * them through ListViewAdapter. Its callback inflates a fresh item layout for each row, so every
 * row shows the same layout.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.promotion_record_layout)
public class PromotionRecordActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    private ListViewAdapter adapter;
    List<Object> list = new ArrayList<>();

    @Override
    protected void initHead() {
        setTitle("推广记录");
    }

    @Override
    protected void initView() {
        // Ten entries set the row count to ten.
        for (int i = 0; i < 10; i++) {
            list.add(i);
        }

        adapter = new ListViewAdapter(list, new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                // Ignores convertView and the row's object, so nothing is recycled and no row data
                // is bound.
                View view = LayoutInflater.from(PromotionRecordActivity.this).inflate(R.layout.promotion_record_item, null);
                return view;
            }
        });
        listView.setAdapter(adapter);
    }
}
