/*
 * Walks the contact screen's rows and checks the intents each tap starts: mail through a chooser,
 * dial, rate and the terms screen. The rate row opens the store URI first; with Robolectric then
 * checking resolution and only a browser registered, the same tap opens the web page. The terms
 * screen is then built from the started intent. Its expandable list is compared with the rows Gson
 * parses from Common.terms.
 */
package com.syrotra.contact_us_screen;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.terms_and_condition.TermsConditionsAdapter;
import com.syrotra.terms_and_condition.TermsConditionsScreen;
import com.syrotra.util.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactUsScreenTest extends AppTest {

    @Test
    public void rowsMailCallRateAndShowTheTerms() {
        ContactUsScreen screen = Robolectric.buildActivity(ContactUsScreen.class).setup().get();
        assertEquals("v3.5", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());

        screen.findViewById(R.id.vw_email_us).performClick();
        // The email row starts a chooser, so the mail intent is the one wrapped in its
        // EXTRA_INTENT; the address is the part of its data after the scheme.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("care@support.example", mail.getData().getSchemeSpecificPart());

        screen.findViewById(R.id.vw_call_us).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial data is the tel: URI built from the customer_care_phone string resource, so a
        // change to that resource is followed here.
        assertEquals("tel:" + screen.getString(R.string.customer_care_phone), call.getData().toString());

        screen.findViewById(R.id.vw_rate_us).performClick();
        // Before resolution checking is turned on, the first rate tap opens the store URI
        // directly.
        assertEquals("market://details?id=com.syrotra", shadowOf(screen).getNextStartedActivity().getDataString());

        // With no store app, only a browser answers: the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.syrotra"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // checkActivities(true) makes a start fail unless some activity resolves the intent; only
        // the web intent is registered, through a ResolveInfo for a browser component.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);
        screen.findViewById(R.id.vw_rate_us).performClick();
        assertEquals(web.getDataString(), shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.vw_terms).performClick();
        // The terms screen is built from the intent the contact screen started, so it sees the
        // same extras a real tap gives it.
        TermsConditionsScreen terms = Robolectric.buildActivity(TermsConditionsScreen.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ExpandableListView list = terms.findViewById(R.id.lst_terms);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        TermsConditionsAdapter.TC[] expected = new Gson().fromJson(Common.terms, TermsConditionsAdapter.TC[].class);
        // A non-empty source keeps the group count check from passing on two empty lists.
        assertTrue(expected.length > 0);
        assertEquals(expected.length, adapter.getGroupCount());
        // expandGroup returns true only when the group changes state, so group 0 must start
        // collapsed; its group and child views are then built from the adapter and compared with
        // the first parsed row.
        assertTrue(list.expandGroup(0));
        assertEquals(expected[0].title, ((TextView) adapter.getGroupView(0, true, null, list)
                .findViewById(R.id.txt_tc_title)).getText().toString());
        assertEquals(expected[0].value, ((TextView) adapter.getChildView(0, 0, true, null, list)
                .findViewById(R.id.txt_tc_value)).getText().toString());
    }
}
