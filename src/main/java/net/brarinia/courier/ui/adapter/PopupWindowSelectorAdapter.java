/*
 * Renders text options for a popup selector and highlights the one tapped last. No row is
 * highlighted until the first tap sets isSelected; from then on binding highlights only
 * selectedPos. The attached RecyclerView is used to reach the old selection's holder directly
 * while it is on screen.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.selector.Selector;

/**
 * PopupWindow选择器Adapter
 */
public class PopupWindowSelectorAdapter extends BaseRecyclerViewAdapter<Selector,
        PopupWindowSelectorAdapter.ViewHolder> implements View
        .OnClickListener {
    /**
     * The list this adapter is shown in; used only to find the holder at the old selected
     * position.
     */
    private RecyclerView reasonRV;
    /**
     * Stays false until the first tap, so bindings before that leave the selected state alone.
     */
    private boolean isSelected;
    private int selectedPos; // 没有默认选中时默认为0

    public PopupWindowSelectorAdapter(RecyclerView reasonRV) {
        this.reasonRV = reasonRV;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_selector_text, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int pos) {
        final Selector item = getItem(pos);
        holder.nameTV.setText(item.getSelectorName());
        if (isSelected)
            holder.nameTV.setSelected(selectedPos == pos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = true;
                // 把"未选中"这个状态传给之前选中的item，不可见时刷新该条目
                ViewHolder vh = (ViewHolder) reasonRV.findViewHolderForLayoutPosition(selectedPos);
                if (vh != null) {
                    vh.nameTV.setSelected(false);
                } else {
                    notifyItemChanged(selectedPos);
                }
                // Example: tapping row 3 while row 0 is selected clears row 0, sets selectedPos to
                // 3 and reports item 3.
                selectedPos = holder.getAdapterPosition();
                holder.nameTV.setSelected(true);
                if (myListener != null) {
                    myListener.onItemClick(getItem(selectedPos));
                }
            }
        });
        holder.itemView.setTag(item);
    }

    @Override
    public void onClick(View v) {
        if (myListener != null)
            myListener.onItemClick((Selector) v.getTag());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.itemSelectorText_TV);
        }
    }
}
