/*
 * Shows one event in full, taking an Event from the launching intent and handing it to a presenter
 * that fetches the complete record by slug and then calls showEventDetail to fill the screen. The
 * same fetched copy is used for liking, Facebook and Twitter sharing, and booking, which opens a
 * web view. The field event, from the intent, is kept in step with the liked state so that
 * updateEventLikes can broadcast the server's new count. Setup runs again when a notification
 * intent arrives. Page HTML is rendered with inline base64 images decoded by getDrawable.
 */
package com.syrotra.event_detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syrotra.R;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.Event;
import com.syrotra.data.MultiVenues;
import com.syrotra.data.Pages;
import com.syrotra.data.SocialCredentials;
import com.syrotra.data.Vote;
import com.syrotra.data.source.FirebaseMsgService;
import com.syrotra.data.source.local.LikeCount;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.util.BaseActivity;
import com.syrotra.util.Common;
import com.syrotra.util.GlideApp;
import com.syrotra.util.Injections.EventDetailInjection;
import com.syrotra.util.SyrotraProgressDialog;
import com.syrotra.util.ui_components.SyroTraTextView;
import com.syrotra.webview.Webview;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends BaseActivity implements Html.ImageGetter, EventDetailContract.View {

    private Event event;
    EventDetailPresenter presenter;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.btn_fb_share)
    ImageView btnFbShare;

    @BindView(R.id.btn_twitter_share)
    ImageView btnTwitterShare;

    ShareDialog shareDialog;
    CallbackManager callbackManager;
    SyrotraProgressDialog progressDialog;
    private SyroTraTextView likeCountView;
    private TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Twitter is initialized first because bindEventViews later builds a TwitterAuthClient and
        // reads the session manager, and both need the SDK set up with the stored key and secret.
        initTwitter();
        setContentView(R.layout.activity_event_detail);
        // The presenter uses only this object's slug to fetch the full event, and the views are
        // filled from that fetched copy. This object stays the one whose id and counts
        // updateEventLikes broadcasts.
        event = (Event) getIntent().getSerializableExtra("event");
        setupEvent(event);
    }

    private void initTwitter() {
        SocialCredentials socialCredenctals = SharedPrefManager.getInstance(this).getSocialCredenctals();
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(socialCredenctals.twitter_key, socialCredenctals.twitter_secret))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    /**
     * Runs from onCreate and again from onNewIntent, so everything here must cope with a second
     * call on the same activity.
     */
    private void setupEvent(Event event) {
        // Binding on every call reassigns imgBack, btnFbShare and btnTwitterShare from the current
        // layout.
        ButterKnife.bind(this);
        initProgressDialog();
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.setApplicationId(SharedPrefManager.getInstance(this).getSocialCredenctals().facebook_id);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Returning here skips creating the presenter, so no detail is fetched and the back arrow
        // gets no listener.
        if (!FacebookSdk.isInitialized()) {
            Toast.makeText(this, "Can't share at this time. Please try after sometime.", Toast.LENGTH_SHORT).show();
            return;
        }
        shareDialog = new ShareDialog(this);
        // On a repeat setup the old presenter's subscriptions are disposed first, so a load still
        // pending for the previous event cannot call back into the views.
        if (presenter != null)
            presenter.unsubscribe();
        presenter = new EventDetailPresenter(this,
                EventDetailInjection.provideService(getApplicationContext()),
                EventDetailInjection.provideSchedulerProvider(), event);
        // subscribe starts the detail load, and the progress dialog stays up until it completes or
        // fails.
        presenter.subscribe();
        imgBack.setOnClickListener(v -> onBackPressed());
    }


    /**
     * Shows the Facebook link dialog with the #Syrotra hashtag. It does nothing when the dialog
     * cannot show link content or when the URL is null or empty.
     */
    private void shareLink(String description_url) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (!TextUtils.isEmpty(description_url)) {

                ShareLinkContent linkContent =
                        new ShareLinkContent.Builder().setContentUrl(Uri.parse(description_url))
                                .setShareHashtag(new ShareHashtag.Builder()
                                        .setHashtag("#Syrotra")
                                        .build())
                                .build();

                shareDialog.show(linkContent);
            }
        }
    }


    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it while the detail is loading.
     */
    private void initProgressDialog() {
        progressDialog = new SyrotraProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    /**
     * The dialog is created here if it is missing, because the presenter may call this before
     * setupEvent has reached initProgressDialog. The message is set even when the dialog is being
     * hidden.
     */
    @Override
    public void showProgressDialog(String text, boolean show) {
        if (progressDialog == null) {
            progressDialog = new SyrotraProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(text);
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void updateEventLikes(Vote vote) {
        // The server count replaces the one adjusted by the like click. A blank count changes
        // nothing, and a non-numeric one makes parseInt throw.
        if (!TextUtils.isEmpty(vote.getLikes())) {
            likeCountView.setText(vote.getLikes());
            event.setLikes_count(Integer.parseInt(vote.getLikes()));
            // The UPDATE_VOTES broadcast carries a LikeCount built from the intent event's id,
            // count and liked flag, which the like click has already set.
            Intent intent = new Intent();
            intent.setAction("UPDATE_VOTES");
            intent.putExtra("event", new LikeCount(event.getId(), event.getLikes_count(),event.isIs_liked()));
            sendBroadcast(intent);
        }
    }

    /**
     * Disposing here stops any detail or like result that arrives after the activity is gone from
     * touching its views.
     */
    @Override

    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.unsubscribe();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents flagged fromNotification are acted on. Others leave the current event on
        // screen.
        if (intent.getBooleanExtra("fromNotification", false)) {
            // Reports the opened notification's id with the device's Firebase token on the io
            // scheduler. Every result, error and completion is ignored.
            FirebaseMsgService.getInstance(getApplicationContext()).notificationOpened(intent.getStringExtra("notification_id"), FirebaseInstanceId.getInstance().getToken())
                    .subscribeOn(Schedulers.io())
                    .subscribe(o -> {

                    }, throwable -> {

                    }, () -> {

                    });

            // setIntent makes later getIntent calls, such as the one in onBackPressed, read this
            // intent's extras.
            setIntent(intent);
            event = (Event) intent.getSerializableExtra("event");
            setupEvent(event);
        }
    }

    /**
     * Fills both detail cards from the fetched event each time a load succeeds. Listeners set here
     * capture this parameter, not the event field.
     */
    private void bindEventViews(Event event) {

        final CardView detailCard = (CardView) findViewById(R.id.vw_detail);
        final CardView cardDetailVenue = (CardView) findViewById(R.id.vw_detail_venue);

        detailCard.setVisibility(View.VISIBLE);
        cardDetailVenue.setVisibility(View.VISIBLE);

        final TextView txtCategory = (TextView) findViewById(R.id.txt_category);
        // An empty or null category leaves the label at whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(event.getParent_category())) {
            Common.setText(txtCategory, Common.capitalizeText(event.getParent_category()));
            txtCategory.setVisibility(View.VISIBLE);
        }

        ImageView imgEvent = (ImageView) findViewById(R.id.img_event);
        // Glide loads the banner into the header image and shows default_banner if loading fails.
        GlideApp.with(getApplicationContext()).load(event.getPosters().getBanner())
                .error(R.drawable.default_banner)
                .into(imgEvent);

        final TextView txtEventTitle = (TextView) findViewById(R.id.txt_event_title);
        Common.setText(txtEventTitle, Common.capitalizeText(event.getName()));

        final TextView txtLocationTitle = (TextView) findViewById(R.id.txt_location_title);
        final TextView txtDetailVenue = (TextView) findViewById(R.id.txt_detail_venue);



        final LinearLayout vwMultipleVenue = (LinearLayout) findViewById(R.id.vw_multiple_venue);

        final SyroTraTextView txtTitleVenue = (SyroTraTextView) findViewById(R.id.txt_title_venue);

        btnFbShare.setOnClickListener(view -> shareLink(event.getDescription_url()));

        // The client is kept in a field because onActivityResult must pass the login result to
        // this same instance for the callback below to run.
        twitterAuthClient = new TwitterAuthClient();

        btnTwitterShare.setOnClickListener(v -> {

       TwitterSession activeSession =  TwitterCore.getInstance().getSessionManager()
                    .getActiveSession();

            // An existing Twitter session is reused. Otherwise the user logs in, and on success
            // the session that is now active is used to compose the tweet.
            if (activeSession != null) {
                shareToTwitter(activeSession, event);
            } else {
                twitterAuthClient.authorize(EventDetailActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        TwitterSession activeSession = TwitterCore.getInstance().getSessionManager()
                                .getActiveSession();
                        shareToTwitter(activeSession, event);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        twitterAuthClient.cancelAuthorize();
                    }
                });
            }
        });

        // With no extra venues, the single full venue is shown and the location title is venue
        // plus city. Otherwise each venue gets its own row and the title lists the cities.
        if (event.getMulti_venues().size() == 0) {
            txtTitleVenue.setText("Venue");
            txtDetailVenue.setVisibility(View.VISIBLE);
            Common.setText(txtDetailVenue, Common.capitalizeText(event.getFull_venue()));
            Common.setText(txtLocationTitle, Common.capitalizeText(event.getVenue() + ", " + event.getCity()));
            vwMultipleVenue.setVisibility(View.GONE);
        } else {
            txtTitleVenue.setText("Venues");
            txtDetailVenue.setVisibility(View.GONE);
            vwMultipleVenue.setVisibility(View.VISIBLE);
            // Clearing the rows first stops a reload from adding them a second time.
            vwMultipleVenue.removeAllViews();
            List<String> cities = new ArrayList<>();
            for (int i = 0; i < event.getMulti_venues().size(); i++) {
                MultiVenues multiVenues = event.getMulti_venues().get(i);
                LinearLayout venue = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.row_multiple_venue, null,
                        false);
                SyroTraTextView txtCity = (SyroTraTextView) venue.findViewById(R.id.txt_city);
                SyroTraTextView txtAddress = (SyroTraTextView) venue.findViewById(R.id.txt_address);

                String address = "";
                if (!TextUtils.isEmpty(multiVenues.getAddress_line_1()))
                    address += multiVenues.getAddress_line_1() + ", ";

                if (!TextUtils.isEmpty(multiVenues.getAddress_line_2()))
                    address += multiVenues.getAddress_line_2() + ", ";

                if (!TextUtils.isEmpty(multiVenues.getFormatted_address()))
                    address += multiVenues.getFormatted_address() + ", ";

                if (!TextUtils.isEmpty(multiVenues.getPin_code()))
                    address += "Pincode -" + multiVenues.getPin_code();

                txtCity.setText(Common.capitalizeText(multiVenues.getCity()));

                // Cities are listed once each, in order of first appearance. They are compared as
                // raw strings before capitalizing, so for cities A, A, B the title reads "A| B".
                if (!cities.contains(multiVenues.getCity())) {
                    cities.add(multiVenues.getCity());
                }

                txtAddress.setText(Common.capitalizeText(address));
                vwMultipleVenue.addView(venue);
                // A divider goes between rows only, so none follows the last venue.
                if (i < event.getMulti_venues().size() - 1) {
                    LinearLayout layout_line = (LinearLayout)
                            LayoutInflater.from(this).inflate(R.layout.line, null, false);
                    vwMultipleVenue.addView(layout_line);
                }
            }

            Common.setText(txtLocationTitle, TextUtils.join("| ", cities));
        }

        final TextView txtEventDates = (TextView) findViewById(R.id.txt_event_dates);
        Common.setText(txtEventDates, event.getDate());

        final TextView txtEventPrice = (TextView) findViewById(R.id.txt_event_price);

        Common.setText(txtEventPrice, Common.getMinimumPrice(event.getStarting_item_price(), event.getStarting_variation_price()
                , event.getMax_item_price(), event.getMax_variation_price()));

        final Button btnBookEvent = (Button) findViewById(R.id.btn_book_event);
        // A sold-out event shows SOLD OUT whether or not it is live. When quota is available, BOOK
        // appears only if the event is live and its item is visible, and otherwise booking is
        // shown as closed. Only BOOK gets a click listener.
        if(!event.getQuota_available()){
            btnBookEvent.setText("SOLD OUT");
            btnBookEvent.setEnabled(false);
            btnBookEvent.setBackgroundColor(getResources().getColor(R.color.mdtp_done_disabled_dark));
        }else {
            if(event.getEvent_live() && event.getItem_visible()){
                btnBookEvent.setText("BOOK");
                // The presenter books with the event it loaded, which then opens in the web view.
                btnBookEvent.setOnClickListener(v -> presenter.bookButtonClicked());
                btnBookEvent.setEnabled(true);
            }else {
                btnBookEvent.setText("BOOKING\nCLOSED");
                btnBookEvent.setEnabled(false);
                btnBookEvent.setBackgroundColor(getResources().getColor(R.color.mdtp_done_disabled_dark));
            }
        }

        final LinearLayout vwLike = (LinearLayout) findViewById(R.id.vw_like);
        likeCountView = (SyroTraTextView) findViewById(R.id.txt_like_count);
        likeStatus(event.isIs_liked());
        likeCountView.setText(event.getLikes_count() + "");

        // The like click updates the screen at once. It flips the heart, then moves the shown
        // count against the old state: a liked event drops by one, an unliked one rises by one.
        // For example, unliked with 5 likes becomes a red heart, 6 likes, and like(..., true). The
        // new state is sent, then stored on both the fetched event and the field. The field
        // matters because updateEventLikes broadcasts from it. A logged-out user only sees the
        // login prompt.
        vwLike.setOnClickListener(v -> {
            if (SharedPrefManager.getInstance(EventDetailActivity.this).getIsLoggedIn()) {
                likeStatus(!event.isIs_liked());
                // The shown text is parsed back to a number, so it must stay a plain integer
                // string.
                int currentLikes = Integer.parseInt(likeCountView.getText().toString());
                if (event.isIs_liked()) {
                    likeCountView.setText((currentLikes - 1) + "");
                } else {
                    likeCountView.setText((currentLikes + 1) + "");
                }

                presenter.like("event", event.getId(), !event.isIs_liked());
                event.setIs_liked(!event.isIs_liked());
                this.event.setIs_liked(event.isIs_liked());
            } else {
                showLoginRequired();
            }

        });
    }

    /**
     * Opens the tweet composer with the given session. The text holds the event name, the saved
     * city's name as a hashtag, a #SyroTra hashtag and the description URL.
     */
    private void shareToTwitter(TwitterSession activeSession, Event event) {
        startActivity(new ComposerActivity.Builder(EventDetailActivity.this)
                .session(activeSession)
                .text("Browse and book tickets for "+ event.getName()+" in #"+SharedPrefManager.getInstance(EventDetailActivity.this).getCity().getName()+". For more, visit #SyroTra"+ "\n"+event.getDescription_url())
                .createIntent());
    }

    /**
     * Choosing Login opens LoginScreen. Choosing Not now only closes the dialog.
     */
    private void showLoginRequired() {
        new AlertDialog.Builder(EventDetailActivity.this)
                .setTitle("Login required")
                .setMessage("Please login to like/dislike event")
                .setPositiveButton("Login", (dialog, which) -> startActivity(new Intent(EventDetailActivity.this, LoginScreen.class)))
                .setNegativeButton("Not now", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Shows the red heart when liked and the outline heart otherwise.
     */
    public void likeStatus(boolean isLiked) {
        ImageView img_like = (ImageView) findViewById(R.id.img_like);
        if (isLiked) {
            img_like.setImageDrawable(img_like.getContext().getResources().getDrawable(R.drawable.heart_red));
        } else {
            img_like.setImageDrawable(img_like.getContext().getResources().getDrawable(R.drawable.heart_line));
        }
    }

    /**
     * Only the Twitter login request code is passed on, so the authorize callback in
     * bindEventViews can run. Other results are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the intent has the notification extra, back replaces the whole task with a new
        // DashboardActivity. Otherwise the default back action runs.
        if (getIntent() != null && getIntent().getBooleanExtra("notification", false)) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else
            super.onBackPressed();
    }

    @Override
    public void showEventDetail(Event event) {
        bindEventViews(event);

        // Each page becomes a collapsible card in vw_data, in place of the cards of an event shown
        // before.
        if (event.getPages() != null) {
            LinearLayout vwData = (LinearLayout) findViewById(R.id.vw_data);
            vwData.removeAllViews();
            for (Pages page : event.getPages()) {
                // Each page card is inflated with no parent and added to vw_data afterwards.
                View pageView = getLayoutInflater().inflate(R.layout.row_event_details, null);
                CardView vwSynopsis = (CardView) pageView.findViewById(R.id.vw_synopsis);
                final SyroTraTextView txtTitle = (SyroTraTextView) vwSynopsis.findViewById(R.id.txt_title);
                txtTitle.setText(page.getTitle());
                final SyroTraTextView txtTitleSynopsis = (SyroTraTextView) vwSynopsis.findViewById(R.id.txt_event_synopsis);
                // Passing this as the ImageGetter sends every img tag in the page HTML to
                // getDrawable.
                txtTitleSynopsis.setText(Html.fromHtml(page.getText(), this, null));
                final ImageView img_collapse = (ImageView) vwSynopsis.findViewById(R.id.img_collapse);
                // The arrow toggles the page text between visible and gone. A down arrow shows
                // while it is collapsed and an up arrow while it is expanded.
                img_collapse.setOnClickListener(v -> {
                    if (txtTitleSynopsis.getVisibility() == View.VISIBLE) {
                        txtTitleSynopsis.setVisibility(View.GONE);
                        img_collapse.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_18dp));
                    } else if (txtTitleSynopsis.getVisibility() == View.GONE) {
                        txtTitleSynopsis.setVisibility(View.VISIBLE);
                        img_collapse.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_black_18dp));
                    }
                });
                vwData.addView(pageView);
            }
        }
    }

    @Override
    public void navigateTo(Event event) {
        // Opens the web view with the event and its name as the title.
        Intent intent = new Intent(this, Webview.class);
        intent.putExtra("event", event);
        intent.putExtra("title", event.getName());
        startActivity(intent);
    }

    // Decodes inline base64 data URI images embedded in the page HTML.
    @Override
    public Drawable getDrawable(String source) {
        String base64_content = "";
        // Only the jpeg, jpg and png data URI prefixes are stripped.
        if (source.startsWith("data:image/jpeg;base64,")) {
            base64_content = source.substring("data:image/jpeg;base64,".length());
        } else if (source.startsWith("data:image/jpg;base64,")) {
            base64_content = source.substring("data:image/jpg;base64,".length());
        } else if (source.startsWith("data:image/png;base64,")) {
            base64_content = source.substring("data:image/png;base64,".length());
        }

        LevelListDrawable mDrawable = new LevelListDrawable();
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        byte[] decodedString = Base64.decode(base64_content, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // Any other source, such as an image address, decodes to no bitmap and is left out.
        if (decodedByte == null)
            return mDrawable;
        // The image is scaled so its longer side matches the screen width in pixels.
        final Drawable mDrawableBitmap = new BitmapDrawable(getResources(), getResizedBitmap(decodedByte, getResources().getDisplayMetrics().widthPixels));
        // One level holds the bitmap. Setting bounds to its size gives the text view a size to lay
        // it out with.
        mDrawable.addLevel(0, 0, mDrawableBitmap);
        mDrawable.setBounds(0, 0, mDrawableBitmap.getIntrinsicWidth(), mDrawableBitmap.getIntrinsicHeight());
        return mDrawable;
    }

    /**
     * Scales so the longer side equals bitmapWidth and keeps the aspect ratio. With a width of
     * 1080, an 800x400 image (ratio 2) becomes 1080x540, a 300x600 image (ratio 0.5) becomes
     * 540x1080, and a square one takes the else branch at 1080x1080.
     */
    public Bitmap getResizedBitmap(Bitmap image, int bitmapWidth) {
        int width = image.getWidth();
        int height = image.getHeight();

        float ratio = (float) width / (float) height;
        if (ratio > 1)
            return Bitmap.createScaledBitmap(image, bitmapWidth, (int) (bitmapWidth / ratio), true);
        else
            return Bitmap.createScaledBitmap(image, (int) (bitmapWidth * ratio), bitmapWidth, true);
    }

    @Override
    public void showSnackBar(String error, int errorCode, boolean showRetry) {
        // Retry snackbars stay until dismissed, and others show for the long duration. RETRY
        // reloads only for code 9014, which the presenter uses for failed detail loads.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        Snackbar s;
        if (showRetry) {
            s = Snackbar
                    .make(coordinatorLayout, error, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> {
                        if (errorCode == 9014) {
                            presenter.getEventDetail();
                        }
                    });
        } else {
            s = Snackbar
                    .make(coordinatorLayout, error, Snackbar.LENGTH_LONG);
        }
        s.setActionTextColor(getResources().getColor(R.color.colorAccent));
        s.show();
    }
}
