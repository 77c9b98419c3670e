/*
 * Lets the user choose a city, either by tapping a row in a searchable list or by matching a GPS
 * city name against that list, and then opens the dashboard. The city presenter sends its results
 * back through showCities, which copies them into cityList and into the adapter from the same
 * copy. Every choice is stored through the shared preference manager, starting with a placeholder
 * saved in onCreate. The location presenter exists only after getGpsLocation runs, and
 * onActivityResult passes the result of the enable-GPS prompt on to it by connecting the location
 * client.
 */
package com.syrotra.city_screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotra.R;
import com.syrotra.dashboard.DashboardActivity;
import com.syrotra.data.City;
import com.syrotra.data.source.local.SharedPrefManager;
import com.syrotra.location.LocationContract;
import com.syrotra.location.LocationPresenter;
import com.syrotra.location.SyrotraLocationManager;
import com.syrotra.util.Common;
import com.syrotra.util.Injections.CityScreenServiceInjection;
import com.syrotra.util.Injections.LocationServiceInjection;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

public class SelectCityActivity extends AppCompatActivity implements CityScreenContract.View,
        LocationContract.View, OnItemClickListener {
    /**
     * Request code of the prompt asking the user to enable GPS.
     */
    public static final int PROMPT_USER_TO_ENABLE_GPS = 100;
    @BindView(R.id.rc_city)
    RecyclerView rcCity;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.no_city_error)
    SyroTraTextView txtError;
    @BindView(R.id.txt_notification)
    SyroTraTextView txtNotification;
    @BindView(R.id.txt_next)
    SyroTraTextView txtNext;
    @BindView(R.id.txt_skip)
    SyroTraTextView txtSkip;
    @BindView(R.id.vw_close_tip)
    FrameLayout vwCloseTip;
    @BindView(R.id.edt_search)
    AutoCompleteTextView edtSearch;
    @BindView(R.id.vw_search)
    FrameLayout vwSearch;
    @BindView(R.id.btn_close)
    Button btnClose;

    private CityScreenPresenter cityPresenter;
    private LocationPresenter locationPresenter;
    private CityAdapter cityAdapter;
    /**
     * Holds the copy of the last list given to showCities; onItemClicked reads it by position and
     * selectCityByName by name, and it is null until the first list arrives.
     */
    ArrayList<City> cityList;

    /**
     * Set by the first getGpsLocation call, which also creates the location presenter, and never
     * cleared, so later calls on this instance do nothing.
     */
    boolean gpsRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and setupViews needs them bound.
        ButterKnife.bind(this);

        setupViews();

        cityPresenter = new CityScreenPresenter(this, CityScreenServiceInjection.provideService(this),
                CityScreenServiceInjection.provideSchedulerProvider());

        // Stores a placeholder city up front so some city is saved even if the user leaves without
        // choosing; a row tap or a GPS match later saves a real one.
        City city = new City("Pick City",null,"");
        saveCity(city);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Loading starts here, after onCreate has built the presenter and the adapter, so results
        // reaching showCities find both ready.
        cityPresenter.getCities();
    }

    private void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcCity.setLayoutManager(linearLayoutManager);

        txtNext.setOnClickListener(view -> showDashBoardScreen());

        // Skip saves the placeholder again before opening the dashboard, so the placeholder is the
        // city saved last even if a row was tapped before.
        txtSkip.setOnClickListener(view -> {
            City city = new City("Pick City",null,"");
            saveCity(city);
            showDashBoardScreen();
        });

        // The adapter starts empty; showCities fills it.
        cityAdapter = new CityAdapter(this, new ArrayList<>(), this);
        rcCity.setAdapter(cityAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            public String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
               previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The clear button shows for any text, but a search needs at least two characters:
                // "a" reloads the whole list and "ab" calls searchCity("ab"). Length is checked
                // before trimming, so "a " also searches, for just "a".
                if(s.toString().length()>0){
                    btnClose.setVisibility(View.VISIBLE);
                }else{
                    btnClose.setVisibility(View.GONE);
                }
                if(s.toString().length()>1){
                    cityPresenter.searchCity(s.toString().trim());
                }else{
                    cityPresenter.getCities();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Any editor action only hides the keyboard; returning true consumes the action, so no
        // default handling runs.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            Common.dismissKeyboard(SelectCityActivity.this);
            return true;
        });


        btnClose.setOnClickListener(view -> {
            // Clearing the text fires onTextChanged with length 0, which hides this button and
            // reloads the full list.
            edtSearch.setText("");
            edtSearch.dismissDropDown();
        });
    }

    /**
     * show available cities in the city list
     *
     * @param cityList arrayList of city object
     */
    @Override
    public void showCities(ArrayList<City> cityList) {
        showProgress(false);
        vwSearch.setVisibility(View.VISIBLE);
        // Cloned so the field and the adapter keep their own list, unaffected by later changes the
        // caller makes to the list it passed in.
        this.cityList = (ArrayList<City>) cityList.clone();
        cityAdapter.updateList(this.cityList);

        // The error is hidden first and shown again only if the new list is empty, so a message
        // left from an earlier empty result does not stay up.
        txtError.setVisibility(View.GONE);

        if (cityList.size() == 0)
            showNoCityError("No city found");
    }

    @Override
    public void showNoCityError(String errorMsg) {
        txtError.setText(errorMsg);
        txtError.setVisibility(View.VISIBLE);
    }


    @Override
    public void showProgress(boolean show) {
        if(show){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void getGpsLocation() {
        // Ensures at most one location presenter and one location request per activity instance;
        // repeat calls are ignored.
        if (!gpsRequested) {
            gpsRequested = true;
            locationPresenter = new LocationPresenter(this, LocationServiceInjection.provideLocationService(this),
                    SyrotraLocationManager.getInstance(this));
            locationPresenter.getGpsLocation();
        }
    }

    @Override
    public void showSnackBar(String message, int errorCode, boolean isActionRequired) {
        RelativeLayout rootLayout = findViewById(R.id.root_layout);

        Snackbar snackbar;
        // Only snackbars with an action stay until dismissed. RETRY reloads the cities only for
        // CITY_LIST_ERROR; for any other code the button just dismisses the bar.
        if (isActionRequired) {
            snackbar = Snackbar. make(rootLayout, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> {
                        if (errorCode == CityScreenPresenter.CITY_LIST_ERROR) {
                            cityPresenter.getCities();
                        }
                    });
        }
        else {
            snackbar = Snackbar. make(rootLayout, message, Snackbar.LENGTH_LONG);
        }
        // Changing action button text color

        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    @Override
    public void showCitiesDropdown(ArrayList<City> cityList, boolean showProgress) {
        // The showProgress flag is ignored; the dropdown case reuses the normal list display.
        showCities(cityList);
    }


    @Override
    public void showGpsCity(String cityName) {

        Common.log("showGpsCity"+cityName);
        showProgress(false);
        selectCityByName(cityName);
    }

    private void selectCityByName(String cityName) {
        boolean isCityWasSelected = false;
        // Takes the first case-insensitive match in cityList, so "london" matches "London". A
        // match saves that city and leaves for the dashboard; no match only shows a notification
        // and the screen stays open for a manual choice.
        for (City city : cityList) {
            if (city.getName().equalsIgnoreCase(cityName)) {
                isCityWasSelected = true;
                saveCity(city);

                break;
            }
        }

        if(isCityWasSelected) {
            showDashBoardScreen();
        }
        else
        {
            setNotification("Your city is not in our list.");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PROMPT_USER_TO_ENABLE_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Common.log("User agreed to make required location settings changes.");
                        // The connect call is posted 500 ms later rather than run at once. Result
                        // codes other than OK and CANCELED, and any other request code, fall
                        // through with no action.
                        new Handler().postDelayed(this::connectGoogleApiClient, 500);
                        break;
                    case Activity.RESULT_CANCELED:
                        // Hides the progress bar here because no location result will follow to
                        // hide it.
                        showProgress(false);
                        Common.log("User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    @Override
    public void showGpsCityError(String errorMsg) {
        Common.log("showGpsCityError"+errorMsg);
        showProgress(false);
        // The manual-selection hint string is appended straight onto the error message, with no
        // separator added here.
        setNotification(errorMsg + getString(R.string.select_manually));
    }

    public void connectGoogleApiClient() {
        // locationPresenter is only created in getGpsLocation. An instance recreated while the
        // prompt was open has none yet; its getGpsLocation, once the cities load, runs the request.
        if (locationPresenter != null)
            locationPresenter.connectGoogleApiClient();
    }


    @Override
    public void onItemClicked(Object item, int position, Object data) {
        // The position indexes cityList, which matches the adapter's rows because showCities fills
        // both from the same copy. The tap saves the city at once and reveals Next, which then
        // only opens the dashboard.
        txtNext.setVisibility(View.VISIBLE);
        saveCity(cityList.get(position));
    }

    @Override
    public void setPresenter(LocationContract.Presenter presenter) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location presenter exists only after getGpsLocation has run, so both presenters are
        // null-checked before unsubscribing.
        if (locationPresenter != null)
            locationPresenter.unsubscribe();

        if (cityPresenter != null)
            cityPresenter.unsubscribe();
    }

    public void saveCity(City city){
        SharedPrefManager.getInstance(this).saveCity(city);
    }


    /**
     * show the dashboard screen
     */
    public void showDashBoardScreen() {
        // Clears the first-time flag before leaving; finish removes this screen from the back
        // stack, so Back from the dashboard does not return here.
        SharedPrefManager.getInstance(this).setIsFirstTimeOpening(false);
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }


    public void setNotification(String msg) {
        Common.log(msg);
        txtNotification.setText(msg);
        vwCloseTip.setVisibility(View.VISIBLE);
        // Each call posts its own 3000 ms hide, so a hide still pending from an earlier call can
        // close the tip before a newer message has shown for its full three seconds.
        new Handler().postDelayed(() -> vwCloseTip.setVisibility(View.GONE), 3000);
    }

}
