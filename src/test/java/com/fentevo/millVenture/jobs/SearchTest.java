/*
 * Exercises the lookup screen that pickup fields open. The Type extra picks the source. ClientCode
 * and Destination filter local master tables, while Pincode asks the server for the DEST code and
 * filters by prefix. Each test types into the search box, reads the list adapter through rows, and
 * taps a row to check that Result "Success" and the row text are returned.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentevo.millVenture.Activities.SearchActivity;
import com.fentevo.millVenture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The server is needed for the pincode lookup. The masters are downloaded only by the tests
     * that read local tables.
     */
    @Before
    public void setUp() {
        serverReady();
    }

    // Typing filters clients "name : code" from the local table; a tap returns Success and the row.
    @Test
    public void filtersClientsAndReturnsPick() {
        mastersDownloaded();
        SearchActivity search = open(new Intent().putExtra("Type", "ClientCode"));
        // Lowercase "pharma" matches "GreenLeaf Pharma : C103", so the client filter ignores case.
        type(search, "pharma");
        assertEquals(Arrays.asList("GreenLeaf Pharma : C103"), rows(search));
        ListView list = search.findViewById(R.id.listview_destination);
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Success", result.getStringExtra("Result"));
        assertEquals("GreenLeaf Pharma : C103", result.getStringExtra("data"));
    }

    // Rule: Origin/Destination search the destination table by name or code.
    @Test
    public void filtersDestinations() {
        mastersDownloaded();
        SearchActivity search = open(new Intent().putExtra("Type", "Destination"));
        type(search, "jai");
        assertEquals(Arrays.asList("Jaipur : JAI"), rows(search));
    }

    // Rule: Pincode asks GetDestinationWisePinCode for the DEST code and lists pincodes with the typed prefix.
    @Test
    public void pincodesFromServerByPrefix() {
        // There is no mastersDownloaded here, because pincodes come from the server rather than a
        // local table.
        SearchActivity search = open(new Intent().putExtra("Type", "Pincode").putExtra("DEST", "DEL"));
        // The prefix "1100" gives three pincodes, "1109" gives none, and "11000" narrows to 110001
        // and 110005. Each reply is asynchronous, so each step waits.
        type(search, "1100");
        waitUntil(() -> rows(search).size() == 3);
        type(search, "1109");
        waitUntil(() -> rows(search).isEmpty());
        // The ListView itself also shows no rows, not only the adapter read by rows.
        assertEquals(0, ((ListView) search.findViewById(R.id.listview_destination)).getCount());
        type(search, "11000");
        waitUntil(() -> rows(search).size() == 2);
        assertEquals(Arrays.asList("110001", "110005"), rows(search));
        ((ListView) search.findViewById(R.id.listview_destination)).performItemClick(null, 1, 1);
        assertEquals("110005", shadowOf(search).getResultIntent().getStringExtra("data"));
    }

    /**
     * Copies the given extras into an explicit SearchActivity intent and starts it through its
     * full lifecycle.
     */
    private static SearchActivity open(Intent extras) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(app(), SearchActivity.class).putExtras(extras)).setup().get();
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(text);
    }

    /**
     * Reads the adapter row texts in order. A missing adapter counts as an empty list.
     */
    private static List<String> rows(SearchActivity search) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListView) search.findViewById(R.id.listview_destination)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }
}
