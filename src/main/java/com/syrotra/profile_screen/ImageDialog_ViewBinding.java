/*
 * Attaches the dialog's four view fields to views found by id under a root view, and clears them
 * in unbind. The one-argument constructor searches the dialog window's decor view, which holds the
 * content only after the dialog has been created.
 */
package com.syrotra.profile_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotra.R;
import com.syrotra.util.ui_components.SyroTraTextView;

public class ImageDialog_ViewBinding implements Unbinder {
  private ImageDialog target;

  @UiThread
  public ImageDialog_ViewBinding(ImageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageDialog_ViewBinding(ImageDialog target, View source) {
    this.target = target;

    // An absent id or a view of another type throws, and the quoted text names the field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.img_enlarge, "field 'profilePicture'", ImageView.class);
    target.cancelEditPic = Utils.findRequiredViewAsType(source, R.id.txt_cancel_profile_pic, "field 'cancelEditPic'", SyroTraTextView.class);
    target.savePic = Utils.findRequiredViewAsType(source, R.id.txt_save_profile_pic, "field 'savePic'", SyroTraTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.progressBar = null;
    target.profilePicture = null;
    target.cancelEditPic = null;
    target.savePic = null;
  }
}
