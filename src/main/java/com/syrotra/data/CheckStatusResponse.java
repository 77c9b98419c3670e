/*
 * Carries three boolean flags that each start as true, so a flag that nothing assigns reads as
 * true; each accessor pair reads and writes exactly one field.
 */
package com.syrotra.data;

public class CheckStatusResponse {
    /**
     * Starts as true, so code that never calls the setter sees true.
     */
    boolean events_available = true;
    boolean update_dashboard_items = true;
    boolean update_trending_items = true;

    public boolean isEvents_available() {
        return events_available;
    }

    public void setEvents_available(boolean events_available) {
        this.events_available = events_available;
    }

    public boolean shouldUpdateDashboard() {
        return update_dashboard_items;
    }

    public void setDashboardUpdateStatus(boolean update_dashboard_items) {
        this.update_dashboard_items = update_dashboard_items;
    }

    public boolean shouldUpdateTrendingEvents() {
        return update_trending_items;
    }

    public void setTrendingStatus(boolean update_trending_items) {
        this.update_trending_items = update_trending_items;
    }
}
