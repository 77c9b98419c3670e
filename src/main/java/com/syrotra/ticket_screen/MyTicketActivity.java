/*
 * Tickets screen. When the stored login flag is set, it asks TicketsPresenter for tickets and
 * renders the TicketsContract.View callbacks; otherwise it shows a login prompt that starts
 * LoginScreen for a result. Tapping a row's download text hands the ticket's PDF URL to
 * onItemClicked, which saves it in pdfUrl, obtains write-storage permission and calls downloadPdf.
 * downloadPdf queues the file with DownloadManager into the public Downloads folder and registers
 * a receiver that opens the finished file. downloadId ties the completion broadcast to the latest
 * request.
 */
package com.syrotra.ticket_screen;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.syrotra.R;
import com.syrotra.data.Ticket;
import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.util.Common;
import com.syrotra.util.Injections.TicketsServiceInjection;
import com.syrotra.util.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class MyTicketActivity extends AppCompatActivity implements TicketsContract.View, OnItemClickListener {

    /**
     * Set as this activity's result after a successful login started here, so the caller can tell
     * the user signed in.
     */
    public static final int LOGGED_IN = 124;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lst_tickets)
    RecyclerView lstTickets;
    @BindView(R.id.vw_error)
    LinearLayout vwError;
    @BindView(R.id.btn_goto_events)
    Button btnGotoEvents;
    @BindView(R.id.vw_login_error)
    LinearLayout vwLoginError;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;


    private TicketsPresenter presenter;
    private String pdfUrl;
    /**
     * Opens the last requested ticket once its download completes; replaced on each tap and
     * unregistered when the screen is destroyed.
     */
    private BroadcastReceiver onComplete;
    /**
     * Id returned by enqueue for the latest download; the receiver ignores completion broadcasts
     * carrying any other id.
     */
    private long downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket);
        ButterKnife.bind(this);

        // The presenter gets this activity as its view, plus a service and a scheduler provider
        // from TicketsServiceInjection.
        presenter = new TicketsPresenter(this, TicketsServiceInjection.provideService(this),
                TicketsServiceInjection.provideSchedulerProvider());
        setupView();
    }


    private void setupView() {

        setSupportActionBar(toolbar);

        // Tints the back arrow white with SRC_ATOP before it becomes the home indicator.
        Drawable arrow_back = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        arrow_back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tickets are fetched only when logged in; otherwise only the prompt shows, and loading
        // waits for a successful login in onActivityResult.
        if (!SharedPrefManager.getInstance(this).getIsLoggedIn()) {
            vwLoginError.setVisibility(View.VISIBLE);
        } else {
            vwLoginError.setVisibility(View.GONE);
            presenter.getTickets();
        }


        // Request code 123 is matched in onActivityResult.
        btnLogin.setOnClickListener(v -> startActivityForResult(new Intent(this, LoginScreen.class), 123));

        btnGotoEvents.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login for request 123 reloads; a cancelled login leaves the prompt in
        // place until showTickets hides it.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            setResult(LOGGED_IN);
            presenter.getTickets();
        }
    }

    private void downloadWithPermission() {
        // With the permission already granted, the download starts at once. Otherwise
        // RxPermissions asks for it and downloads only on a grant; a denial or an error shows a
        // toast. pdfUrl is read when the grant arrives, so it is the most recently tapped URL.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(
                            granted -> {
                                if (granted)
                                    downloadPdf(pdfUrl);
                                else
                                    Toast.makeText(this, "Not able to get Permissions.please try again", Toast.LENGTH_SHORT).show();
                            },
                            error -> Toast.makeText(this, "Not able to get Permissions.please try again", Toast.LENGTH_SHORT).show()
                    );
        } else {
            downloadPdf(pdfUrl);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of the request is checked; if it is now granted, pdfUrl is
        // downloaded.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
            downloadPdf(pdfUrl);
    }
    @Override
    public void showProgressBar(boolean show) {
        if (show)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showSnackBar(SyrotraError error, boolean show_retry) {
        Snackbar snackbar;

        // With retry, the snackbar stays until acted on and RETRY calls getTickets again; without
        // retry, it shows for the long duration and disappears.
        if (show_retry) {
            snackbar = Snackbar.make(rootLayout, error.getError_desc(), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", v -> presenter.getTickets());

        } else {
            snackbar = Snackbar.make(rootLayout, error.getError_desc(), Snackbar.LENGTH_LONG);
        }

        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();

    }

    @Override
    public void showTickets(ArrayList<Ticket> tickets) {
        vwLoginError.setVisibility(View.GONE);
        // An empty list shows the no-tickets view instead of an empty RecyclerView.
        if (tickets.size() == 0) {
            showNoTicketsError();
        } else {
            vwError.setVisibility(View.GONE);
            lstTickets.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every call, so each reload replaces the
            // whole list.
            lstTickets.setLayoutManager(new LinearLayoutManager(this));
            lstTickets.setAdapter(new TicketAdapter(tickets, this));
        }
    }

    @Override
    public void showNoTicketsError() {
        vwLoginError.setVisibility(View.GONE);
        vwError.setVisibility(View.VISIBLE);
        lstTickets.setVisibility(View.GONE);
    }

    @Override
    public void showError(boolean show) {
        if (show)
            vwError.setVisibility(View.VISIBLE);
        else
            vwError.setVisibility(View.GONE);
    }

    @Override
    public void onItemClicked(Object item, int position, Object extra) {
        // The item is the PDF URL that TicketAdapter passes in; position and extra are unused.
        pdfUrl = (String) item;
        downloadWithPermission();
    }


    public void downloadPdf(String url) {

        // The name guessed with the PDF MIME type is replaced for URLs containing "/order/":
        // ".../ticket/order/123/x" splits into ".../ticket" and "123/x", and the substring keeps
        // the slash, giving "/ticket-123.pdf".
        String fileName = URLUtil.guessFileName(url, null, "application/pdf");
        if (url.contains("/order/")) {
            String[] urlString = url.split("/order/");
            if (urlString.length > 1) {
                fileName = urlString[0].substring(urlString[0].lastIndexOf("/")) + "-" + urlString[1].split("/")[0] + ".pdf";
            }
        }
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // An effectively final copy, so the receiver below can rebuild the same path.
        String finalFileName = fileName;
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalFileName);

        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // When this download completes, opens the saved file as a PDF. The path is rebuilt from the
        // same Downloads directory and file name used for the request.
        if (onComplete != null)
            unregisterReceiver(onComplete);
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Matching on downloadId stops other downloads, including earlier ones from this
                // screen, from opening a file.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    try {
                        Uri path;
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + finalFileName);
                        // FileProvider.getUriForFile needs this authority to match a provider
                        // declared for the app; if it does not, it throws and the catch below
                        // handles it.
                        path = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);

                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openIntent.setDataAndType(path, "application/pdf");
                        // Lets the viewing app read the content URI.
                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(openIntent);
                    } catch (Exception e) {
                        Common.log(e.getMessage());
                        Toast.makeText(context, "Unable to open the PDF", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
        // The receiver is registered before enqueue, and downloadId is assigned from enqueue's
        // return value; the receiver reads downloadId only when a broadcast arrives.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadId = manager.enqueue(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last receiver remains registered, because downloadPdf unregisters the previous
        // one before replacing it.
        if (onComplete != null)
            unregisterReceiver(onComplete);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
