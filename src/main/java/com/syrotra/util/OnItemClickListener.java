package com.syrotra.util;

/**
 * An interface used to implement `onItemClickListener`.
 */

public interface OnItemClickListener {
    /**
     * Handles a click on a list item.
     *
     * @param item,     The data object bound to the clicked list item.
     * @param position, The position of the clicked list item.
     * @param data,     Any other object the caller passes along with this click.
     */
    public void onItemClicked(Object item, int position, Object data);
}
