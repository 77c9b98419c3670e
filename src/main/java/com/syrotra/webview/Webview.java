/*
 * Sets up a WebView, loads one page and handles downloads and notification opens. A download runs
 * as an Rx chain. The service fetches the body, the map step writes it to the cache on the io
 * thread, and the ui scheduler delivers either the file to openPdf or the error to a toast. Every
 * subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.syrotra.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syrotra.R;
import com.syrotra.data.Event;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.util.Injections.WebviewInjections;
import com.syrotra.util.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a web page: the booking page of the "event" extra, or the "url" extra. A file the page
 * offers for download is fetched as a PDF and opened in a PDF viewer.
 */
public class Webview extends AppCompatActivity {

    /**
     * Holds the report and download subscriptions so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        WebView webView = findViewById(R.id.webview);
        // Pages that depend on scripts only work with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) ->
                downloadPdf(url, URLUtil.guessFileName(url, contentDisposition, mimeType)));

        Event event = (Event) getIntent().getSerializableExtra("event");
        // The event extra wins over the url extra when both are present.
        webView.loadUrl(event != null ? event.getUrl() : getIntent().getStringExtra("url"));

        // Opened from a notification: the open is reported with the FCM token, and the result and
        // any error are ignored.
        if (getIntent().getBooleanExtra("fromNotification", false)) {
            disposables.add(FirebaseMsgService.getInstance(getApplicationContext())
                    .notificationOpened(getIntent().getStringExtra("notification_id"), FirebaseInstanceId.getInstance().getToken())
                    .subscribeOn(WebviewInjections.provideSchedulerProvider().io())
                    .subscribe(o -> {
                    }, throwable -> {
                    }));
        }
    }

    /**
     * Writes the body to a file in the cache directory, then hands it to a PDF viewer.
     */
    private void downloadPdf(String url, String fileName) {
        BaseSchedulerProvider schedulerProvider = WebviewInjections.provideSchedulerProvider();
        // A repeat download with the same name overwrites the earlier file.
        File file = new File(getCacheDir(), fileName);
        disposables.add(WebviewInjections.provideService(this).getPdf(url)
                .subscribeOn(schedulerProvider.io())
                .map(body -> {
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1)
                            out.write(buffer, 0, read);
                    }
                    // try-with-resources closes both streams before the file is passed on.
                    return file;
                })
                .observeOn(schedulerProvider.ui())
                .subscribe(this::openPdf,
                        error -> Toast.makeText(this, "Unable to download the file. Please try again", Toast.LENGTH_SHORT).show()));
    }

    private void openPdf(File file) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under one of its paths; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // The viewer gets read access to this one content Uri only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to view PDFs, a toast shows instead of a crash.
            Toast.makeText(this, "No application found to open the PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running download or report, so no callback reaches a destroyed activity.
        disposables.dispose();
    }
}
