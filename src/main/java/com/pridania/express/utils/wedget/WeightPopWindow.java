/*
 * Bottom popup for picking a parcel weight in kilograms, either from a list of 1 to 100 or by
 * typing a number, and dims the host Activity while it is open. The constructor builds the views
 * and the list adapter. getWeight must then register the WeightChooseListener and the dismiss
 * handler. showPopwindow toggles the popup against the anchor view given at construction. Each
 * choice is passed to the listener as an int and then closes the popup through that same toggle.
 */
package com.pridania.express.utils.wedget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.holder.TextItemHolder;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeightPopWindow extends PopupWindow implements View.OnClickListener {
    private View viewGroup, contentView;
    private Activity context;
    private WeightChooseListener weightChooseListener;
    private EditText weightET;

    public WeightPopWindow(Activity context, View contentView) {
        this.context = context;
        // Anchor used by showAtLocation in showPopwindow; it must be non-null and attached to a
        // window when the popup is shown.
        this.contentView = contentView;
        initPopupWindow();
    }

    private void initPopupWindow() {
        viewGroup = LayoutInflater.from(context).inflate(R.layout.pop_list_kg_shoujiandatial, null);
        setContentView(viewGroup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        weightET = (EditText) viewGroup.findViewById(R.id.addWeight_ET);
        ListView listView = (ListView) viewGroup.findViewById(R.id.listview_kg);
        // Holds the strings "1" to "100" in order, so a row's position is always its weight minus
        // one.
        final List kg = initWeightData();
        ListViewAdapter adapter=new ListViewAdapter(kg, new InitAdapterView() {
            @Override
            public View init(View itemView, Object currentItem, int position) {
                TextItemHolder textItemHolder;
                // Recycles item views: a new row is inflated and its holder is stored as a tag,
                // while a reused row takes its holder back from that tag.
                if(itemView==null){
                    itemView = LayoutInflater.from(context).inflate(R.layout.text_item,null);
                    textItemHolder=new TextItemHolder(itemView);
                    itemView.setTag(textItemHolder);
                }else{
                    textItemHolder=(TextItemHolder)itemView.getTag();
                }
                // For example, position 4 shows "5 KG".
                textItemHolder.getTextView().setText(kg.get(position)+" KG");
                return itemView;
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the zero-based position into kilograms: the first row gives 1 and the last
                // row gives 100.
                weightChooseListener.weightChoose(position + 1);
                showPopwindow();
            }
        });
        viewGroup.findViewById(R.id.addWeight_finish_BT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weight = weightET.getText().toString().trim();
                // An empty or whitespace-only entry counts as 1 kg; any other text goes to
                // Integer.parseInt, which throws NumberFormatException for non-digit or
                // out-of-range input.
                weightChooseListener.weightChoose(TextUtils.isEmpty(weight) ? 1 : Integer.parseInt(weight));
                showPopwindow();
            }
        });
    }


    @Override
    public void onClick(View view) {
        weightChooseListener.weightChoose(1);
    }

    /**
     * Must be called before the popup is used. It sets the listener that both the list handler and
     * the button handler call, and it installs the dismiss handler that restores window alpha when
     * the popup closes from an outside tap or a back press.
     */
    public void getWeight(WeightChooseListener weightChooseListener) {
        this.weightChooseListener = weightChooseListener;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    public void showPopwindow() {
        // The window attributes are fetched fresh on each call; showing dims the Activity to 0.4
        // and dismissing restores it to 1.0.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (isShowing()) {
            dismiss();
            lp.alpha = 1.0f;
        } else {
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            lp.alpha = 0.4f;
        }
        context.getWindow().setAttributes(lp);
    }

    private List initWeightData() {
        List kg = new ArrayList<String>();
        for (int i = 1; i <= 100; i++) {
            kg.add(String.valueOf(i));
        }
        return kg;
    }

    public interface WeightChooseListener {
        public void weightChoose(int weight);
    }
}
