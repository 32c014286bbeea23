/*
 * Shows a SelectorView in a bottom-anchored dialog, full width and 383 dp tall, fed by the
 * children of a root GetSelector. Default ids given to setDefault before the dialog is created are
 * kept and applied in onCreate; later calls apply them directly. The close icon turns into a
 * completion icon once a leaf is chosen. Pressing it reports the chosen path to
 * OnSelectorCompleteListener only when the selection is complete, then dismisses the dialog.
 */
package kelvin.views.selector;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kelvin.views.R;
import kelvin.views.UnitsUtils;

public class SelectorDialog extends Dialog {
    private String title;
    private GetSelector selector;
    /**
     * Default ids, one per level, held until onCreate while the view does not exist yet.
     */
    private int[] selectorIds;

    private TextView titleTV;
    private ImageView closeIV;
    private SelectorView dialogSV;
    private OnSelectorCompleteListener listener;

    public SelectorDialog(@NonNull Context context,GetSelector selector, String title) {
        super(context, R.style.BottomDialogStyle);
        this.title=title;
        this.selector=selector;
        //利用Window控制布局位置
        Window selectorDialogWindow = this.getWindow();
        // Window attributes are set in the constructor, before show, so the dialog opens at the
        // bottom with no decor padding.
        selectorDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams selectorDialogWindowParams = selectorDialogWindow.getAttributes();
        selectorDialogWindowParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        selectorDialogWindowParams.height= UnitsUtils.dip2px(getContext(),383);
        selectorDialogWindowParams.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        selectorDialogWindow.setAttributes(selectorDialogWindowParams);
    }
    /**
     * 设置信息点击事件
     */
    public void setOnSelectorCompleteListener(OnSelectorCompleteListener listener) {
        this.listener = listener;
    }
    /**
     * 设置选择器信息
     */
    public void setData(GetSelector selector) {
        this.selector = selector;
        if (dialogSV==null){
            dialogSV=findViewById(R.id.dialog_selector_view);
        }
        // The children are appended as one more tab after any existing tabs, since
        // SelectorView.setSelectorData adds at tabList.size().
        dialogSV.setSelectorData(selector.getChild());
    }
    /**
     * 设置默认选中,可多个
     * @param selectorIds 具有层级,所以有多个范围
     */
    public void setDefault(int ... selectorIds) {
        this.selectorIds = selectorIds;
        // Before onCreate dialogSV is null, so the ids wait in selectorIds for onCreate to apply
        // them.
        if (dialogSV!=null){
            dialogSV.addDefault(selectorIds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selector, null);
        setContentView(view);
        titleTV = view.findViewById(R.id.dialog_selector_title);
        titleTV.setText(title);
        closeIV = view.findViewById(R.id.dialog_selector_close);
        dialogSV=view.findViewById(R.id.dialog_selector_view);
        dialogSV=findViewById(R.id.dialog_selector_view);
        // Order matters: the first tab must exist before addDefault, which walks the levels
        // starting from that tab's data.
        dialogSV.setSelectorData(selector.getChild());
        dialogSV.addDefault(selectorIds);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closing before a leaf is chosen reports nothing and only dismisses.
               if (dialogSV.isComplete()&&listener!=null){
                   listener.onSelectorComplete(dialogSV.getSelectorViewData());
               }
                dismiss();
            }
        });

        dialogSV.setOnSelectorViewListener(new SelectorView.OnSelectorViewListener() {
            @Override
            public void OnSelectorDataChange(boolean isComplete) {
                // The same button now confirms, so its icon changes to match.
                closeIV.setImageResource(isComplete?R.drawable.ic_complete:R.drawable.ic_close);
            }
            @Override
            public void clickDefault(GetSelector item, GetSelector data) {
                if (listener!=null){
                    listener.clickDefault(item,data);
                }
            }
        });
    }


    /**
     * clickDefault relays a tap on a tab whose level holds exactly one item while defaults are
     * set. onSelectorComplete receives one chosen item per tab, top level first.
     */
    public interface OnSelectorCompleteListener{
        void clickDefault(GetSelector item, GetSelector data);
        void onSelectorComplete(ArrayList<GetSelector> selectorViewData);
    }


}
