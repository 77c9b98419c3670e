/*
 * Shows a fixed-size dialog with an enlarged picture, and reports save and cancel back through a
 * listener as numeric action codes. Views are bound in onCreate, which runs on the first show, so
 * updateImage and setImage need the dialog to have been shown first. updateImage puts the dialog
 * into an editing state that blocks cancelling. dismiss returns it to the plain viewing state for
 * the next show.
 */
package com.syrotra.profile_screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotra.R;
import com.syrotra.util.DialogListener;
import com.syrotra.util.ui_components.SyroTraTextView;

public class ImageDialog extends Dialog {

    private Context context;
    private DialogListener listener;
    private String imagePath;
    private Drawable image;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.img_enlarge)
    ImageView profilePicture;
    @BindView(R.id.txt_cancel_profile_pic)
    SyroTraTextView cancelEditPic;
    @BindView(R.id.txt_save_profile_pic)
    SyroTraTextView savePic;

    public ImageDialog(@NonNull Context context, @NonNull DialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_enlarge_image);
        // Sizes the window in density-independent units, so at density 2.0 it is 600 by 800
        // pixels; the casts drop any fraction.
        getWindow().setLayout((int) (300 * context.getResources().getDisplayMetrics().density),
                (int) (400 * context.getResources().getDisplayMetrics().density));

        // Binding must follow setContentView, and setListeners must follow binding, because both
        // use the inflated views.
        ButterKnife.bind(this);

        setCancelable(true);

        setListeners();

    }

    private void setListeners() {
        // Cancel reports code 2 with no path. Save shows the progress bar and reports code 3 with
        // the path from the last updateImage, which is null if none was set.
        cancelEditPic.setOnClickListener(view -> listener.performAction(2,null));
        savePic.setOnClickListener(view -> {
            progressBar.setVisibility(View.VISIBLE);
            listener.performAction(3,imagePath);
        });
    }

    public void updateImage(String imagePath){
        this.imagePath=imagePath;
        profilePicture.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        savePic.setVisibility(View.VISIBLE);
        cancelEditPic.setVisibility(View.VISIBLE);
        // Blocking cancel keeps the back key and outside touches from discarding an unsaved
        // picture; dismiss turns cancelling back on.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        progressBar.setVisibility(View.GONE);
        cancelEditPic.setVisibility(View.GONE);
        savePic.setVisibility(View.GONE);
        setCancelable(true);
    }

    public String getImage() {
        return imagePath;
    }

    public void setImage(Drawable image) {
        this.image = image;
        profilePicture.setImageDrawable(this.image);
    }

    @Override
    public void show() {
        super.show();
    }
}
