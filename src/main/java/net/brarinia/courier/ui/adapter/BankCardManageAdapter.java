/*
 * Lists the user's bank cards as RecyclerView rows showing the bank name and the last four digits
 * of the card number, each with a manage toggle. Only one row at a time can be in manage mode.
 * That row's index is held in oldPosition, and every bind compares against it to decide whether to
 * show the remove button and the complete icon. Row taps go to the base class's position listener,
 * while remove taps go to the BankCardManageListener passed to the constructor.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import net.brarinia.courier.bean.BankCard;

public class BankCardManageAdapter extends BaseRecyclerViewAdapter<BankCard, BankCardManageAdapter.ViewHolder>{

    /**
     * Index of the row currently in manage mode, or -1 when no row is; because it is a single int,
     * only one row can be open at once.
     */
    private int oldPosition = -1;
    private BankCardManageListener manageListener;

    public BankCardManageAdapter(BankCardManageListener manageListener) {
        this.manageListener = manageListener;
    }

    public interface BankCardManageListener {
        void onBankCardRemove(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Passes straight to the RecyclerView default, which binds through the two-argument method
        // below, so payloads get no partial update here.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final BankCard bankCard = getItem(position);

        // Positions are stored in view tags at bind time so that the click handlers can read which
        // row was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onItemClick((Integer) view.getTag());
                }
            }
        });

        holder.item_bank_card_name.setText(bankCard.getBank_name());

        String card_no = bankCard.getCard_no();
        if (!TextUtils.isEmpty(card_no)) {
            // Keeps only the last four characters; for example, a number ending in 1234 gives
            // 1234, which the format string then places into the shown text.
            String cardNumber = card_no.substring(card_no.length() - 4, card_no.length());
            holder.item_bank_card_number.setText(String.format(mContext.getResources().getString(R.string.format_card_number), cardNumber));
        }
        else {
            holder.item_bank_card_number.setText("");
        }

        holder.item_bank_card_manage.setTag(position);
        holder.item_bank_card_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it again (back to -1), and tapping another row moves
                // manage mode there. The full refresh rebinds every row, so the previously open
                // row hides its remove button too.
                int position = (int) v.getTag();

                if (oldPosition == position) {
                    oldPosition = -1;
                }
                else {
                    oldPosition = position;
                }
                notifyDataSetChanged();
            }
        });

        holder.item_bank_card_remove.setTag(position);
        holder.item_bank_card_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageListener != null) {
                    // The owner receives the position and handles removing the card; manage mode
                    // is reset so that no row stays open afterwards.
                    int position = (int) v.getTag();
                    manageListener.onBankCardRemove(position);

                    oldPosition = -1;
                }
            }
        });

        // The open row gets the complete icon, the success label and a visible remove button;
        // every other row gets the manage icon and label with remove hidden. Both branches set all
        // three views because holders are reused between positions.
        if (position == oldPosition) {
            holder.item_bank_card_manage_iv.setImageResource(R.mipmap.ico_complete_w);
            holder.item_bank_card_manage_tv.setText(mContext.getResources().getString(R.string.success));

            holder.item_bank_card_remove.setVisibility(View.VISIBLE);
        }
        else {
            holder.item_bank_card_manage_iv.setImageResource(R.mipmap.ico_manage);
            holder.item_bank_card_manage_tv.setText(mContext.getResources().getString(R.string.manage));

            holder.item_bank_card_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row views, looked up once for each inflated row, so that binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_bank_card_name;
        private TextView item_bank_card_type;

        private LinearLayout item_bank_card_manage;
        private ImageView item_bank_card_manage_iv;
        private TextView item_bank_card_manage_tv;

        private TextView item_bank_card_number;

        private TextView item_bank_card_remove;

        public ViewHolder(View itemView) {
            super(itemView);

            item_bank_card_name = itemView.findViewById(R.id.item_bank_card_name);
            item_bank_card_type = itemView.findViewById(R.id.item_bank_card_type);

            item_bank_card_manage = itemView.findViewById(R.id.item_bank_card_manage);
            item_bank_card_manage_iv = itemView.findViewById(R.id.item_bank_card_manage_iv);
            item_bank_card_manage_tv = itemView.findViewById(R.id.item_bank_card_manage_tv);

            item_bank_card_number = itemView.findViewById(R.id.item_bank_card_number);

            item_bank_card_remove = itemView.findViewById(R.id.item_bank_card_remove);
        }
    }
}
