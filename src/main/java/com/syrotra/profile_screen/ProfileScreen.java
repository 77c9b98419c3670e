/*
 * Fills the form from the user kept in SharedPrefManager and sends edits through ProfilePresenter,
 * which answers through the ProfileContract.View methods below. Saving details and saving a
 * picture are separate requests. Details go with a null photo. A picked image is first copied to
 * the cache, then previewed in the dialog, and is uploaded only when the dialog reports save.
 * UpdateProfileDetails and saveImageToPreferences write results back to SharedPrefManager, and the
 * screen always redraws from there.
 */
package com.syrotra.profile_screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syrotra.R;
import com.syrotra.data.SyrotraError;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.util.Common;
import com.syrotra.util.DialogListener;
import com.syrotra.util.GlideApp;
import com.syrotra.util.Injections.ProfileServiceInjection;
import com.syrotra.util.ui_components.SyroTraEditText;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the stored user, saves the edited details and changes the profile picture. A picked
 * image opens in ImageDialog, which reports save (3) and cancel (2) back through performAction.
 */
public class ProfileScreen extends AppCompatActivity implements ProfileContract.View, DialogListener {

    /**
     * Request code of the image picker; onActivityResult acts only on results that carry it.
     */
    private static final int PICK_IMAGE = 125;
    private ProfilePresenter presenter;
    /**
     * One dialog is built here and reused for both the current picture and a freshly picked one.
     */
    private ImageDialog imageDialog;
    private LinearLayout rootLayout;
    private ImageView imgProfile;
    private ProgressBar progressBar;
    private SyroTraTextView txtUsername;
    private SyroTraEditText edtFirstName, edtLastName, edtEmail, edtPhone, edtGender, edtBirthday;
    /**
     * Local copy of the picked image, kept so a failed upload can be retried.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);

        // The presenter gets this activity as its view, which is why onDestroy unsubscribes it.
        presenter = new ProfilePresenter(this, ProfileServiceInjection.provideService(this),
                ProfileServiceInjection.provideSchedulerProvider());
        imageDialog = new ImageDialog(this, this);

        rootLayout = findViewById(R.id.root_layout);
        imgProfile = findViewById(R.id.img_profile);
        progressBar = findViewById(R.id.progressBar);
        txtUsername = findViewById(R.id.txt_username);
        edtFirstName = findViewById(R.id.edt_first_name);
        edtLastName = findViewById(R.id.edt_last_name);
        edtEmail = findViewById(R.id.edt_email);
        edtPhone = findViewById(R.id.edt_phone);
        edtGender = findViewById(R.id.edt_gender);
        edtBirthday = findViewById(R.id.edt_birthday);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> saveDetails());
        findViewById(R.id.txt_change_photo).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        // The dialog's views exist only once it is shown, so show comes before setImage.
        imgProfile.setOnClickListener(v -> {
            imageDialog.show();
            imageDialog.setImage(imgProfile.getDrawable());
        });

        // The form starts from the stored user, not from the server.
        showUser(SharedPrefManager.getInstance(this).getUser());
    }

    /**
     * Expects a non-null user with a non-null profile, since phone, gender and birthday are read
     * from it. Null text fields show empty through Common.setText. Ends by reloading the picture
     * from its stored path.
     */
    private void showUser(SyrotraUser user) {
        txtUsername.setText(user.getUsername());
        Common.setText(edtFirstName, user.getFirst_name());
        Common.setText(edtLastName, user.getLast_name());
        Common.setText(edtEmail, user.getEmail());
        Common.setText(edtPhone, user.getProfile().getPhone());
        Common.setText(edtGender, user.getProfile().getGender());
        Common.setText(edtBirthday, user.getProfile().getBirthday());
        updateProfilePic();
    }

    private void saveDetails() {
        // pk and username come from the stored user because the form does not edit them.
        SyrotraUser user = SharedPrefManager.getInstance(this).getUser();
        // The photo is left null so the details update does not touch it.
        presenter.updateProfile(new SyrotraUser(user.getPk(), user.getUsername(),
                edtEmail.getText().toString(), edtPhone.getText().toString(),
                edtFirstName.getText().toString(), edtLastName.getText().toString(),
                edtGender.getText().toString(), edtBirthday.getText().toString(), null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, does nothing and leaves imagePath as it was.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // imagePath is set before the dialog opens, so a later RETRY uploads this same copy.
            imagePath = copyToCache(data.getData());
            imageDialog.show();
            imageDialog.updateImage(imagePath);
        }
    }

    /**
     * The presenter uploads a file, and a picked image may be a content Uri, so it is copied into
     * the cache directory first.
     */
    private String copyToCache(Uri uri) {
        // Every pick overwrites this one cache file, so imagePath always names the latest pick.
        File file = new File(getCacheDir(), "profile_pic.jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // A copy error is only logged; the method still returns the path below.
            Common.log(e.getMessage());
        }
        return file.getPath();
    }

    @Override
    public void performAction(int id, Object data) {
        // data must be the image path as a String. Any id other than 3 or 2 is ignored.
        if (id == 3) {
            // The dialog stays open here; dismissImageDialog closes it when the presenter calls
            // it.
            presenter.updateProfilePic((String) data);
        } else if (id == 2) {
            imageDialog.dismiss();
        }
    }

    @Override
    public void showProgressBar(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismissImageDialog() {
        imageDialog.dismiss();
    }

    @Override
    public void showSnackBar(SyrotraError error, int request, boolean isRetry) {
        Snackbar snackbar;
        // RETRY repeats the request that failed: 9011 the details, 9012 the picture.
        if (isRetry) {
            // An indefinite snackbar stays until its action is used or it is dismissed.
            snackbar = Snackbar.make(rootLayout, error.getError_desc(), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", v -> {
                        // Any request code other than 9012 retries the details. saveDetails reads
                        // the fields again, so the retry sends what the form holds at tap time,
                        // not what failed.
                        if (request == 9012)
                            presenter.updateProfilePic(imagePath);
                        else
                            saveDetails();
                    });
        } else {
            // Without retry the error shows for the long duration and has no action.
            snackbar = Snackbar.make(rootLayout, error.getError_desc(), Snackbar.LENGTH_LONG);
        }
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    @Override
    public void updateProfilePic() {
        // Loads whatever path SharedPrefManager holds. The request follows this activity's
        // lifecycle through GlideApp.
        GlideApp.with(this).load(SharedPrefManager.getInstance(this).getProfilePic()).into(imgProfile);
    }

    @Override
    public void saveImageToPreferences(String imagePath) {
        SharedPrefManager.getInstance(this).setProfilePic(imagePath);
    }

    @Override
    public void UpdateProfileDetails(SyrotraUser user) {
        // Stored first, so a later saveDetails builds on this user's pk and username.
        SharedPrefManager.getInstance(this).setUser(user);
        showUser(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's work that is tied to this view.
        presenter.unsubscribe();
    }
}
