/*
 * Robolectric tests of the filter adapters. FilterListAdapter keeps at most one selected item per
 * list and tells its callback, for each tap, whether the tap adds, replaces or removes the
 * selection. FilterHeaderAdapter shows the header names it is given. Each adapter is shown in a
 * horizontal RecyclerView that is laid out by hand, both at the start and again after every tap.
 * Taps are recorded in order, so the asserts can check the item, position, list id and request
 * type of each one.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrotra.AppTest;
import com.syrotra.data.FilterItem;
import com.syrotra.util.ui_components.custom_filter.CustomFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FilterListAdapterTest extends AppTest {

    /**
     * Each entry holds the callback's arguments in order: the FilterItem, its position, the list
     * id and the request type.
     */
    private final List<Object[]> taps = new ArrayList<>();

    private static ArrayList<FilterItem> items(String... slugs) {
        ArrayList<FilterItem> items = new ArrayList<>();
        for (String slug : slugs) {
            FilterItem item = new FilterItem();
            // Each item's name is its slug in upper case, so only the slug is compared in the
            // asserts.
            item.setName(slug.toUpperCase());
            item.setSlug(slug);
            items.add(item);
        }
        return items;
    }

    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // The list is laid out at once, because findViewHolderForAdapterPosition returns null for
        // rows that were never laid out.
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // A 2000 by 200 exact size leaves room for every row of these short lists, so every
        // position has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
    }

    /** Taps the row at position, then lays the list out again as the next frame would. */
    private void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Laying out again applies the adapter's change notifications, so holders and backgrounds
        // show the new selection before the next tap or assert.
        layout(list);
    }

    private void assertTap(int index, String slug, int position, String listID, int requestType) {
        Object[] tap = taps.get(index);
        assertEquals(slug, ((FilterItem) tap[0]).getSlug());
        assertEquals(position, tap[1]);
        assertEquals(listID, tap[2]);
        assertEquals(requestType, tap[3]);
    }

    @Test
    public void tapsAddReplaceAndRemoveTheOneSelection() {
        RecyclerView list = show(new FilterListAdapter(items("today", "tomorrow", "pick_a_date"),
                (obj, position, listID, requestType) -> taps.add(new Object[]{obj, position, listID, requestType}),
                "List1", "", RuntimeEnvironment.getApplication()));

        // The first tap on today adds a selection. Tapping pick_a_date replaces it, tapping
        // pick_a_date again removes it, and tapping tomorrow with nothing selected adds again.
        tap(list, 0);
        tap(list, 2);
        tap(list, 2);
        tap(list, 1);

        assertEquals(4, taps.size());
        assertTap(0, "today", 0, "List1", CustomFilter.ADD_HEADER);
        assertTap(1, "pick_a_date", 2, "List1", CustomFilter.REPLACE_HEADER);
        assertTap(2, "pick_a_date", 2, "List1", CustomFilter.REMOVE_HEADER);
        assertTap(3, "tomorrow", 1, "List1", CustomFilter.ADD_HEADER);
    }

    @Test
    public void theItemOfTheSelectedSlugStartsSelectedAndMarked() {
        RecyclerView list = show(new FilterListAdapter(items("music", "comedy"),
                (obj, position, listID, requestType) -> taps.add(new Object[]{obj, position, listID, requestType}),
                "List2", "comedy", RuntimeEnvironment.getApplication()));

        // Only the item whose slug matches the selected slug passed in, comedy, starts with a
        // background.
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.getBackground());
        assertNotNull(list.findViewHolderForAdapterPosition(1).itemView.getBackground());

        // The first tap on music replaces the preselected comedy, and the second tap on music
        // removes the selection, which also leaves comedy without a background.
        tap(list, 0);
        tap(list, 0);

        assertTap(0, "music", 0, "List2", CustomFilter.REPLACE_HEADER);
        assertTap(1, "music", 0, "List2", CustomFilter.REMOVE_HEADER);
        assertNull(list.findViewHolderForAdapterPosition(1).itemView.getBackground());
    }

    @Test
    public void headersShowTheListTheFilterRefills() {
        List<String> names = new ArrayList<>();
        FilterHeaderAdapter adapter = new FilterHeaderAdapter(names, RuntimeEnvironment.getApplication());
        RecyclerView list = show(adapter);

        names.add("Today");
        names.add("Music");
        // The same list that was changed after construction is passed to setHeaders, and the list
        // is laid out again so both rows are bound.
        adapter.setHeaders(names);
        layout(list);

        assertEquals(2, list.getChildCount());
        assertEquals("Music", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    }
}
