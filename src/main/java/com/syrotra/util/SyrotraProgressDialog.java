/*
 * Full-width progress dialog with no title bar, 250 dp tall, showing an auto-starting ViewFlipper
 * and an optional message. setMessage must be called before the dialog is first shown, because
 * onCreate reads dialogText only once while building the views; later calls only change the field.
 */
package com.syrotra.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syrotra.R;

public class SyrotraProgressDialog extends Dialog {
    private TextView messageText;
    public String dialogText = null;
    public Activity context;
    private ViewFlipper flipper;
    public SyrotraProgressDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_syrotra_progress);
        // Converts 250 dp to pixels using the screen density, so at density 2.0 the height is 500
        // px.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, (int) (250 * context.getResources().getDisplayMetrics().density));
        setupViews();
    }

    private void setupViews() {
        messageText = (TextView) findViewById(R.id.txt_dialog);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.setAutoStart(true);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(dialogText)) {
            messageText.setText(dialogText);
        }
    }

    public void setMessage(String message) {
        dialogText = message;
    }
}
