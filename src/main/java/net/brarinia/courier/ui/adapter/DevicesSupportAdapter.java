/*
 * Lists supported printer models with their logo, brand and model code; a tap hands the
 * PrinterDevice kept in the row's tag to myListener.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.bean.PrinterDevice;

public class DevicesSupportAdapter extends BaseRecyclerViewAdapter<PrinterDevice, DevicesSupportAdapter.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_device_support, parent, false);
        // The adapter is the single click listener for every row.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PrinterDevice device = getItem(position);
        // Glide loads the logo asynchronously and shows the depot icon if loading fails.
        Glide.with(mContext).load(device.getLogoUrl()).error(R.mipmap.ico_map_depot).into(holder.deviceTypeIV);
        holder.nameTV.setText(device.brand);
        holder.typeTV.setText(device.name_code);

        // The tag is replaced on every bind, so a recycled row reports its current device when
        // tapped.
        holder.itemView.setTag(device);
    }

    @Override
    public void onClick(View v) {
        if (myListener != null) {
            myListener.onItemClick((PrinterDevice) v.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView deviceTypeIV;
        private TextView nameTV;
        private TextView typeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceTypeIV = itemView.findViewById(R.id.itemSupportDevice_IV);
            nameTV = itemView.findViewById(R.id.itemSupportDevice_name_IV);
            typeTV = itemView.findViewById(R.id.itemSupportDevice_type_IV);
        }
    }
}
