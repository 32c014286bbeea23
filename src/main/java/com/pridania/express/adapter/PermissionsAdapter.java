/*
 * Shows each PermissionsInfo as an icon, a name and a switch whose state reflects whether the
 * permission is granted. Once a permission is granted, its switch is made non-clickable and its
 * change callback stops reporting. While it is not granted, toggling the switch reports the view
 * and the info to the listener. The holder's tag keeps the info from its previous bind, and
 * onBindViewHolder compares against it to decide whether to keep the switch's current state.
 */
package com.pridania.express.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pridania.express.model.PermissionsInfo;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

public class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.PermissionsViewHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener listener;
    private List<PermissionsInfo> permissionsInfos;

    public PermissionsAdapter(List<PermissionsInfo> permissionsInfos) {
        this.permissionsInfos = permissionsInfos;
    }

    class PermissionsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;
        private Switch statusSW;

        public PermissionsViewHolder(View itemView) {
            super(itemView);
            this.iconIV = (ImageView) itemView.findViewById(R.id.permissions_itemIcon_IV);
            this.nameTV = (TextView) itemView.findViewById(R.id.permissions_itemName_TV);
            this.statusSW = (Switch) itemView.findViewById(R.id.permissions_itemStatus_SW);
        }
    }

    @Override
    public PermissionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permissions, parent, false);
        PermissionsViewHolder viewHolder = new PermissionsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PermissionsViewHolder holder, int position) {
        final PermissionsInfo info = permissionsInfos.get(position);
        holder.iconIV.setImageResource(info.getResId());
        holder.nameTV.setText(info.getName());
        // The last item's switch keeps its checked state while its permission is not yet granted
        holder.statusSW.setOnCheckedChangeListener(null);
        PermissionsInfo last = (PermissionsInfo) holder.itemView.getTag();
        // The switch is reset to the granted state except when all of these hold: this is the last
        // position, the holder last showed the same permission, the switch is already on, and the
        // permission is still not granted.
        if (getItemCount() - 1 != position || last == null || !info.getPermission().equals(last.getPermission())
                || !holder.statusSW.isChecked() || info.isStatus()) {
            holder.statusSW.setChecked(info.isStatus());
        }
        // A granted permission cannot be switched back from this list.
        holder.statusSW.setClickable(!info.isStatus());
        holder.statusSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!info.isStatus()) {
                    // The listener is called without a null check, so setOnItemClickListener must
                    // be called before the user toggles a switch.
                    listener.onItemClick(compoundButton, info);
                }
            }
        });
        // The tag is stored after the comparison above, so the next bind of this holder sees this
        // item as the previous one.
        holder.itemView.setTag(info);
    }

    @Override
    public int getItemCount() {
        return permissionsInfos.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, (PermissionsInfo) view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PermissionsInfo permissionsInfo);
    }
}
