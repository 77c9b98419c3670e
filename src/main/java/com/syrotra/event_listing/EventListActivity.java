/*
 * Runs the event list screen. It builds an EventListPresenter and starts a first load: favourites,
 * or events for the category passed in the intent. It then serves as the view that the presenter
 * calls back into. Pages arrive in showEvents, which appends them to the shared events list and
 * keeps the latest EventList so its next link can drive scroll paging; isLoading stops page
 * requests from overlapping. Filter changes, searches and date picks all lead to updateFilters,
 * which clears the list and starts again from the first page. Like toggles go from the adapter to
 * the presenter, the result is broadcast to other screens, and a receiver applies likes changed
 * elsewhere.
 */
package com.syrotra.event_listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrotra.R;
import com.syrotra.data.Category;
import com.syrotra.data.Event;
import com.syrotra.data.EventList;
import com.syrotra.data.FilterItem;
import com.syrotra.data.Vote;
import com.syrotra.data.source.local.LikeCount;
import com.syrotra.event_detail.EventDetailActivity;
import com.syrotra.login_screen.LoginScreen;
import com.syrotra.util.Common;
import com.syrotra.util.Injections.WeekendActivityInjection;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.SyrotraProgressDialog;
import com.syrotra.util.ui_components.SyroTraTextView;
import com.syrotra.util.ui_components.custom_filter.CustomFilter;
import com.syrotra.util.ui_components.custom_filter.CustomFilterCallBack;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventListActivity extends AppCompatActivity implements EventListContract.View,
        OnItemClickListener, CustomFilterCallBack, DatePickerDialog.OnDateSetListener {

    EventListPresenter presenter;
    EventAdapter eventAdapter;
    CategoryAdapter categoryAdapter;


    private RecyclerView eventRecycler;

    private FilterItem selectedFilter;
    private SyrotraProgressDialog progressDialog;
    private ArrayList<Category> categories;
    private CustomFilter customFilter;
    /**
     * Set when a load is requested and cleared in showEvents or showSnackBar; while it is true,
     * scrolling asks for no further page.
     */
    boolean isLoading = false;

    boolean hasNext = false;

    String searchQuery = null;
    /**
     * Holds every page loaded since the last reset; the adapter and the vote receiver work on this
     * same list.
     */
    ArrayList<Event> events = new ArrayList<>();
    /**
     * The latest page response, whose next link is used by scroll paging and by retry. It starts
     * empty, so there is no next link before the first page arrives.
     */
    EventList eventList = new EventList();
    private BroadcastReceiver voteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        presenter = new EventListPresenter(WeekendActivityInjection.provideSchedulerProvider(),
                WeekendActivityInjection.provideService(getApplicationContext()), this);

        customFilter = findViewById(R.id.custom_filter);
        setupToolbar();

        // isLoading is raised before the first request so that scrolling cannot start a second
        // one, and the adapter is built before any response can reach showEvents.
        isLoading = true;
        setupEventList();
        events.clear();
        // Favourite mode hides the filter bar and loads favourites only. Otherwise the intent must
        // carry a selectedCategory FilterItem; its name is sent as the category, with no date and
        // the current search, which is still null at this point.
        if(getIntent().getBooleanExtra("favourite", false)) {
            customFilter.setVisibility(View.GONE);
            presenter.getFavourites();
        }
        else{
            selectedFilter = (FilterItem) getIntent().getSerializableExtra("selectedCategory");
            categories = (ArrayList<Category>) getIntent().getSerializableExtra("categoryList");

            presenter.getDateFilters(categories);
            presenter.getEventlist(null, selectedFilter.getName(),searchQuery);
        }
        registerVoteReceiver();

    }

    private void registerVoteReceiver() {

        // Applies a like update from another screen to the first event with the same id, then
        // redraws the list, without appending or touching the paging state. The extra must be a
        // non-null LikeCount.
        voteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                LikeCount count = (LikeCount) intent.getSerializableExtra("event");
                for(int i=0;i<events.size();i++){
                    Event event = events.get(i);
                    if(event!=null && event.getId()==count.id){
                        event.setLikes_count(count.vote);
                        event.setIs_liked(count.is_liked);
                        events.set(i, event);
                        break;
                    }
                }
                eventList.setResults(events);
                eventAdapter.updateList(events);
            }
        } ;

        // Other screens announce like changes on this action. This screen sends its own updates
        // under a different action, so it does not receive them here.
        IntentFilter filter = new IntentFilter("UPDATE_VOTES");
        registerReceiver(voteReceiver, filter);
    }

    private void setupEventList() {

        eventRecycler = findViewById(R.id.lst_event);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        eventRecycler.setLayoutManager(layoutManager);
        eventAdapter = new EventAdapter(new ArrayList<>(), this);
        eventRecycler.setAdapter(eventAdapter);

        eventRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading&!TextUtils.isEmpty(eventList.getNext())) {
                        // Loads the next page once the last item is in view. For example, with 20
                        // items, the first visible item at 16 and 4 children shown, 4 + 16 reaches
                        // 20 and the request goes out. findFirstVisibleItemPosition returns -1
                        // when nothing is laid out, and the second test excludes that case.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0) {
                            isLoading = true;
                            presenter.getEventlist(eventList.getNext());
                        }
                    }
                }
            }
        });

    }


    @Override
    public void setupFilter(ArrayList<FilterItem> dates, ArrayList<FilterItem> categories) {

        customFilter.setCallBackListener(this);
        // The category preselected through the intent is passed along with the date and category
        // options.
        customFilter.bindData(selectedFilter, dates, categories);
    }

    @Override
    public void updateEventList(Vote vote, int position) {

        // The server's like count replaces the one set in the row when the user tapped. The
        // changed event then goes out as a LikeCount so other screens can follow. position is the
        // index the like was sent for, and it must still point at the same event.
        eventAdapter.updateItem(vote.getLikes(), position);
        Event eventChanged = eventAdapter.getEvent(position);
        Intent intent = new Intent();
        intent.setAction("UPDATE_VOTES_FROM_LIST_ACTIVITY");
        intent.putExtra("event", new LikeCount(eventChanged.getId(),eventChanged.getLikes_count(),
                                         eventChanged.isIs_liked()));
        sendBroadcast(intent);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_list_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Submitting stores the query and reloads with the filters currently shown in the header;
        // typing alone does nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Common.dismissKeyboard(EventListActivity.this);
                searchView.clearFocus();
                searchQuery = s;
                updateFilters(customFilter.getHeaderArray());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // The close button collapses the search item, which fires the collapse listener below and
        // its reload, and it resets the query.
        closeButton.setOnClickListener(e -> {
            // closing search menu
            menu.findItem(R.id.action_search).collapseActionView();
            searchView.setQuery("", false);
            searchQuery = "";
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                // Collapsing clears the search and reloads, so the list goes back to the filters
                // alone.
                searchQuery = "";
                updateFilters(customFilter.getHeaderArray());
                return true;
            }

        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Search is handled by the action view, so the menu item itself needs no action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SyroTraTextView txtHeader = (SyroTraTextView) toolbar.findViewById(R.id.toolbar_title);
        txtHeader.setText("Events");
        // The toolbar title is blanked so that only the custom header text shows.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getting the actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void showEvents(EventList eventList) {

        // Each response is appended, so paging grows the list; updateFilters clears it first for a
        // fresh query. The EventList is kept for its next link.
        isLoading = false;
        events.addAll(eventList.getEvents());
        this.eventList = eventList;

        SyroTraTextView txtNoEvent = findViewById(R.id.txt_no_event_error);

        // count is a string and must parse as an integer. A count of zero or less hides the list
        // and shows the empty message for the current mode, without redrawing the adapter.
        if (Integer.parseInt(eventList.getCount()) <= 0) {
            txtNoEvent.setVisibility(View.VISIBLE);
            eventRecycler.setVisibility(View.GONE);
            if(getIntent().getBooleanExtra("favourite",false))
                txtNoEvent.setText(R.string.no_favourite_event_error);
            else
                txtNoEvent.setText(R.string.no_event_error);
        } else {
            txtNoEvent.setVisibility(View.GONE);
            eventRecycler.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(eventList.getNext()))
                hasNext = true;

            eventAdapter.updateList(events);
        }
    }

    @Override
    public void showError(String error, String errorCode) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCategories(List<Category> categories) {

        // Builds a new horizontal list and adapter on every call, replacing any earlier one.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lst_categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(categories);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void showSnackBar(String msg, final int type, boolean isRetryRequired) {
        // Any error shown here ends the current load, which lets scroll paging run again.
        isLoading = false;
        RelativeLayout layoutView = (RelativeLayout) findViewById(R.id.root_layout);
        Snackbar snackbar;
        if (isRetryRequired) {
            snackbar = Snackbar.make(layoutView, msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> {
                        // The retry depends on the type. 9003 and 9013 reload the first page with
                        // the intent's category and the current search and fetch the date filters
                        // again. 9004 asks again for the next page. Any other type makes the
                        // button do nothing.
                        switch (type) {
                            case 9003:
                                presenter.getEventlist(null, selectedFilter.getName(), searchQuery);
                                presenter.getDateFilters(categories);
                                break;
                            case 9013:
                                presenter.getEventlist(null, selectedFilter.getName(),searchQuery);
                                presenter.getDateFilters(categories);
                                break;
                            case 9004:
                                presenter.getEventlist(eventList.getNext());
                                break;
                        }
                    });
        } else
            snackbar = Snackbar.make(layoutView, msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    @Override
    public void navigateTo(Event event) {
        // A null event is ignored.
        if (event != null) {
            Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
            intent.putExtra("event", event);
            startActivity(intent);
        }
    }

    @Override
    public void showProgressDialog(String msg, boolean isShown) {
        // The dialog is built once and reused; because it is not cancelable, the back button
        // cannot dismiss it.
        if (progressDialog == null) {
            progressDialog = new SyrotraProgressDialog(EventListActivity.this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        if (isShown)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    @Override
    public void onItemClicked(Object object, int position, Object payload) {
        // A null payload is a plain click and opens the detail screen. For LIKE, the event's
        // is_liked flag still holds the old value, so its opposite is the state requested. LOGIN
        // opens the login screen.
        if (payload == null) {
            navigateTo((Event) object);
        }
        else {
            if((Integer)payload==EventAdapter.LIKE){
                Event event = (Event) object;
                presenter.like("event", event.getId(), !event.isIs_liked(), position);
            }else if((Integer)payload==EventAdapter.LOGIN){
                startActivity(new Intent(this, LoginScreen.class));
            }
        }
    }

    @Override
    public void openDatePicker() {
        // Both the start and the minimum date are today minus ten years, so earlier dates cannot
        // be picked. A replaced date is already cleared from the filter, so a cancel reloads
        // without it.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -10);
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        dpd.setMinDate(cal);
        dpd.showYearPickerFirst(true);
        dpd.vibrate(false);
        dpd.setOnCancelListener(dialog -> updateFilters(customFilter.getHeaderArray()));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onViewCollapsed(List<String> values) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the presenter's subscriptions and unregistering the receiver keeps either from
        // calling into this activity after it is destroyed.
        if (presenter != null)
            presenter.unsubscribe();
        if(voteReceiver!=null)
            unregisterReceiver(voteReceiver);
    }


    @Override
    public void updateFilters(FilterItem[] filteredArray) {

        // Clearing first makes the next showEvents build the list afresh instead of appending to
        // old results.
        events.clear();
        isLoading = true;
        // Favourite mode has no filter or search to send, so it reloads the favourites. Otherwise
        // index 0 is the date filter, sent by slug, and index 1 is the category filter, sent by
        // name. The array must have at least two entries.
        if (getIntent().getBooleanExtra("favourite", false)) {
            presenter.getFavourites();
        } else if (filteredArray[0] != null && filteredArray[1] != null) {
            presenter.getEventlist(filteredArray[0].getSlug(), filteredArray[1].getName(), searchQuery);
        } else if (filteredArray[0] != null && filteredArray[1] == null) {
            presenter.getEventlist(filteredArray[0].getSlug(), null, searchQuery);
        } else if (filteredArray[0] == null && filteredArray[1] != null) {
            presenter.getEventlist(null, filteredArray[1].getName(), searchQuery);
        } else {
            presenter.getEventlist(null, null, searchQuery);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, so it is shifted by one; day 7 with month index 0
        // gives "7-1-" followed by the year, with no zero padding.
        monthOfYear += 1;

        String date = dayOfMonth + "-" + monthOfYear + "-" + year;
        customFilter.setDateToFilter(date);
    }
}
