/*
 * RecyclerView adapter base that keeps its entries in a public list and forwards holder creation
 * and binding to two abstract methods. The list size is the item count. addItem appends without
 * notifying RecyclerView, so callers must signal changes themselves.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiTypeAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Set through setOnItemClickListener; subclasses decide when to call it.
     */
    protected OnItemClickListener listener;
    public Context context;
    public LayoutInflater inflater;


    public List<T> items = new ArrayList<T>();

    public BaseMultiTypeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener1) {
        this.listener = listener1;
    }

    /**
     * RecyclerView passes the view type here, so the second argument reaches createItemViewHolder
     * as that type, not as an adapter position.
     */
    public V onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createItemViewHolder(viewGroup, position);
    }

    public void onBindViewHolder(V holder, int position) {
        bindItemViewHolder(holder, position);
    }

    abstract public V createItemViewHolder(ViewGroup viewGroup, int position) ;

    abstract public void bindItemViewHolder(V holder, int position);

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

}
