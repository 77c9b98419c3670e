/*
 * Expandable-list adapter in which each TC entry is one group: its title is the header row and its
 * value is the single child row. Both view methods inflate their row layout only when no recycled
 * view is passed in, then set the text from the terms array by group position.
 */
package com.syrotra.terms_and_condition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class TermsConditionsAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied; its length is the group count, so a null array makes
     * getGroupCount throw.
     */
    TC[] terms;

    public TermsConditionsAdapter(TC[] terms) {
        this.terms = terms;
    }

    @Override
    public int getGroupCount() {
        return terms.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every term has exactly one child, its body text, so childPosition is ignored everywhere.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return terms[groupPosition].title;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return terms[groupPosition].value;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, and hasStableIds returns false, so the list does not rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the XML root are not
            // resolved against the list.
            convertView = infalInflater.inflate(R.layout.row_tc_title, null);
        }
        SyroTraTextView title = convertView.findViewById(R.id.txt_tc_title);
        title.setText(terms[groupPosition].title);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_tc_value, null);
        }
        SyroTraTextView value = convertView.findViewById(R.id.txt_tc_value);
        value.setText(terms[groupPosition].value);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Body rows cannot be selected; the header rows still toggle expansion.
        return false;
    }

    /**
     * Plain holder that Gson fills from JSON objects whose keys match the field names.
     */
    public static class TC {
        public String title;
        public String value;
    }
}
