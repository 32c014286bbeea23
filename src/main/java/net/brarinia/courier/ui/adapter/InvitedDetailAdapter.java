/*
 * Shows invitation records as a list grouped by date, with a date header that carries the invite
 * count and reward for that date. Each bind compares the row's date with the previous row's. A
 * header appears at the first row and wherever the date changes; otherwise a divider line appears
 * in its place. The other fields of each record fill the avatar, name, address and per-record
 * earning views.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.bean.InvitedDetail;

public class InvitedDetailAdapter extends BaseRecyclerViewAdapter<InvitedDetail, InvitedDetailAdapter.ViewHolder> {


    /**
     * The first row gets view type 1 and all others the default type, so RecyclerView recycles the
     * first row's holder separately from the rest; both types inflate the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_invited_detail, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        InvitedDetail invitedDetail = getItem(position);

        // TextUtils.equals treats two null dates as equal. For example, dates A, A, B give headers
        // on rows 0 and 2 and a divider line on row 1.
        if (position != 0) {
            InvitedDetail previousData = getItem(position - 1);
            holder.dateCL.setVisibility(!TextUtils.equals(invitedDetail.date, previousData.date) ? View.VISIBLE : View.GONE);
        }
        else {
            holder.dateCL.setVisibility(View.VISIBLE);
        }

        // Divider and header exclude each other, so exactly one of them is visible on each row.
        holder.lineV.setVisibility(holder.dateCL.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        holder.dateTV.setText(invitedDetail.date);
        // The header values are set on every row, even when the header is hidden.
        holder.numberTV.setText(invitedDetail.recommend_count);
        holder.earningsTV.setText(invitedDetail.recommend_reward);

        // The default avatar is shown when the image fails to load.
        Glide.with(mContext).load(invitedDetail.user_headimg).error(R.mipmap.ico_user_head_default).into(holder.avatarIV);

        holder.nameTV.setText(invitedDetail.user_nickname);
        holder.addressTV.setText(invitedDetail.address_detail);
        holder.earningTV.setText(invitedDetail.reward_amount_text);

        holder.itemView.setTag(invitedDetail);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //date
        private ConstraintLayout dateCL;
        private TextView dateTV;
        private TextView numberTV;
        private TextView earningsTV;
        private View lineV;

        private ImageView avatarIV;
        private TextView nameTV;
        private TextView addressTV;
        private TextView earningTV;

        public ViewHolder(View view, int viewType) {
            super(view);
            dateCL = view.findViewById(R.id.itemInvitedDetail_date_CL);
            dateTV = view.findViewById(R.id.itemInvitedDetail_date_TV);
            numberTV = view.findViewById(R.id.itemInvitedDetail_number_TV);
            earningsTV = view.findViewById(R.id.itemInvitedDetail_earnings_TV);
            lineV = view.findViewById(R.id.itemInvitedDetail_line_V);

            avatarIV = view.findViewById(R.id.itemInvitedDetail_avatar_IV);
            nameTV = view.findViewById(R.id.itemInvitedDetail_name_TV);
            addressTV = view.findViewById(R.id.itemInvitedDetail_address_TV);
            earningTV = view.findViewById(R.id.itemInvitedDetail_earning_TV);
        }
    }
}
