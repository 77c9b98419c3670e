/*
 * Shows the terms and conditions by parsing the JSON string Common.terms into TC entries with Gson
 * and handing them to an ExpandableListView through TermsConditionsAdapter. The back view only
 * finishes the activity.
 */
package com.syrotra.terms_and_condition;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.syrotra.R;
import com.syrotra.util.Common;

public class TermsConditionsScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_screen);

        findViewById(R.id.back).setOnClickListener(v -> finish());


        ExpandableListView lst_terms = findViewById(R.id.lst_terms);


        // The JSON must be an array of objects with title and value keys; a missing key leaves
        // that field null.
        TermsConditionsAdapter.TC[] list = new Gson().fromJson(Common.terms, TermsConditionsAdapter.TC[].class);
        lst_terms.setAdapter(new TermsConditionsAdapter(list));
    }
}
