/*
 * Lets the user pick packaging for a parcel and enter a packaging fee, then returns both to the
 * caller. Three pager pages hold carton sizes as image buttons and plastic and wooden options as
 * grids. Each choice adds or removes a code in packTypes, the one list that is sent back. On open,
 * the PackFee and PackTypes extras are read back and replayed so earlier choices show as selected.
 * Confirm checks that the fee lies in 1 to 200, then sets result code 19 with the PackFee and
 * PackTypes extras and finishes.
 */
package net.brarinia.courier.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Toast;

import pridania.utils.Log;

import net.brarinia.courier.bean.PackType;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.ui.adapter.PackTypeAdapter;
import net.brarinia.courier.ui.adapter.TabViewPagerAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: 包装费界面;
 */
@ContentView(R.layout.act_pack_type)
public class PackTypeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.actPackType_type_TL)
    private TabLayout typeTL;
    @ViewInject(R.id.actPackType_type_VP)
    private ViewPager typeVP;
    @ViewInject(R.id.actPackType_type_RG)
    private RadioGroup typeRG;
    @ViewInject(R.id.actPackType_confirm_TV)
    private TextView confirmTV;
    @ViewInject(R.id.actPackType_packFee_ET)
    private EditText packFeeET;

    /**
     * Each adapter owns one grid, and its item listener writes into the shared packTypes list.
     */
    private PackTypeAdapter plasticAdapter,woodenAdapter;
    private ImageView mediumCartonIV,smallCartonIV,largeCartonIV;
    /**
     * A value of 0 means no fee was passed in; initLayout then leaves the fee box empty and the
     * confirm button disabled.
     */
    private int packFee;
    /**
     * Holds the pack codes returned as the "PackTypes" extra: "a1" to "a3" for the carton size.
     * Plastic and wooden codes contain "b" or "c", and their last character is the one-based
     * position in the matching list (PackType.setPackCode).
     */
    private List<String> packTypes = new ArrayList<>();
    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "包装费界面";
    }

    @Override
    protected void initVariable() {
        // The default is the field's own value, 0, so a missing extra keeps the fee at 0.
        packFee = getIntent().getIntExtra("PackFee",packFee);
        // The earlier choice; the restore loop reads this copy, since viewClick changes packTypes.
        List<String> restored = getIntent().getStringArrayListExtra("PackTypes");
        if (restored != null) {
            // Copying into an ArrayList also keeps the confirm step's cast to ArrayList valid.
            packTypes = new ArrayList<>(restored);
        }
        if (packTypes == null) {
            packTypes = new ArrayList<>();
        }
        typeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);

        // Titles and pages are built in the same order (carton, plastic, wooden), so tab i names
        // views.get(i). The findViewById calls below rely on these indexes.
        List<String> titles = new ArrayList<>();
        titles.add("纸箱");
        titles.add("气袋柱");
        titles.add("木架");
        List<View> views = new ArrayList<>();
        views.add(inflater.inflate(R.layout.layout_carton_type, null));
        views.add(inflater.inflate(R.layout.layout_plastic_type, null));
        views.add(inflater.inflate(R.layout.layout_wooden_type, null));
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(views, titles,this);

        // The restore loop maps a code's last digit d to index d-1 in this list, so reordering the
        // entries changes which item an earlier code selects.
        List<PackType> plasticTypes = new ArrayList<>();
        plasticTypes.add(new PackType(R.drawable.ic_plastic_type_b1,1,"酒类"));
        plasticTypes.add(new PackType(R.drawable.ic_plastic_type_b2,1,"奶粉"));
        plasticTypes.add(new PackType(R.drawable.ic_plastic_type_b3,1,"化妆品"));
        plasticTypes.add(new PackType(R.drawable.ic_plastic_type_b4,1,"电子产品"));
        plasticTypes.add(new PackType(R.drawable.ic_plastic_type_b5,1,"蜂蜜"));
        plasticTypes.add(new PackType(R.drawable.ic_plastic_type_b6,1,"其它液体"));

        List<PackType> woodenTypes = new ArrayList<>();
        woodenTypes.add(new PackType(R.drawable.ic_wooden_type_c1,2,"木架","(半封闭)"));
        woodenTypes.add(new PackType(R.drawable.ic_wooden_type_c2,2,"木架","(全封闭)"));
        woodenTypes.add(new PackType(R.drawable.ic_wooden_type_c3,2,"木托盘","(120cm*100cm)"));

        plasticAdapter = new PackTypeAdapter();
        woodenAdapter = new PackTypeAdapter();
        RecyclerView plasticRV = (RecyclerView) views.get(1).findViewById(R.id.layoutPlasticType_RV);
        // Both grids are looked up by the same id, but each lookup runs inside its own inflated
        // page, so they resolve to different views.
        RecyclerView woodenRV = (RecyclerView) views.get(2).findViewById(R.id.layoutPlasticType_RV);

        smallCartonIV = (ImageView) views.get(0).findViewById(R.id.layoutCartonType_small_IV);
        mediumCartonIV = (ImageView) views.get(0).findViewById(R.id.layoutCartonType_medium_IV);
        largeCartonIV = (ImageView) views.get(0).findViewById(R.id.layoutCartonType_large_IV);
        // The carton images live in separately inflated pager pages, so they are wired by hand to
        // onClick, which forwards to viewClick.
        smallCartonIV.setOnClickListener(this);
        mediumCartonIV.setOnClickListener(this);
        largeCartonIV.setOnClickListener(this);
        // Replays the earlier choice before the adapters receive their data, so preselected items
        // show on the first bind. Carton codes go through viewClick, which removes a1 to a3 from
        // packTypes and adds back the tapped image's tag once it turns selected. Plastic and
        // wooden codes only mark the item, because packTypes already holds them from the copy.
        if (restored != null && restored.size() > 0) {
            for (int i = 0; i < restored.size(); i++) {
                String s = restored.get(i);
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                // Checked before b and c; a code containing "a" that is not exactly a1, a2 or a3
                // is ignored.
                if (s.contains("a")) {
                    switch (s) {
                        case "a1":
                            viewClick(smallCartonIV);
                            break;
                        case "a2":
                            viewClick(mediumCartonIV);
                            break;
                        case "a3":
                            viewClick(largeCartonIV);
                            break;
                    }
                } else if (s.contains("b")) {
                    // Reads only the last character, the one-based position: "b3" marks
                    // plasticTypes index 2 ("化妆品").
                    plasticTypes.get(Integer.valueOf(s.substring(s.length() - 1)) - 1).isSelected = true;
                } else if (s.contains("c")) {
                    // Uses the same decoding for wooden codes: "c3" marks woodenTypes index 2, the
                    // 木托盘 entry. A digit beyond the list size throws IndexOutOfBoundsException.
                    woodenTypes.get(Integer.valueOf(s.substring(s.length() - 1)) - 1).isSelected = true;
                }
            }
        }

        // Three columns per grid: the six plastic items fill two rows and the three wooden items
        // fill one.
        GridLayoutManager glm1 = new GridLayoutManager(this, 3);
        GridLayoutManager glm2 = new GridLayoutManager(this, 3);
        plasticRV.setHasFixedSize(true);
        plasticRV.setLayoutManager(glm1);
        woodenRV.setHasFixedSize(true);
        woodenRV.setLayoutManager(glm2);

        plasticRV.setAdapter(plasticAdapter);
        woodenRV.setAdapter(woodenAdapter);

        plasticAdapter.setDatas(plasticTypes);
        woodenAdapter.setDatas(woodenTypes);

        // Adds the item's code when it reports selected and removes it otherwise.
        // List.remove(Object) drops only the first equal string.
        plasticAdapter.addOnitemClickListener(new MyOnItemClickListener<PackType>() {
            @Override
            public void onItemClick(PackType item) {
                if (item.isSelected) {
                    packTypes.add(item.getPackCode());
                }else {
                    packTypes.remove(item.getPackCode());
                }
            }
        });

        // Does the same bookkeeping for wooden items, writing into the same packTypes list.
        woodenAdapter.addOnitemClickListener(new MyOnItemClickListener<PackType>() {
            @Override
            public void onItemClick(PackType item) {
                if (item.isSelected) {
                    packTypes.add(item.getPackCode());
                }else {
                    packTypes.remove(item.getPackCode());
                }
            }
        });

        typeTL.setupWithViewPager(typeVP);
        typeTL.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                typeVP.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        typeVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pages appear once this adapter is set, after the carton images and grids inside them
        // have been configured.
        typeVP.setAdapter(adapter);
    }

    @Override
    protected void initLayout() {
        setTitleName("包装费");
        // An incoming fee of 0 is treated as none: the box stays empty and confirm stays disabled
        // until the user types.
        if (packFee != 0) {
            packFeeET.setText(String.valueOf(packFee));
        }
        confirmTV.setEnabled(packFee != 0);

        packFeeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only blankness is checked here. The 1 to 200 range is enforced when confirm is
                // tapped, so "500" enables the button but is refused there.
                confirmTV.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    /**
     * The xUtils annotation registers viewClick as the click handler for the listed ids. The
     * carton images in the pager pages reach it through onClick instead.
     */
    @Event({2131231204, 2131231205, 2131231202, 2131231203, 2131231200, 2131231201, 2131230774})
    private void viewClick(View v) {
        switch (v.getId()) {
            case R.id.actPackType_confirm_TV:
                // Worked case: " 15 " trims to "15", parses to 15, passes the range check, and
                // returns PackFee 15 with the current packTypes under result code 19. "0" or "201"
                // only shows the toast and keeps the screen open.
                String packFeeStr = packFeeET.getText().toString().trim();
                if (!TextUtils.isEmpty(packFeeStr)) {
                    // Only 1 to 200 inclusive is accepted. Text that is not a valid int, such as a
                    // value beyond Integer.MAX_VALUE, is rejected the same way.
                    int fee;
                    try {
                        fee = Integer.valueOf(packFeeStr);
                    } catch (NumberFormatException e) {
                        fee = 0;
                    }
                    if (fee>200||fee<1) {
                        Toast.showLongCenter(context,"请输入1-200的数字");
                        return;
                    }
                    Intent intent = getIntent();
                    intent.putExtra("PackFee",Integer.valueOf(packFeeStr));
                    // The cast holds because packTypes is only ever assigned an ArrayList.
                    // getIntent() is reused, so any other extras the caller sent are returned as
                    // well.
                    setResult(19,intent.putStringArrayListExtra("PackTypes",(ArrayList<String>)packTypes));
                    finish();
                }else {
                    Toast.showLongCenter(context,"请输入1-200的数字");
                }
                break;
            // Each size sets its own tag, toggles itself through cartonType, then unselects the
            // other two images, which makes carton size a single choice. Example: with medium
            // selected, tapping small drops a2, adds a1 and unselects medium.
            case R.id.layoutCartonType_small_IV:
                // 小
                v.setTag("a1");
                cartonType(v);
                mediumCartonIV.setSelected(false);
                largeCartonIV.setSelected(false);
                break;
            case R.id.layoutCartonType_medium_IV:
                // 中
                v.setTag("a2");
                cartonType(v);
                smallCartonIV.setSelected(false);
                largeCartonIV.setSelected(false);
                break;
            case R.id.layoutCartonType_large_IV:
                // 大
                v.setTag("a3");
                cartonType(v);
                smallCartonIV.setSelected(false);
                mediumCartonIV.setSelected(false);
                break;
        }
    }

    private void cartonType(View v) {
        // The three removals run inside the log argument, so they happen whenever this line runs.
        // Deleting the log call would leave a stale carton code in the list. Each remove deletes
        // at most one entry.
        Log.e(TAG,"rr=" + packTypes.remove("a1") + "\t" + packTypes.remove("a2") +
                "\t" + packTypes.remove("a3"));
        // Toggles rather than sets, so tapping the already selected size again leaves no carton
        // code at all.
        v.setSelected(!v.isSelected());
        // The tag is added after all three removals and only when selected, so the list ends
        // with at most one carton code.
        if (v.isSelected()) {
            packTypes.add(String.valueOf(v.getTag()));
        }
    }

    /**
     * This is the entry point for the hand-wired carton images.
     */
    @Override
    public void onClick(View v) {
        viewClick(v);
    }
}
