/*
 * Shows dashboard category shortcuts in a RecyclerView list. Each row inflates the dashboard item
 * layout, and its holder binds its views through ButterKnife, loads the category icon with Glide
 * and sets the name. A tap on a row passes the category at the row's current position, and that
 * position, to the shared listener, with null as the third argument. The category list is held by
 * reference and refilled in place by setShortcuts.
 */
package com.syrotra.dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotra.R;
import com.syrotra.data.Category;
import com.syrotra.util.GlideApp;
import com.syrotra.util.OnItemClickListener;

import java.util.ArrayList;

public class DashboardShortcutsAdapter extends RecyclerView.Adapter<com.syrotra.dashboard.DashboardShortcutsAdapter.ShortcutViewHolder> {

    /**
     * Same list object the caller passed in; setShortcuts clears and refills it, so the caller's
     * list changes too.
     */
    ArrayList<Category> categories=null;
    OnItemClickListener listener=null;

    public DashboardShortcutsAdapter(OnItemClickListener listener,ArrayList<Category> categories){
        this.categories=categories;
        this.listener=listener;
    }
    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dashboard_item, parent, false);
        return new ShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        Category category=categories.get(position);
        // A null entry leaves the row showing whatever its recycled views last held.
        if(category!=null){
            holder.bind(category);
        }
    }

    public void setShortcuts(ArrayList<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        // Full refresh with no per-item change information, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.img_dashboard_item)
        ImageView imgDashboardIcon;

        @BindView(R.id.txt_dashboard_iten)
        TextView txtTitle;

        Context context;

        public ShortcutViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
            // The context is kept for the Glide requests in bind.
            context=view.getContext();
            view.setOnClickListener(this);
        }

        public void bind(Category category) {
            // Without an icon URL the row's earlier load is cleared, so a recycled row shows no
            // icon.
            if(!TextUtils.isEmpty(category.getIcon())){
                GlideApp.with(context).load(category.getIcon()).into(imgDashboardIcon);
            } else {
                GlideApp.with(context).clear(imgDashboardIcon);
            }
            txtTitle.setText(category.getName());
        }

        @Override
        public void onClick(View v) {
            // A row being reset or removed has no position, and the tap is dropped.
            if(listener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION){
                listener.onItemClicked(categories.get(getAdapterPosition()),getAdapterPosition(),null);
            }
        }
    }
}
