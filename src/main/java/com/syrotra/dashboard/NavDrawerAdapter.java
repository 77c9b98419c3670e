package com.syrotra.dashboard;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrotra.R;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

/**
 * Navigation drawer list. Each row shows a title, an optional start icon and a highlight when
 * selected. Clicks report the item and its position with a null source.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder> {

    ArrayList<NavDrawerItem> items;
    private Context context;
    private OnItemClickListener listener;

    public NavDrawerAdapter(Context context,OnItemClickListener listener,@NonNull ArrayList<NavDrawerItem> items){
        this.context=context;
        this.listener=listener;
        this.items=items;
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_item, parent, false);
        return new NavViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());

        // Relative (start-side) compound drawables need API 17. An icon of 0 means the row has no
        // icon, so a recycled row's icon is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1&&items.get(position).getIcon()!=0) {
            holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context,
                            items.get(position).getIcon()),null,null,null);
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        // A selected row gets the grey background; any other row has none.
        if(items.get(position).isSelected()){
            holder.container.setBackgroundColor(ContextCompat.getColor(context,R.color.dashboard_light_grey));
        } else {
            holder.container.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NavViewHolder extends RecyclerView.ViewHolder {

        SyroTraTextView title;
        LinearLayout container;

        public NavViewHolder(View view){
            super(view);

            title=(SyroTraTextView) view.findViewById(R.id.txt_nav_item_title);
            container=(LinearLayout) view.findViewById(R.id.view_item);
            // The position is read at click time, so it follows any changes since binding. A row
            // being reset or removed has no position, and the tap is dropped.
            view.setOnClickListener(v-> {
                if(getAdapterPosition()!=RecyclerView.NO_POSITION)
                    listener.onItemClicked(items.get(getAdapterPosition()),getAdapterPosition(),null);
            });
        }
    }
}
