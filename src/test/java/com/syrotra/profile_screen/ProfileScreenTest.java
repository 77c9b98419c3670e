/*
 * Checks ProfileScreen for a logged-in demo account against the StandIns backend: saving a changed
 * first name, choosing and uploading a new photo, and a server error with RETRY. Each test stores
 * the session in SharedPrefManager before building the screen. It then compares the user the
 * backend has stored with what the screen and SharedPrefManager show. Photo changes go through
 * pickPhoto, which feeds the file chooser's reply back to the screen and returns the confirmation
 * dialog that opens.
 */
package com.syrotra.profile_screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotra.AppTest;
import com.syrotra.R;
import com.syrotra.data.SyrotraUser;
import com.syrotra.data.source.local.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileScreenTest extends AppTest {

    /** Opens the profile with the demo account's session stored, as the drawer does once logged in. */
    private ProfileScreen openLoggedIn() {
        SharedPrefManager prefs = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveToken(StandIns.backend().login("demo"));
        // The stored user is parsed from the backend's own JSON for demo, so the screen starts
        // with the server's values.
        prefs.setUser(new Gson().fromJson(StandIns.backend().user("demo"), SyrotraUser.class));
        prefs.setIsLoggedIn(true);
        return Robolectric.buildActivity(ProfileScreen.class).setup().get();
    }

    private static String firstName() {
        // Reads the first name straight from the backend, so a test sees what was saved rather
        // than what the screen shows.
        return StandIns.backend().user("demo").get("first_name").getAsString();
    }

    @Test
    public void savesDetailsAndChangesThePhoto() throws Exception {
        ProfileScreen screen = openLoggedIn();
        EditText name = screen.findViewById(R.id.edt_first_name);
        assertEquals("Demo", name.getText().toString());
        name.setText("Dee");
        screen.findViewById(R.id.btn_save).performClick();
        // The progress bar is hidden once the save answer arrives; after that, both the backend
        // and the stored user carry the new name.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Dee", firstName());
        assertEquals("Dee", SharedPrefManager.getInstance(screen).getUser().getFirst_name());

        File picked = new File(screen.getCacheDir(), "picked.png");
        // The fixed bytes written to this cache file serve as the picked photo.
        Files.write(picked.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4oaEBRAwQCgAhLgRhHuBtwgAAAABJRU5ErkJggg==", 0));
        Dialog dialog = pickPhoto(screen, picked);
        dialog.findViewById(R.id.txt_cancel_profile_pic).performClick();
        // Cancel closes the dialog and sends nothing, which is why only one update_photo request
        // is counted after saving.
        assertFalse(dialog.isShowing());

        dialog = pickPhoto(screen, picked);
        dialog.findViewById(R.id.txt_save_profile_pic).performClick();
        Dialog saving = dialog;
        waitFor(() -> !saving.isShowing());
        assertEquals(1, StandIns.backend().requests.stream().filter(r -> r.contains("update_photo")).count());
        String photo = SharedPrefManager.getInstance(screen).getProfilePic();
        // The stored picture address points at the local backend's media path for user 1.
        assertEquals(true, photo.startsWith("http://127.0.0.1:") && photo.endsWith("/media/users/1/profile_pic.jpg"));

        // A second change stores a new address, so the new photo is loaded, not the first one again.
        Dialog again = pickPhoto(screen, picked);
        again.findViewById(R.id.txt_save_profile_pic).performClick();
        waitFor(() -> !again.isShowing());
        assertEquals(true, SharedPrefManager.getInstance(screen).getProfilePic().endsWith("/media/users/1/profile_pic_1.jpg"));
    }

    private static Dialog pickPhoto(ProfileScreen screen, File picked) {
        screen.findViewById(R.id.txt_change_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The chooser's reply carries a file URI for the picked file. The screen then shows a
        // dialog with a save choice, and this helper returns it still open.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_save_profile_pic).getVisibility());
        return dialog;
    }

    @Test
    public void serverErrorShowsItsSnackbarWithRetry() {
        ProfileScreen screen = openLoggedIn();
        ((EditText) screen.findViewById(R.id.edt_first_name)).setText("Dee");
        // failNext makes the next request to users/1/ fail, so the first save ends in the snackbar
        // and the backend keeps Demo.
        StandIns.backend().failNext("users/1/");
        screen.findViewById(R.id.btn_save).performClick();
        View decor = screen.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Server is busy. Please try again",
                ((TextView) decor.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals("Demo", firstName());
        TextView retry = decor.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("RETRY", retry.getText().toString());
        // RETRY sends the save again, and with no failure pending the backend now stores Dee.
        retry.performClick();
        waitFor(() -> "Dee".equals(firstName()));
    }
}
