/*
 * Shows PurseDetail records as RecyclerView rows: each row is inflated from item_purse_detail, and
 * the record at that position fills in its type text, amount text and creation time. The
 * ViewHolder looks up the row's views once, so binding only sets text and visibility.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.bean.PurseDetail;

public class PurseDetailAdapter extends BaseRecyclerViewAdapter<PurseDetail, PurseDetailAdapter.ViewHolder> {
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purse_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurseDetail data = getItem(position);

        holder.item_purse_detail_type_name.setText(data.getSub_type_text());
        holder.item_purse_detail_money.setText(data.getAmount_text());
        holder.item_purse_detail_time.setHint(data.getCreateTime());
        // The divider under a row is hidden only on the last row. With 5 items, position 4 gives 4
        // + 1 == 5, so the divider becomes INVISIBLE and still keeps its space, while positions 0
        // to 3 show it.
        holder.bottomLineV.setVisibility(position + 1 == getItemCount() ? View.INVISIBLE : View.VISIBLE);

        // Tags the row with its record so that code holding only the View can get back the bound
        // item.
        holder.itemView.setTag(data);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_purse_detail_type_name, item_purse_detail_money, item_purse_detail_time;
        private View bottomLineV;

        public ViewHolder(View itemView) {
            super(itemView);
            item_purse_detail_type_name = (TextView) itemView.findViewById(R.id.item_purse_detail_type_name);
            item_purse_detail_money = (TextView) itemView.findViewById(R.id.item_purse_detail_money);
            item_purse_detail_time = (TextView) itemView.findViewById(R.id.item_purse_detail_time);
            bottomLineV = itemView.findViewById(R.id.item_purse_detail_bottomLine_V);
        }
    }
}
