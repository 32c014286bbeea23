/*
 * Provides a list-backed base for RecyclerView adapters: the item list, two kinds of click
 * listener, and the Context that subclasses set while creating rows. Each method here that changes
 * the list ends by calling dataSetChanged, which posts the refresh instead of running it at once.
 */
package net.brarinia.courier.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.inter.OnItemClickListener;

/**
 * 适配器基类
 */
public abstract class BaseRecyclerViewAdapter<E, T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    /**
     * Starts as an empty list. The list constructor replaces it with the caller's own list object,
     * so changes made through the adapter also show in that list.
     */
    public List<E> datas = new ArrayList<>();
    /**
     * listener is called with a row position and myListener with the row's item; each subclass
     * chooses which one to call.
     */
    public OnItemClickListener listener;
    public MyOnItemClickListener<E> myListener;
    public Context mContext;

    public void addOnitemClickListener(OnItemClickListener lister) {
        listener = lister;
    }

    public void addOnitemClickListener(MyOnItemClickListener<E> myListener) {
        this.myListener = myListener;
    }

    public BaseRecyclerViewAdapter(){}

    public BaseRecyclerViewAdapter(List<E> datas) {
        this.datas = datas;
    }

    /**
     * Appends rather than replaces: calling it twice with three items each leaves six, so call
     * clearDatas first to replace the contents.
     */
    public void setDatas(List<E> datas){
        if (datas != null) this.datas.addAll(datas);
        dataSetChanged();
    }

    public void setData(E data) {
        if (datas != null) this.datas.add(data);
        dataSetChanged();
    }

    public void clearDatas() {
        datas.clear();
        dataSetChanged();
    }

    public E getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        if (position >= datas.size()) return null;
        return datas.get(position);
    }

    public void removes(List<E> data) {
        if (data != null && datas != null && datas.size() > 0) {
            for (E e : data) {
                // List.remove drops only the first element equal to each given one.
                datas.remove(e);
            }
        }

        dataSetChanged();
    }

    public void remove(E data) {
        if (data != null && datas != null && datas.size() > 0) {
            Iterator it = datas.iterator();
            while(it.hasNext()){
                // Compares references, not equals, and removes every entry that is the same
                // object.
                if(data == it.next()){
                    it.remove();
                }
            }
        }

        dataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public List<E> getDatas() {
        return datas;
    }

    public void dataSetChanged() {
        // Posting through a new Handler runs the refresh later on the calling thread's looper, so
        // callers need a thread that has a looper, such as the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
