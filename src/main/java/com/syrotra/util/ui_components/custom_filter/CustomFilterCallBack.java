/*
 * Callbacks CustomFilter invokes: filter changes, current header names, and date-picker requests.
 */
package com.syrotra.util.ui_components.custom_filter;

import com.syrotra.data.FilterItem;

import java.util.List;

public interface CustomFilterCallBack {
    public void updateFilters(FilterItem[] filters);

    public void onViewCollapsed(List<String> headerList);

    public void openDatePicker();
}
