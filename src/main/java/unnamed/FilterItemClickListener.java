/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package unnamed;

/**
 * Told of a tap on a filter list: the item, its position, the list it belongs to and what the tap
 * does to the chosen filters (CustomFilter's ADD_HEADER, REMOVE_HEADER or REPLACE_HEADER).
 */
public interface FilterItemClickListener {

    /**
     * obj is the tapped item. On REMOVE_HEADER it is the item just deselected.
     */
    void onItemClicked(Object obj, int position, String listID, int requestType);
}
