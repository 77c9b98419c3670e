/*
 * Keeps the selection as one index, selectedPosition, and redraws every row whenever it changes.
 * The constructor finds the first selection from a slug. onBindViewHolder marks that row with the
 * green background. onTap moves or clears the selection, then tells the listener which list
 * changed and how.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotra.R;
import com.syrotra.data.FilterItem;
import com.syrotra.util.ui_components.custom_filter.CustomFilter;

import java.util.ArrayList;

/**
 * One filter column: a row per item, at most one selected and marked. A tap selects its item
 * (ADD_HEADER when nothing was selected, REPLACE_HEADER when another was) or, on the selected
 * item, clears the selection (REMOVE_HEADER).
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {

    private ArrayList<FilterItem> items;
    private FilterItemClickListener listener;
    private String listID;
    private Context context;
    /**
     * NO_POSITION (-1) means nothing is selected; any other value is an index into items.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * A color resource id, resolved at bind time through ContextCompat, not a color value.
     */
    private int textColor = R.color.black;

    /**
     * The item whose slug equals selectedSlug starts selected; "" selects none.
     */
    public FilterListAdapter(ArrayList<FilterItem> items, FilterItemClickListener listener, String listID,
                             String selectedSlug, Context context) {
        this.items = items;
        this.listener = listener;
        this.listID = listID;
        this.context = context;
        // The first item whose slug matches wins. A null selectedSlug, or an item with a null
        // slug, never matches.
        for (int i = 0; i < items.size(); i++) {
            if (selectedSlug != null && selectedSlug.equals(items.get(i).getSlug())) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Redraws all rows so the new color reaches rows that are already bound.
     */
    public void setTextColor(int colorRes) {
        textColor = colorRes;
        notifyDataSetChanged();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        holder.name.setTextColor(ContextCompat.getColor(context, textColor));
        // Resource 0 removes the background, so a recycled row loses an old mark.
        holder.name.setBackgroundResource(position == selectedPosition ? R.drawable.round_green_backgroung : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onTap(int position) {
        int requestType;
        // Example with row 2 selected. Tapping 5 sends REPLACE_HEADER and selects 5. Tapping 5
        // again sends REMOVE_HEADER and clears the selection. Tapping 1 then sends ADD_HEADER.
        if (selectedPosition == position) {
            selectedPosition = RecyclerView.NO_POSITION;
            requestType = CustomFilter.REMOVE_HEADER;
        } else {
            requestType = selectedPosition == RecyclerView.NO_POSITION ? CustomFilter.ADD_HEADER : CustomFilter.REPLACE_HEADER;
            selectedPosition = position;
        }
        // The selection changes before the listener runs, so a listener that reads this adapter
        // sees the new state.
        notifyDataSetChanged();
        listener.onItemClicked(items.get(position), position, listID, requestType);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public FilterViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txt_filter_name);
            // The position is read at tap time, so it follows changes since binding.
            view.setOnClickListener(v -> onTap(getAdapterPosition()));
        }
    }
}
