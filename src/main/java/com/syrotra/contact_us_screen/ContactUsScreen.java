/*
 * Shows a contact screen with a version label and rows that open an email composer, the phone
 * dialer, the app's store listing and the terms screen, plus a back control that closes the
 * screen. Each row hands off to another app or activity through an intent; nothing is sent or
 * stored here.
 */
package com.syrotra.contact_us_screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syrotra.R;
import com.syrotra.terms_and_condition.TermsConditionsScreen;
import com.syrotra.util.ui_components.SyroTraTextView;

public class ContactUsScreen extends Activity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_screen);

       SyroTraTextView txtVersion = findViewById(R.id.txt_version);
       txtVersion.setText("v3.5");

        setListeners();
    }

    public void setListeners(){
        findViewById(R.id.vw_email_us).setOnClickListener(v -> emailSupport());
        findViewById(R.id.vw_call_us).setOnClickListener(v -> callCustomerCare());

        findViewById(R.id.back).setOnClickListener(v -> finish());

        findViewById(R.id.vw_rate_us).setOnClickListener(v -> openPlayStore());

        findViewById(R.id.vw_terms).setOnClickListener(v -> startActivity(new Intent(this, TermsConditionsScreen.class)));

    }

    private void callCustomerCare() {
        // ACTION_DIAL only fills the number into the dialer, so the user must still place the call
        // and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getString(R.string.customer_care_phone)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openPlayStore()
    {
        Uri uri = Uri.parse("market://details?id=com.syrotra");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        // The market URI needs an app that handles it; if none does, startActivity throws
        // ActivityNotFoundException and the same listing opens through a web URL instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.syrotra")));
        }
    }

    private void emailSupport() {
        // SENDTO with a mailto URI limits the chooser to apps that handle email; the subject is
        // filled in beforehand.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","care@support.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Regarding Sample app (version 3.5)");
        startActivity(Intent.createChooser(emailIntent, "Choose email"));
    }
}
