/*
 * Shows a list of ButtonBean entries as rows, each with a label, an optional icon and a message
 * text. The adapter itself is the click listener of every row: binding stores the bean in the
 * row's tag, and onClick hands that bean to myListener.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.UnitsUtils;

import net.brarinia.courier.bean.ButtonBean;

public class ButtonAdapter extends BaseRecyclerViewAdapter<ButtonBean, ButtonAdapter.ViewHolder> implements View.OnClickListener {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_button, parent, false);
        // One listener instance serves all rows; the tapped row is told apart by the tag set in
        // onBindViewHolder.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ButtonBean buttonBean = getItem(position);
        holder.item_button_tv.setText(buttonBean.getName());
        // An icon id of 0 means no icon: the image is left unset and hidden.
        if (buttonBean.getButtonR() != 0) {
            holder.item_button_iv.setImageResource(buttonBean.getButtonR());
        }
        holder.item_button_iv.setVisibility(buttonBean.getButtonR() != 0 ? View.VISIBLE : View.GONE);
        holder.messageTV.setText(buttonBean.getMessage());

        // Only the row at index 3 gets a 10 dp top margin through new layout params. Every other
        // row gets back the params saved when its holder was made, because a recycled holder that
        // once showed index 3 would otherwise keep the margin.
        if (position == 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, UnitsUtils.dip2px(mContext, 10.0f), 0, 0);
            holder.itemButtonLL.setLayoutParams(params);
        } else {
            holder.itemButtonLL.setLayoutParams(holder.defaultParams);
        }

        holder.itemView.setTag(buttonBean);
    }

    @Override
    public void onClick(View v) {
        if (myListener != null) {
            myListener.onItemClick((ButtonBean) v.getTag());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemButtonLL;
        ImageView item_button_iv;
        TextView item_button_tv;
        TextView messageTV;
        /**
         * The row layout's original params, captured in the constructor before any bind changes
         * them.
         */
        ViewGroup.LayoutParams defaultParams;

        public ViewHolder(View view) {
            super(view);
            item_button_iv = view.findViewById(R.id.item_button_iv);
            item_button_tv = view.findViewById(R.id.item_button_tv);
            messageTV = view.findViewById(R.id.itemButton_message_TV);
            itemButtonLL = view.findViewById(R.id.itemButton_LL);
            defaultParams = itemButtonLL.getLayoutParams();
        }
    }
}
