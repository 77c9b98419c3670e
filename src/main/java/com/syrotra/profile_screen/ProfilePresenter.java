/*
 * Runs profile edits and profile picture uploads for a profile view, with network work on the io
 * scheduler and results on the ui scheduler. Every subscription goes into one composite, so
 * unsubscribe cancels calls in flight, and any call made afterwards is disposed as soon as it is
 * added. Failures become an error object passed to the view with a request code: 9011 for profile
 * details and 9012 for the picture.
 */
package com.syrotra.profile_screen;

import android.support.annotation.NonNull;

import com.syrotra.data.SyrotraError;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.ProfileService;
import com.syrotra.util.ErrorUtils;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfilePresenter implements ProfileContract.Presenter {

    private final CompositeDisposable disposables = new CompositeDisposable();
    @NonNull
    ProfileService service;
    @NonNull
    BaseSchedulerProvider schedulerProvider;
    @NonNull
    ProfileContract.View view;

    public ProfilePresenter(ProfileContract.View view, ProfileService service,
                            BaseSchedulerProvider schedulerProvider) {
        this.view = view;
        this.service = service;
        this.schedulerProvider = schedulerProvider;
    }


    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        if (disposables != null) disposables.dispose();
    }

    @Override
    public SyrotraError getError(Throwable e) {
        return new ErrorUtils(e, service.retrofit).getError();
    }

    /**
     * Hides the progress bar first, so both failure paths leave the view idle.
     */
    private void showError(SyrotraError error, int request) {
        view.showProgressBar(false);
        // error type SYROTRA_ERROR is passed on to the view as a flagged error
        if (error.getError_type() == ErrorUtils.SYROTRA_ERROR) {
            view.showSnackBar(error, request, true);
        } else
            view.showSnackBar(error, request, false);
    }

    public void updateProfile(SyrotraUser editedUser) {
        // The bar is shown before the null check because the null branch also ends in showError,
        // which hides it again.
        view.showProgressBar(true);
        if (editedUser != null) {
            // The stored token authorises the request; success hands the returned user to the
            // view, and completion hides the bar.
            disposables.add(service.updateProfile(service.getPrefManager().getToken(), editedUser)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(user -> view.UpdateProfileDetails(user), e -> showError(getError(e), 9011),
                            () -> view.showProgressBar(false)));

        } else {
            SyrotraError err= new SyrotraError();
            err.setError_desc("Something went wrong. Please try again");
            showError(err,9011);
        }
    }

    public void updateProfilePic(String image) {
        // The file is read only when the request body is written, so a missing file reaches the
        // error callback instead of failing here.
        File file = new File(image);

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), fileBody);

        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

        // Success saves the returned photo field before the view refreshes its picture; the dialog
        // is dismissed on completion, or before the error is shown.
        disposables.add(service.updateProfilePic(service.getPrefManager().getToken(), body, name, service.getPrefManager().getUser().getPk())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(object -> {
                            view.saveImageToPreferences(object.get("photo").getAsString());
                            view.updateProfilePic();
                        },
                        e -> {
                            view.dismissImageDialog();
                            showError(getError(e), 9012);
                        },
                        () -> view.dismissImageDialog()));
    }
}
