/*
 * Lists printer templates with a logo, company name and whether an e-sheet is set up, and switches
 * between a browse mode and an edit mode with checkboxes. The last position uses a footer layout,
 * whose extra block is shown only outside edit mode. In browse mode a row click reports its
 * template through the base adapter's item listener; in edit mode clicks and checkbox changes
 * update each template's isCheck and report the position through the separate position listener.
 */
package net.brarinia.courier.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.GlideCircleTransform;

import net.brarinia.courier.bean.PrinterTemplate;

/**
 * 打印
 */
public class PrinterTemplateAdapter extends BaseRecyclerViewAdapter<PrinterTemplate,
        PrinterTemplateAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Drives checkbox visibility, the arrow, the footer block and which branch onClick takes.
     */
    private boolean isEdit;

    /**
     * Leaving edit mode clears every isCheck; rows are only redrawn when they are next bound.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (!isEdit) {
            for (PrinterTemplate printerTemplate : datas) {
                printerTemplate.isCheck = false;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets type 1, so the last template is drawn with the footer layout
        // instead of an extra row being appended. Example: with 4 items, position 3 is type 1.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext)
                .inflate(viewType == 1 ? R.layout.item_printer_template_footer : R.layout
                        .item_printer_template, parent, false);
        // Every row view reports to onClick, which decides by mode and view id what happens.
        v.setOnClickListener(this);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int pos) {
        PrinterTemplate template = getItem(pos);
        // 选中状态
        holder.checkCB.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Removed before setChecked so that rebinding does not write a stale value through the old
        // listener.
        holder.checkCB.setOnCheckedChangeListener(null);
        // Outside edit mode the checkbox is always set off.
        holder.checkCB.setChecked(isEdit ? template.isCheck : isEdit);
        holder.checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the holder's current position so the change lands on the right template
                // after rows shift.
                getItem(holder.getAdapterPosition()).setCheck(isChecked);
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // logo
        //获取圆形图片
        Glide.with(mContext)
                .load(template.companyLogo)
                .bitmapTransform(new GlideCircleTransform(mContext))
                .into(holder.logoIV);
        // 公司名称
        holder.nameTV.setText(template.companyName);
        // 是否配置面单
        holder.stateTV.setText(template.getIs_status() == 1 ? "已配置电子面单" : "未配置电子面单");
        // 是否显示右箭头
        holder.arrowsIV.setVisibility(!isEdit ? View.VISIBLE : View.GONE);
        // 底部
        if (getItemViewType(pos) == 1) {
            // footerLL is only looked up for type 1 holders, which is why it is touched only
            // inside this check.
            holder.footerLL.setVisibility(!isEdit ? View.VISIBLE : View.GONE);
            holder.footerLL.setOnClickListener(this);
        }
        // 保存数据
        holder.itemView.setTag(template);
    }

    @Override
    public void onClick(View v) {
        // Branch order matters: outside edit mode any non-checkbox click reports the tagged
        // template; a click from the footer layout that gets past that reports null; otherwise in
        // edit mode the row is toggled.
        if (myListener != null && v.getId() != R.id.itemPrinterTemplate_check_CB && !isEdit) {
            myListener.onItemClick((PrinterTemplate) v.getTag());
        } else if (myListener != null && v.getId() == R.id.itemPrinterTemplateFooter_LL) {
            myListener.onItemClick(null);
        } else if (isEdit && listener != null) {
            // The position comes from the row's tagged template. Example: tapping the second of
            // three templates in edit mode flips datas[1].isCheck, redraws row 1 and reports 1.
            int i = datas.lastIndexOf(v.getTag());
            getItem(i).setCheck(!getItem(i).isCheck);
            notifyItemChanged(i);
            listener.onItemClick(i);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView arrowsIV, logoIV;
        private CheckBox checkCB;
        private TextView checkTV, nameTV, stateTV;
        private LinearLayout footerLL;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            arrowsIV = (ImageView) itemView.findViewById(R.id
                    .itemPrinterTemplate_arrowsRight_IV);
            checkCB = itemView.findViewById(R.id.itemPrinterTemplate_check_CB);
            checkTV = itemView.findViewById(R.id.itemPrinterTemplate_check_TV);
            logoIV = itemView.findViewById(R.id.itemPrinterTemplate_logo_IV);
            nameTV = itemView.findViewById(R.id.itemPrinterTemplate_name_TV);
            stateTV = itemView.findViewById(R.id.itemPrinterTemplate_state_TV);
            // footerLL stays null for normal rows.
            if (viewType == 1) { // 底部
                footerLL = (LinearLayout) itemView.findViewById(R.id
                        .itemPrinterTemplateFooter_LL);
            }
        }
    }
}
