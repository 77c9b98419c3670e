/*
 * Shows a list of Category objects in a RecyclerView. Each row inflates row_category, and a
 * CategoryVH binds its text view through ButterKnife. The holder's bind method writes the category
 * name into that view. A click on a row reaches onClick, which looks up the category at the
 * holder's current position and passes it on when a click listener is set.
 */
package com.syrotra.event_listing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotra.R;
import com.syrotra.data.Category;
import com.syrotra.util.Common;
import com.syrotra.util.OnItemClickListener;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryVH> {

    List<Category> categories;

    private final OnItemClickListener itemClickListener =null;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up on the
     * next redraw.
     */
    public CategoryAdapter(List<Category> categoryList) {
        this.categories = categoryList;
    }

    @Override
    public CategoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        return new CategoryVH(view);
    }

    @Override
    public void onBindViewHolder(CategoryVH holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so no row is requested.
        return categories == null ? 0 : categories.size();
    }

    public class CategoryVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.txt_category)
        TextView txtCategory;

        public CategoryVH(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);

        }

        public void bind(Category category) {

            Common.setText(txtCategory, category.getName());

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(categories.get(position), position, null);
            }
        }
    }
}
