/*
 * Shows push notification settings as a name and an on/off switch for each PushSettingInfo. The
 * switch starts from the item's stored state. A toggle writes the new state back into that same
 * item and then notifies the listener, so the list keeps what the user last chose and the caller
 * can act on the change.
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

import com.pridania.express.model.PushSettingInfo;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

public class PushSettingAdapter extends RecyclerView.Adapter<PushSettingAdapter.PushSettingViewHolder> {
    private OnItemClickListener listener;
    private List<PushSettingInfo> settingInfos;

    public PushSettingAdapter(List<PushSettingInfo> settingInfos) {
        this.settingInfos = settingInfos;
    }

    class PushSettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;
        private Switch statusSW;

        public PushSettingViewHolder(View itemView) {
            super(itemView);
            this.iconIV = (ImageView) itemView.findViewById(R.id.pushSetting_itemIcon_IV);
            this.nameTV = (TextView) itemView.findViewById(R.id.pushSetting_itemName_TV);
            this.statusSW = (Switch) itemView.findViewById(R.id.pushSetting_itemStatus_SW);
        }
    }

    @Override
    public PushSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_setting, parent, false);
        PushSettingViewHolder viewHolder = new PushSettingViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PushSettingViewHolder holder, int position) {
        final PushSettingInfo info = settingInfos.get(position);
        holder.nameTV.setText(info.getName());
        // Clearing the callback before setChecked stops a recycled holder from reporting the bind
        // itself as a user toggle against the item it showed before.
        holder.statusSW.setOnCheckedChangeListener(null);
        holder.statusSW.setChecked(info.isOnOff());
        // The new callback captures this row's info, so later toggles update the item now shown
        // rather than an earlier one.
        holder.statusSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The item is updated before the listener runs, so the listener sees the new
                // value. The listener must be set before any toggle, because it is called without
                // a null check.
                info.setOnOff(b);
                listener.onItemClick(compoundButton, info);
            }
        });
        holder.itemView.setTag(info);
    }

    @Override
    public int getItemCount() {
        return settingInfos.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PushSettingInfo pushSettingInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
