/*
 * Shows campaign rows, each with a title and a picture. getView inflates a row only when there is
 * no recycled view, and keeps its two child views in a ViewHolder stored as the view's tag. Each
 * call sets the title and asks Glide to load the server address joined with the row's relative
 * image path into the row's ImageView.
 */
package com.briteria.heberer.ipaikuaidi.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;

import java.util.List;

/**
 * 活动列表：每行一张活动图片和标题。图片路径拼在 Constant.SERVERS_IP 之后。
 */
public class ActivityAdapter extends ArrayAdapter<ActivityBean.RowBean> {

    public ActivityAdapter(Context context, int resource, List<ActivityBean.RowBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated against parent with attachToRoot false, so its layout params apply
        // but ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.itemActivity_IV);
            holder.titleTV = (TextView) convertView.findViewById(R.id.itemActivity_title_TV);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityBean.RowBean bean = getItem(position);
        holder.titleTV.setText(bean.getTitle());
        // Glide ties the request to the ImageView, so a reused row's old image request is
        // replaced. RESULT caches the resized image on disk rather than the source.
        Glide.with(getContext()).load(Constant.SERVERS_IP + bean.getImg()).placeholder(R.mipmap.loading)
                .error(R.mipmap.loading_error).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imageView);
        return convertView;
    }

    /**
     * The holder is static so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView titleTV;
    }
}
