/*
 * Lists printer template types as rows that show a company logo and name, and reports taps to the
 * inherited myListener. Each row is inflated from item_template_type with the adapter itself as
 * its click listener. onBindViewHolder stores the bound PrinterTemplateType as the row's tag, and
 * onClick reads that tag back, so a tap reports the item currently bound to that row even after
 * the view has been recycled.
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

import kelvin.views.GlideCircleTransform;

import net.brarinia.courier.bean.PrinterTemplateType;

public class TemplateTypeAdapter extends BaseRecyclerViewAdapter<PrinterTemplateType, TemplateTypeAdapter.ViewHolder> implements View.OnClickListener {

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_template_type, parent, false);
        // One adapter instance serves as the click listener for every row, which is why onClick
        // relies on the tag rather than on a position.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrinterTemplateType printerTemplateType  = getItem(position);
        // Loads the logo through Glide with GlideCircleTransform applied, and shows ico_logo
        // instead if the load fails.
        Glide.with(mContext).load(printerTemplateType.companyLogo)
                .error(R.mipmap.ico_logo)
                .bitmapTransform(new GlideCircleTransform(mContext))
                .into(holder.logoIV);
        holder.nameTV.setText(printerTemplateType.companyName);
        holder.itemView.setTag(printerTemplateType);
    }

    @Override
    public void onClick(View v) {
        if (myListener != null) {
            // The cast depends on onBindViewHolder having set the tag to a PrinterTemplateType.
            myListener.onItemClick((PrinterTemplateType) v.getTag());
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView logoIV;
        private TextView nameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            logoIV = (ImageView) itemView.findViewById(R.id.itemTemplateType_logo_IV);
            nameTV = (TextView) itemView.findViewById(R.id.itemTemplateType_name_TV);
        }
    }
}
