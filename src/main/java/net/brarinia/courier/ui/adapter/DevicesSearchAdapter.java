/*
 * Lists found Bluetooth devices with their name and address, and marks the device that matches the
 * saved connection address. Tapping a row passes its BluetoothDevice, stored in the row's tag, to
 * myListener.
 */
package net.brarinia.courier.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.utils.CacheUtils;

public class DevicesSearchAdapter extends BaseRecyclerViewAdapter<BluetoothDevice, DevicesSearchAdapter.ViewHolder> implements View.OnClickListener {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_device_search, parent, false);
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BluetoothDevice bluetoothDevice = getItem(position);
        // The saved address is read again on every bind, so rows show the latest stored connection
        // after a refresh.
        String connMac = CacheUtils.getInstance().getString("bluetooth_address", null);
        // The connected label shows only when the address matches the saved one and the device is
        // bonded. A matching device that is not bonded, or the lack of any saved address, hides
        // it.
        if (!TextUtils.isEmpty(connMac) && bluetoothDevice.getAddress().equals(connMac)) {
            holder.connectedTV.setVisibility(bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED ? View.VISIBLE : View.GONE);
        } else {
            holder.connectedTV.setVisibility(View.GONE);
        }
        // Devices without a name fall back to the text of their Bluetooth class.
        holder.nameTV.setText(TextUtils.isEmpty(bluetoothDevice.getName()) ? bluetoothDevice.getBluetoothClass().toString() : bluetoothDevice.getName());
        // The device address is what fills the type text view.
        holder.typeTV.setText(bluetoothDevice.getAddress());

        holder.itemView.setTag(bluetoothDevice);
    }

    @Override
    public void onClick(View v) {
        if (myListener != null) {
            myListener.onItemClick((BluetoothDevice) v.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView connectedTV;
        private TextView nameTV;
        private TextView typeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            connectedTV = itemView.findViewById(R.id.itemSearcgDevice_connected_TV);
            nameTV = itemView.findViewById(R.id.itemSearcgDevice_name_TV);
            typeTV = itemView.findViewById(R.id.itemSearcgDevice_type_TV);
        }
    }
}
