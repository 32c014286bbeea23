/*
 * Binds wallet transaction records into rows of a RecyclerView list. Each row shows a type label
 * chosen from the record's atype code, a status line, an amount and the record time. Withdrawal
 * records (code 6) show the amount in the outgoing view with a minus sign. All other non-empty
 * codes show it in the incoming view with a plus sign. The record itself is stored on the row view
 * as its tag.
 */
package com.pridania.express.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.express.model.OrderDone;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.MyMoneyDatialsBean;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

import java.util.List;

public class WalletDetailsAdapter extends RecyclerView.Adapter<WalletDetailsAdapter.WalletDetailsViewHolde> {

    private String TAG = "钱包明细Adapter";

    private Activity activity;
    /**
     * The caller's list is kept as given, and getItemCount and onBindViewHolder read it directly
     * on every call.
     */
    private List<MyMoneyDatialsBean.MoneyList> moneyList;

    //接口
    private OnItemClickListener listener;

    public WalletDetailsAdapter(Activity activity, List<MyMoneyDatialsBean.MoneyList> moneyList) {
        this.activity = activity;
        this.moneyList = moneyList;
    }

    @Override
    public WalletDetailsAdapter.WalletDetailsViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        WalletDetailsViewHolde holde = null;
        View layoutInflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_money_datials, parent, false);
        // Type 6 matches no case in the holder's switch, so lineType and tvRu keep the visibility
        // set in the layout.
        holde = new WalletDetailsViewHolde(layoutInflater, 6);
        return holde;
    }

    @Override
    public void onBindViewHolder(WalletDetailsViewHolde holder, int position) {
        // This stays empty for every code except 6 and 8, and for an empty atype, so a recycled
        // row's old status text is cleared.
        String statusStr = "";
        MyMoneyDatialsBean.MoneyList moneyInfo = moneyList.get(position);
        String check = moneyInfo.getAtype();
        Log.e(TAG, "check=" + check);
        // Status "1" picks the completed-withdrawal wording below; it only affects code 6.
        boolean isComplete = moneyInfo.getStatus().equals("1");//仅提现到银行卡
        if (!TextUtils.isEmpty(check)) {
            switch (check) {
                case "0":
                    holder.tvType.setText("结算记录");
                    break;
                case "1":
                    holder.tvType.setText("填写面单收益");
                    break;
                case "2":
                    holder.tvType.setText("接单收益");
                    break;
                case "3":
                    holder.tvType.setText("冲单奖励");
                    break;
                case "5":
                    holder.tvType.setText("推广奖励");
                    break;
                case "6":
                    holder.tvType.setText("提现到银行卡");
                    //是否提现完成
                    if (isComplete) {
                        statusStr = "提现金额预计在两个工作日到帐";
                    } else {
                        statusStr = "提现审核中预计在两个工作日到帐";
                    }
                    holder.tvChu.setText("-" + moneyInfo.getMoney() + "元");
                    break;
                case "7":
                    holder.tvType.setText("派单奖");
                    break;
                case "8":
                    holder.tvType.setText("接单时效奖");
                    // Fills the walletDatils_hint format string with the record's aging time and
                    // aging reward as its two arguments.
                    statusStr = activity.getString(R.string.walletDatils_hint, moneyInfo.getAging_time(), moneyInfo.getAging_reward());
                    break;
                case "10":
                    holder.tvType.setText("动态奖励");
                    break;
                default:
                    holder.tvType.setText("其他收益");
                    break;
            }
            // Only withdrawals show the outgoing view; every other code shows the incoming one.
            // With an empty atype this block is skipped, and both views keep whatever visibility
            // they already had.
            if (check.equals("6")){
                holder.tvRu.setVisibility(View.GONE);
                holder.tvChu.setVisibility(View.VISIBLE);
            }else {
                holder.tvRu.setVisibility(View.VISIBLE);
                holder.tvChu.setVisibility(View.GONE);
            }
        }
        holder.tvStatus.setText(statusStr);
        // The incoming text is set for every record, including withdrawals, where its view is
        // hidden.
        holder.tvRu.setText("+"+moneyInfo.getMoney() + "元");
        holder.tvTime.setText(moneyInfo.getCtime());
        // Puts the bound record on the row view, where getTag can return it.
        holder.itemView.setTag(moneyInfo);
    }

    @Override
    public int getItemCount() {
        return moneyList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //接口设计
    public interface OnItemClickListener {
        /**
         * Callback contract taking the clicked view and an OrderDone.
         */
        void onItemClick(View v, OrderDone bean);
    }

    /**
     * Looks up the row's five text views and the lineType container once per inflated row. The
     * type argument hides lineType for 1, 3, 4 and 5 and hides tvRu for 2; any other value changes
     * nothing.
     */
    class WalletDetailsViewHolde extends RecyclerView.ViewHolder {
        private TextView tvType, tvTime, tvRu,tvStatus,tvChu;
        private LinearLayout lineType;
        public WalletDetailsViewHolde(View itemView, int type) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvRu = (TextView) itemView.findViewById(R.id.tv_jiangli);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvChu = (TextView) itemView.findViewById(R.id.tv_zhichu);
            lineType = (LinearLayout) itemView.findViewById(R.id.line_use_for_zhichu);

            switch (type) {

                case 1:
                case 3:
                case 5:
                case 4:
                    lineType.setVisibility(View.GONE);
                    break;
                case 2:
                    tvRu.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
