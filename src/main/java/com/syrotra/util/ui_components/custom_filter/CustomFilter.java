/*
 * A RelativeLayout that offers two filter columns: column 0 holds dates ("List1") and column 1
 * holds categories ("List2"). Each column is shown as a horizontal list, and a header list sums up
 * the current picks. bindData must run before any other method, because it looks up every child
 * view and builds the adapters. The callback must be set before bindData, because bindData
 * collapses the view, which calls the listener. Adapters report clicks through onItemClicked.
 * selectFilter and clearFilter then update headerArray, rebuild headerNames and push both to the
 * header adapter and the callback. The expand button and the overlay switch between the expanded
 * layout and the collapsed one.
 */
package com.syrotra.util.ui_components.custom_filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrotra.R;
import com.syrotra.data.FilterItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterHeaderAdapter;
import unnamed.FilterListAdapter;
import unnamed.FilterItemClickListener;

/**
 * This is a simple Filter Class which supports a 2 filter ui system.
 */

public class CustomFilter extends RelativeLayout implements FilterItemClickListener {

    /**
     * Request types that adapters pass to onItemClicked: add a selection to a column, remove it,
     * or replace it.
     */
    public final static int ADD_HEADER = 0;
    public final static int REMOVE_HEADER = 1;
    public static final int REPLACE_HEADER = 2;
    /**
     * Until the first item click, hasUserChanged stays false. While it is false, each collapse
     * re-applies initialFilter and selectFilter skips updateFilters.
     */
    private boolean expanded = false, hasUserChanged;
    private RecyclerView headerList, dateList, categoryList;
    /**
     * Index 0 is the date filter and index 1 the category filter. A null entry means that column
     * has no filter.
     */
    private FilterItem[] headerArray;
    /**
     * Holds the names of the non-null headerArray entries that have non-empty names, in column
     * order. The same list instance is given to the header adapter and to the callback.
     */
    private List<String> headerNames;
    private FilterHeaderAdapter headerAdapter;
    private ArrayList<FilterItem> dateItems, categoryItems;
    private FilterListAdapter dateAdapter;
    private ImageView expandButton;
    private CustomFilterCallBack callBackListener;
    private FilterItem initialFilter;
    private RelativeLayout overlay, dateCover;

    public CustomFilter(Context context) {
        super(context);
    }

    public CustomFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(FilterItem slectedFilter, ArrayList<FilterItem> dates, ArrayList<FilterItem> categories) {
        initialFilter = slectedFilter;
        hasUserChanged = false;
        // updateCoverState below collapses the view.
        expanded = false;
        // A null list keeps the previously bound items, which are still null on the first call.
        if (dates != null)
            dateItems = dates;
        if (categories != null)
            categoryItems = categories;

        dateList = (RecyclerView) findViewById(R.id.rc_date);
        categoryList = (RecyclerView) findViewById(R.id.rc_categoty);
        // The list ID string routes clicks to column 0. The date list gets an empty selected slug,
        // while the category list is told the initial filter's slug.
        dateAdapter = new FilterListAdapter(dateItems, this, "List1", "", getContext());
        dateAdapter.setTextColor(R.color.white);
        dateList.setAdapter(dateAdapter);
        dateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // slectedFilter must not be null, since its slug is read here and it is later placed in
        // column 1.
        categoryList.setAdapter(new FilterListAdapter(categoryItems, this, "List2", slectedFilter.getSlug(), getContext()));
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        headerList = (RecyclerView) findViewById(R.id.rc_header_list);
        // Both columns are reset on every bindData call.
        headerArray = new FilterItem[2];
        headerNames = new ArrayList<>();
        headerAdapter = new FilterHeaderAdapter(headerNames, getContext());
        headerList.setAdapter(headerAdapter);
        headerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        expandButton = (ImageView) findViewById(R.id.img_expand);
        expandButton.setOnClickListener(v -> {
            if (expanded)
                updateCoverState();
            else
                expand();
            // The flag flips after the action runs. So the first tap, with expanded false, calls
            // expand() and sets expanded to true, and the next tap collapses the view.
            expanded = !expanded;
        });

        overlay = (RelativeLayout) findViewById(R.id.vw_overlay);
        dateCover = (RelativeLayout) findViewById(R.id.list1_cover);
        overlay.setOnClickListener(view -> expandButton.performClick());
        updateCoverState();
    }

    /**
     * Updates the view when view is collapsed.
     */

    private void updateCoverState() {
        LinearLayout cover, filterLayout;
        cover = (LinearLayout) findViewById(R.id.vw_cover);
        filterLayout = (LinearLayout) findViewById(R.id.vw_hideable_filters);
        changeTextColor(R.color.white);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.vw_container);
        cover.setLayoutParams(lp);
        // The category pick is restored to initialFilter until the user has clicked an item. No
        // updateFilters call happens then.
        if (!hasUserChanged)
            selectFilter(1, initialFilter);
        // When any filter has a name, the collapsed view shows the header summary. Otherwise the
        // date list stays visible inline on the primary color.
        if (headerNames.size() > 0) {
            headerList.setVisibility(VISIBLE);
            dateList.setVisibility(GONE);
        } else {
            overlay.setOnClickListener(view -> expandButton.performClick());
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            dateList.setLayoutParams(lparams);
            dateList.setVisibility(VISIBLE);
            overlay.setBackgroundResource(R.color.transparent);
            dateCover.setBackgroundResource(R.color.colorPrimary);
            dateList.setBackgroundResource(R.color.colorPrimary);
        }

