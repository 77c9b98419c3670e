/*
 * Renders a list of plain strings, one row_filter_header row each. It holds no state beyond the
 * list and the context.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotra.R;

import java.util.List;

/**
 * The names of the chosen filters, shown while the filter is collapsed.
 */
public class FilterHeaderAdapter extends RecyclerView.Adapter<FilterHeaderAdapter.HeaderViewHolder> {

    /**
     * Must not be null: getItemCount and binding read it without a check.
     */
    private List<String> headers;
    /**
     * Used only to get the inflater for rows.
     */
    private Context context;

    public FilterHeaderAdapter(List<String> headers, Context context) {
        this.headers = headers;
        this.context = context;
    }

    /**
     * Keeps the list by reference: CustomFilter passes the same list it refills.
     */
    public void setHeaders(List<String> headers) {
        this.headers = headers;
        // The whole list is redrawn, since any entry may have changed.
        notifyDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the parent while the
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_filter_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // Rows read the list at bind time, so later changes to it show after the next notify.
        holder.title.setText(headers.get(position));
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only sets text.
            title = (TextView) view.findViewById(R.id.txt_filter_header);
        }
    }
}
