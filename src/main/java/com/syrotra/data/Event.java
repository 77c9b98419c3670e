/*
 * Serializable data object for one event, holding visibility, live and quota flags, a likes count
 * and liked flag, an id, and many text fields. The text fields include the date, price bounds,
 * venue, city, slug and URLs. It also holds nested Posters and two lists, Pages and MultiVenues.
 * Prices and the date are kept as raw strings, and nothing here parses or checks them. Accessors
 * read and write single fields with no logic. toString prints only ten of the fields.
 */
package com.syrotra.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only if any non-null Posters, Pages and MultiVenues
 * objects it holds are serializable too; ArrayList itself is.
 */
public class Event implements Serializable {

    /**
     * This flag and the two below default to false until their setters run.
     */
    private boolean item_visible;

    private boolean event_live;

    private boolean quota_available;

    /**
     * Defaults to 0; the setter accepts any int, including negatives.
     */
    private int likes_count;

    public boolean getItem_visible() {
        return item_visible;
    }

    public void setItem_visible(boolean item_visible) {
        this.item_visible = item_visible;
    }

    public boolean getEvent_live() {
        return event_live;
    }

    public void setEvent_live(boolean event_live) {
        this.event_live = event_live;
    }

    public boolean getQuota_available() {
        return quota_available;
    }

    public void setQuota_available(boolean quota_available) {
        this.quota_available = quota_available;
    }

    private String date;

    /**
     * Prices are text, so numeric comparison or sorting needs parsing by the caller, e.g. "900"
     * sorts before "1000" as strings.
     */
    private String starting_item_price;

    private String name;

    private String starting_variation_price;

    private String resource_url;

    private String venue;

    private Posters posters;

    private String url;

    private String city;

    private String slug;

    /**
     * Null until setPages runs; the getter hands back this same list, so edits through it change
     * this Event.
     */
    private ArrayList<Pages> pages;

    private String parent_category;

    private String full_venue;

    private String category_icon;

    private String max_item_price;

    private String max_variation_price;

    private ArrayList<MultiVenues> multi_venues;

    private String description_url;

    /**
     * The accessor isIs_liked keeps the field name with an "is" prefix added.
     */
    private boolean is_liked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Defaults to 0 for objects built by either constructor until setId runs.
     */
    private int id;

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    /**
     * Leaves every reference null, the booleans false and the ints 0.
     */
    public Event() {

    }

    /**
     * Sets only name and slug; every other field keeps its default, including id 0 and null lists.
     */
    public Event(String name, String slug) {
        this.name = name;
        this.slug = slug;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStarting_item_price() {
        return starting_item_price;
    }

    public void setStarting_item_price(String starting_item_price) {
        this.starting_item_price = starting_item_price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getStarting_variation_price() {
        return starting_variation_price;
    }

    public void setStarting_variation_price(String starting_variation_price) {
        this.starting_variation_price = starting_variation_price;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public Posters getPosters() {
        return posters;
    }

    public void setPosters(Posters posters) {
        this.posters = posters;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Omits the flags, counts, id, lists and the other text fields; posters is printed through
        // its own toString, or as "null".
        return "ClassPojo [date = " + date + ", starting_item_price = " + starting_item_price + ", name = " + name + ", slug = " + slug + ", starting_variation_price = " + starting_variation_price + ", resource_url = " + resource_url + ", venue = " + venue + ", posters = " + posters + ", url = " + url + ", city = " + city + "]";
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Pages> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Pages> pages) {
        this.pages = pages;
    }

    public String getParent_category() {
        return parent_category;
    }

    public void setParent_category(String parent_category) {
        this.parent_category = parent_category;
    }

    public String getFull_venue() {
        return full_venue;
    }

    public void setFull_venue(String full_venue) {
        this.full_venue = full_venue;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public String getMax_item_price() {
        return max_item_price;
    }

    public void setMax_item_price(String max_item_price) {
        this.max_item_price = max_item_price;
    }

    public String getMax_variation_price() {
        return max_variation_price;
    }

    public void setMax_variation_price(String max_variation_price) {
        this.max_variation_price = max_variation_price;
    }

    /**
     * Same sharing as getPages: the returned list is the one this Event holds.
     */
    public ArrayList<MultiVenues> getMulti_venues() {
        return multi_venues;
    }

    public void setMulti_venues(ArrayList<MultiVenues> multi_venues) {
        this.multi_venues = multi_venues;
    }

    public String getDescription_url() {
        return description_url;
    }

    public void setDescription_url(String description_url) {
        this.description_url = description_url;
    }
}
