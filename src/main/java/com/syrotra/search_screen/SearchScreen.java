/*
 * Runs an event search as the user types. Every text change cancels any pending search; text
 * longer than two characters is trimmed and sent to an Algolia index, and the "hits" in the reply
 * become events shown in the result list. Shorter text hides the results and shows the trending
 * events passed in through the intent. initAlgolia must run before initViews, because the text
 * listener uses algoliaIndex. Pending requests are registered with the presenter, so both
 * disposeCalls and onDestroy cancel them, and a tap on any row opens the event detail screen.
 */
package com.syrotra.search_screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.algolia.search.saas.Client;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Request;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.syrotra.R;
import com.syrotra.data.AlgoliaCredentials;
import com.syrotra.data.Event;
import com.syrotra.data.SyrotraError;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.event_detail.EventDetailActivity;
import com.syrotra.util.Common;
import com.syrotra.util.Injections.SearchInjection;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import io.reactivex.disposables.Disposables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchScreen extends AppCompatActivity implements SearchContract.View, OnItemClickListener {
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.rc_trending_events)
    RecyclerView rcTrendingEvents;
    @BindView(R.id.rc_history)
    RecyclerView rcRecentSearch;
    @BindView(R.id.rc_search_result)
    RecyclerView rcSearchResult;
    @BindView(R.id.vw_trending_events)
    LinearLayout vwTrendingEvents;
    @BindView(R.id.txt_error)
    SyroTraTextView txtError;
    /**
     * Set by initAlgolia. The text listener sends every search through this index.
     */
    private Index algoliaIndex;
    private SearchPresenter presenter;
    /**
     * Stays null when the intent carries no extras; showTrendingEvents then hides the trending
     * section.
     */
    private ArrayList<Event> trendingEvents;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            trendingEvents = (ArrayList<Event>) getIntent().getSerializableExtra("trending_events");
        }
        initAlgolia();
        initViews();


       // The presenter is created only after initViews has subscribed the text listener. This
       // works because skipInitialValue means the first callback comes from a later edit, once
       // onCreate has returned.
       presenter = new SearchPresenter(this, SearchInjection.provideService(this), SearchInjection.provideSchedulerProvider());


    }

    private void initAlgolia() {
        AlgoliaCredentials algoliaCredenctals = SharedPrefManager.getInstance(this).getAlgoliaCredenctals();
        // The system property is split on commas, so a value with two comma-separated hosts
        // becomes a two-element array; when the property is unset, null is passed instead.
        Client client = new Client( algoliaCredenctals.algolia_application_id,algoliaCredenctals.algolia_api_key, System.getProperty("syrotra.algolia.hosts") == null ? null : System.getProperty("syrotra.algolia.hosts").split(","));
        algoliaIndex = client.getIndex(algoliaCredenctals.algolia_index_name);
    }

    private void initViews() {
        EditText edtQuery = findViewById(R.id.edt_search);
        edtQuery.requestFocus();
        ImageView imgClose = findViewById(R.id.img_close);
        // Search only once the query is longer than two characters
        RxTextView.textChanges(edtQuery)
                .skipInitialValue()
                .map(charSequence -> charSequence.length() > 2)
                .subscribe(aBoolean -> {
                    // Every text change, long or short, hides the no-results message and cancels
                    // the pending search before either branch runs.
                    txtError.setVisibility(View.GONE);
                    presenter.disposeCalls();
                    if (aBoolean) {
                        imgClose.setVisibility(View.VISIBLE);
                        // The length test above counts raw characters, but the query sent is
                        // trimmed. For example, two spaces followed by "a" gives length 3, so it
                        // passes the test, yet only "a" is sent.
                        String query = edtQuery.getText().toString().trim();
                        Request search = algoliaIndex.searchAsync(new com.algolia.search.saas.Query(query), (content, error) -> {
                            // A reply that comes after the query was edited is dropped, so it
                            // cannot overwrite what the newer text shows.
                            if (!query.equals(edtQuery.getText().toString().trim()))
                                return;
                            if (error == null) {
                                ArrayList<Event> events = new ArrayList<>();
                                try {
                                    JSONArray eventArray = content.getJSONArray("hits");
                                    for (int i = 0; i < eventArray.length(); i++) {
                                        // Each hit must have "name" and "slug" strings. A hit
                                        // lacking either throws inside the loop, and the catch
                                        // below is reached without showSearchResult being called.
                                        events.add(new Event(eventArray.getJSONObject(i).getString("name"), eventArray.getJSONObject(i).getString("slug")));
                                    }
                                    showSearchResult(events);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The error message depends on whether the device has a network
                                // connection when the reply arrives.
                                progressbar.setVisibility(View.GONE);
                                SyrotraError syrotraError = new SyrotraError();
                                if (!Common.isNetworkConnected(this)) {
                                    syrotraError.setError_desc("Please Connect me to Internet");
                                    showSnackbar(syrotraError);
                                } else {
                                    syrotraError.setError_desc("Something went wrong. Please try again.");
                                    showSnackbar(syrotraError);
                                }
                            }
                        });
                        // Wrapping the request's cancel in a Disposable is what lets the next text
                        // change, through presenter.disposeCalls, stop this request.
                        presenter.addSearchCall(Disposables.fromAction(search::cancel));

                        // The spinner is shown after the request starts, and showSearchResult or
                        // the error branch hides it.
                        progressbar.setVisibility(View.VISIBLE);
                    } else {
                        // Short or empty text brings back the trending view and hides the search
                        // results and the close icon.
                        progressbar.setVisibility(View.GONE);
                        imgClose.setVisibility(View.GONE);
                        rcSearchResult.setVisibility(View.GONE);
                        vwTrendingEvents.setVisibility(View.VISIBLE);
                    }
                });
        // Clearing the text fires the text listener with an empty string, which takes the
        // short-text branch and restores the trending view.
        RxView.clicks(imgClose)
                .subscribe(o -> edtQuery.setText(""));
        rcTrendingEvents.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each list starts with an empty adapter. showTrendingEvents and showSearchResult later
        // set a new adapter rather than changing this one.
        rcTrendingEvents.setAdapter(new SearchAdapter(new ArrayList<>(), this));
        rcRecentSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcRecentSearch.setAdapter(new SearchAdapter(new ArrayList<>(), this));
        rcSearchResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcSearchResult.setAdapter(new SearchAdapter(new ArrayList<>(), this));
        showTrendingEvents(trendingEvents);

    }

    @Override
    public void showTrendingEvents(ArrayList<Event> eventArrayList) {
        // A null or empty list hides the whole trending section.
        if (eventArrayList != null && eventArrayList.size() > 0) {
            rcTrendingEvents.setAdapter(new SearchAdapter(eventArrayList, this));
            if (vwTrendingEvents.getVisibility() == View.GONE)
                vwTrendingEvents.setVisibility(View.VISIBLE);
        } else {
            vwTrendingEvents.setVisibility(View.GONE);
        }
    }

    @Override
    public void getRecentSearchList(ArrayList<String> recentSearchesList) {

    }

    @Override
    public void showRecentSearch(ArrayList<String> recentSearchesList) {

    }

    @Override
    public void showSearchResult(ArrayList<Event> eventArrayList) {
        // An empty or null result shows txtError in place of the result list.
        vwTrendingEvents.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        if (eventArrayList != null && eventArrayList.size() > 0) {
            rcSearchResult.setAdapter(new SearchAdapter(eventArrayList, this));
            rcSearchResult.setVisibility(View.VISIBLE);
        } else {
            txtError.setVisibility(View.VISIBLE);
            rcSearchResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void saveSearchInSession(String searchTerm) {

    }

    @Override
    public void showSnackbar(SyrotraError error) {
        // The cast requires root_layout in activity_search_screen to be a RelativeLayout.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root_layout);
        Snackbar.make(relativeLayout, error.getError_desc(), Snackbar.LENGTH_LONG)
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .show();
    }

    @Override
    public void onItemClicked(Object item, int position, Object data) {
        Intent intent = new Intent(this, EventDetailActivity.class);
        // The cast holds because every adapter on this screen holds Event items.
        intent.putExtra("event", (Event) item);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the presenter's groups cancels any search request still pending, so no reply
        // arrives after the activity is gone.
        presenter.unsubscribe();
    }
}
