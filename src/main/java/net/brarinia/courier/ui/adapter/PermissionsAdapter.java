/*
 * Shows permission entries with an icon, name, switch and status text, and routes both row clicks
 * and switch changes to one listener. The adapter itself is the click listener of every row and
 * reads the PermissionsInfo back from the row's tag. Once an entry's status is on, its switch is
 * made unclickable and its changes are no longer forwarded, so the user can only turn switches on.
 */
package net.brarinia.courier.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import net.brarinia.courier.bean.PermissionsInfo;

public class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter
        .PermissionsViewHolder> implements View.OnClickListener {
    private List<PermissionsInfo> permissionsInfos;
    private OnRecyclerViewItemClickListener listener;

    public PermissionsAdapter(List<PermissionsInfo> permissionsInfos) {
        this.permissionsInfos = permissionsInfos;
    }

    @Override
    public PermissionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_permissions, parent, false);
        PermissionsViewHolder permissionsViewHolder = new PermissionsViewHolder(v);
        // Registered once per created view; the data comes from the tag set in onBindViewHolder,
        // so a click always reports the entry bound last.
        v.setOnClickListener(this);
        return permissionsViewHolder;
    }

    @Override
    public void onBindViewHolder(PermissionsViewHolder holder, int position) {
        PermissionsInfo info = permissionsInfos.get(position);
        holder.iconIV.setImageResource(info.getResId());
        holder.nameTV.setText(info.getName());
        // Detached before setChecked so that restoring a recycled holder's state does not fire the
        // callback of the entry it showed before.
        holder.statusSW.setOnCheckedChangeListener(null);
        // 最后一条已手动打开但尚未生效时保留开关状态
        if (getItemCount() - 1 != position || !holder.statusSW.isChecked() || info.isStatus()) {
            // Skipped only for the last row when its switch is on but the entry's status is still
            // off; in every other case the switch is reset to info.isStatus().
            holder.statusSW.setChecked(info.isStatus());
        }
        // An entry that is already on cannot be switched off from the list.
        holder.statusSW.setClickable(!info.isStatus());
        holder.statusSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Forwards only while the entry is off, so changes on an enabled entry are
                // ignored.
                if (!info.isStatus()) {
                    listener.onItemClick(buttonView, info);
                }
            }
        });
        holder.infoTV.setHint(info.info);
        // The info line collapses when its text is null or empty.
        holder.infoTV.setVisibility(TextUtils.isEmpty(info.info) ? View.GONE : View.VISIBLE);
        holder.statusTV.setText(info.isStatus() ? "已开启" : "未开启");
        holder.itemView.setTag(info);
    }

    @Override
    public int getItemCount() {
        return permissionsInfos.size();
    }

    // 条目点击监听
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (PermissionsInfo) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, PermissionsInfo info);
    }

    class PermissionsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;
        private Switch statusSW;
        private TextView statusTV;
        private TextView infoTV;

        public PermissionsViewHolder(View itemView) {
            super(itemView);
            iconIV = itemView.findViewById(R.id.permissions_itemIcon_IV);
            nameTV = itemView.findViewById(R.id.itemPermissions_name_TV);
            statusSW = itemView.findViewById(R.id.permissions_itemStatus_SW);
            statusTV = itemView.findViewById(R.id.itemPermissions_status_TV);
            infoTV = itemView.findViewById(R.id.itemPermissions_info_TV);
        }
    }
}