        filterLayout.setVisibility(GONE); // Hides the view which changes filters
    }

    public FilterItem[] getHeaderArray() {
        return headerArray;
    }

    /**
     * Expands the top view to a 2 filter's composite view.
     */

    public void expand() {
        //Hide the headerAraya list view
        headerList.setVisibility(GONE);
        // Expanding hides the summary and shows the date list with zero margins on a grey
        // background. It then moves the cover below the hideable filters and switches the date
        // text to black.
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 0, 0, 0);
        dateList.setLayoutParams(lparams);
        dateList.setVisibility(VISIBLE);
        LinearLayout cover = (LinearLayout) findViewById(R.id.vw_cover);
        RelativeLayout overlay = (RelativeLayout) findViewById(R.id.vw_overlay);
        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.vw_hideable_filters);
        overlay.setBackgroundResource(R.color.colorPrimary);
        dateList.setBackgroundResource(R.color.light_grey);
        dateCover.setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.vw_hideable_filters);
        cover.setLayoutParams(lp);
        changeTextColor(R.color.black);

        filterLayout.setVisibility(VISIBLE); // Shows the view which changes filters
    }

    /**
     * Changes the text color of the date list.
     */

    public void changeTextColor(int color) {
        dateAdapter.setTextColor(color);
    }

    /**
     * Sets the Callback Listener.
     */

    public void setCallBackListener(CustomFilterCallBack callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Listener (observer patern) for all the click types on the RecyclerViewList.
     */

    @Override
    public void onItemClicked(Object obj, int position, String listID, int requestType) {
        // Any click counts as a user change, so later selectFilter calls also report
        // updateFilters.
        hasUserChanged = true;
        switch (requestType) {
            case REMOVE_HEADER:
                switch (listID) {
                    case "List1":
                        // Removing clears the column and reports updateFilters straight away.
                        clearFilter(0, true);
                        break;
                    case "List2":
                        clearFilter(1, true);
                        break;
                }
                break;
            case REPLACE_HEADER:
                switch (listID) {
                    case "List1":
                        // The column is cleared without notifying, so a plain replace leads to a
                        // single updateFilters, from selectFilter. For the date-picker item the
                        // column simply stays empty until setDateToFilter is called.
                        clearFilter(0, false);
                        FilterItem item = (FilterItem) obj;
                        // The date-picker item is matched by slug, ignoring case, and opens the
                        // picker instead of being selected.
                        if (item.getSlug().equalsIgnoreCase("pick_a_date"))
                            callBackListener.openDatePicker();
                        else
                            selectFilter(0, item);
                        break;
                    case "List2":
                        clearFilter(1, false);
                        selectFilter(1, (FilterItem) obj);
                        break;
                }

                break;
            case ADD_HEADER:
                switch (listID) {
                    case "List1":
                        FilterItem item = (FilterItem) obj;
                        if (item.getSlug().equalsIgnoreCase("pick_a_date"))
                            callBackListener.openDatePicker();
                        else
                            selectFilter(0, item);
                        break;
                    case "List2":
                        selectFilter(1, (FilterItem) obj);
                        break;
                }

                break;
        }
    }

    /**
     * Selects the Filter for the given column.
     */

    private void selectFilter(int columnNumber, FilterItem item) {
        // columnNumber must be 0 or 1. For example, a date "Today" in column 0 and a category
        // "Music" in column 1 give headers ["Today", "Music"].
        headerArray[columnNumber] = item;
        headerNames.clear();
        for (FilterItem filter : headerArray) {
            if (filter != null && !TextUtils.isEmpty(filter.getName()))
                headerNames.add(filter.getName());
        }

        headerAdapter.setHeaders(headerNames);
        // onViewCollapsed runs on every selection, whether or not the user has changed anything.
        callBackListener.onViewCollapsed(headerNames);
        if (hasUserChanged)
            callBackListener.updateFilters(headerArray);
    }

    /**
     * Clears the filter on a particular column
     */

    private void clearFilter(int columnNumber, boolean requireCall) {

        // Unlike selectFilter, clearFilter decides whether to report updateFilters from
        // requireCall, not from hasUserChanged.
        headerArray[columnNumber] = null;
        headerNames.clear();
        for (FilterItem filter : headerArray) {
            if (filter != null && !TextUtils.isEmpty(filter.getName()))
                headerNames.add(filter.getName());
        }

        headerAdapter.setHeaders(headerNames);
        callBackListener.onViewCollapsed(headerNames);
        if (requireCall)
            callBackListener.updateFilters(headerArray);
    }

    /**
     * Fills the date column with a picked date. updateFilters fires only if the user has already
     * clicked an item, which is the case after the date-picker click.
     */
    public void setDateToFilter(String date) {
        FilterItem item = new FilterItem();
        item.setName(date);
        item.setSlug(date);
        // The date string becomes both name and slug.
        selectFilter(0, item);
    }

}
