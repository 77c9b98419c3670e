/*
 * Declares the two sides of the search screen. View is implemented by the activity and shows
 * trending events, recent searches, search results and error messages. Presenter adds to
 * BasePresenter calls that load trending events, run a search, and drop any search calls still
 * pending.
 */
package com.syrotra.search_screen;

import com.syrotra.data.Event;
import com.syrotra.data.SyrotraError;
import com.syrotra.util.BasePresenter;

import java.util.ArrayList;

public class SearchContract {
    public interface View{
        void showTrendingEvents(ArrayList<Event> eventArrayList);
        void getRecentSearchList(ArrayList<String> recentSearchesList);
        void showRecentSearch(ArrayList<String> recentSearchesList);
        void showSearchResult(ArrayList<Event> eventArrayList);
        void saveSearchInSession(String searchTerm);
        void showSnackbar(SyrotraError error);
    }
    public interface Presenter extends BasePresenter{
        void getTrendingEventList(String city);
        void getSearchItems(String searchTerm, String city);
        void disposeCalls();
    }
}
