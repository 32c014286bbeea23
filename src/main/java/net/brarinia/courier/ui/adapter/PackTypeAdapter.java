/*
 * Lists pack types as selectable rows where one item carries the isSelected flag at a time.
 * Binding records which position has the flag, and a click clears that item, toggles the clicked
 * one and reports both changes to the base adapter's listener.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.bean.PackType;

public class PackTypeAdapter extends BaseRecyclerViewAdapter<PackType, PackTypeAdapter
        .PackTypeViewHolde> {
    /**
     * Set from the isSelected flag while binding and from each click, and read to find the row
     * that must be cleared.
     */
    private int selectedPos; // 没有默认选中时默认为0

    @NonNull
    @Override
    public PackTypeViewHolde onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pack_type, parent, false);
        PackTypeViewHolde packTypeViewHolde = new PackTypeViewHolde(v);
        return packTypeViewHolde;
    }

    @Override
    public void onBindViewHolder(@NonNull final PackTypeViewHolde holder, int position) {
        final PackType packType = getItem(position);
        // 数据初始化
        holder.typeIV.setImageResource(packType.viewId);
        holder.nameTV.setText(packType.typeName);
        holder.msgTV.setText(packType.typeMsg);
        holder.itemView.setSelected(packType.isSelected);
        // The bind position is passed to setPackCode on every bind, so the code follows the item's
        // current place in the list.
        packType.setPackCode(position);
        // 设置默认选中
        if (packType.isSelected) {
            this.selectedPos = position;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IF说明：如果点击的不是当前选中的items，就把"未选中"这个状态传给当前选中的items
                if (PackTypeAdapter.this.selectedPos != holder.getAdapterPosition()) {
                    // The old item is cleared and reported first, so the listener sees the
                    // deselection before the new selection. Example: with 0 selected, tapping 2
                    // reports item 0 (now false) and then item 2 (now true).
                    getItem(PackTypeAdapter.this.selectedPos).isSelected = false;
                    notifyItemChanged(PackTypeAdapter.this.selectedPos);
                    if (myListener != null) {
                        myListener.onItemClick(getItem(PackTypeAdapter.this.selectedPos));
                    }
                }
                // Toggling rather than setting means a tap on the row that is already selected
                // deselects it and reports it once with isSelected false.
                packType.isSelected = !packType.isSelected;
                holder.itemView.setSelected(packType.isSelected);
                PackTypeAdapter.this.selectedPos = holder.getAdapterPosition();
                if (myListener != null) {
                    myListener.onItemClick(getItem(PackTypeAdapter.this.selectedPos));
                }
            }
        });
        holder.itemView.setTag(packType);// 整体依然保存数据
    }

    class PackTypeViewHolde extends RecyclerView.ViewHolder {
        private ImageView typeIV;
        private TextView nameTV, msgTV;

        public PackTypeViewHolde(View itemView) {
            super(itemView);
            typeIV = itemView.findViewById(R.id.itemPackType_IV);
            nameTV = itemView.findViewById(R.id.itemPackType_name_TV);
            msgTV = itemView.findViewById(R.id.itemPackType_msg_TV);
        }
    }
}
