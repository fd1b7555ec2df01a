/*
 * Covers the routes screen: loading the logged-in driver's routes, the count label, expanding a
 * card, and the no-records and no-internet panels. Fetches finish asynchronously, so each step
 * waits on the visible result, usually the "Total Routes : n" text read by total. Server data is
 * changed in place to make a request fail or to add a route before a refresh.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentevo.millVenture.Activities.RoutesActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * Login differs per test, D001 with routes and D002 without, so only the server is prepared
     * here.
     */
    @Before
    public void setUp() {
        serverReady();
    }

    // The driver's routes with their count; a card tap shows, then hides, its clients one per line.
    @Test
    public void listsRoutesAndTogglesClients() {
        loggedInAsD001();
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        // The label changes only after the fetch returns, so it marks that the list is ready.
        waitUntil(() -> total(routes).equals("Total Routes : 2"));
        RecyclerView rv = routes.findViewById(R.id.rvTotalRoutes);
        // Without a measure and a layout the RecyclerView creates no view holders, and position 0
        // would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        View clients = card.findViewById(R.id.llClientNames);
        assertEquals("Connaught Place - Karol Bagh", ((TextView) card.findViewById(R.id.txtRouteName)).getText().toString());
        assertEquals(View.GONE, clients.getVisibility());
        card.performClick();
        assertEquals(View.VISIBLE, clients.getVisibility());
        // Each client name ends with a newline. Replacing "\n " lets the check ignore one space
        // after a line break.
        assertEquals("Sharma Handlooms\nNova Electronics\n",
                ((TextView) card.findViewById(R.id.txtClientNames)).getText().toString().replace("\n ", "\n"));
        card.performClick();
        assertEquals(View.GONE, clients.getVisibility());
    }

    // Rule: an "Error" reply (D002 has no routes) shows the no-records panel.
    @Test
    public void errorReplyShowsNoRecords() {
        // D002 is logged in with its own name and password. The server answers it with an Error
        // reply.
        loggedInAs("D002", "Anita Sharma", "secret9");
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        waitUntil(() -> routes.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, routes.findViewById(R.id.rvTotalRoutes).getVisibility());
    }

    // Rule: a failed request stops the refresh spinner and shows the no-records panel.
    @Test
    public void failedRefreshStopsSpinner() {
        loggedInAsD001();
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        waitUntil(() -> total(routes).equals("Total Routes : 2"));
        // Removing Routes from the server data makes the next routes request fail.
        WebApiServer.data().remove("Routes");
        routes.findViewById(R.id.btnRefresh).performClick();
        waitUntil(() -> routes.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertFalse(((SwipeRefreshLayout) routes.findViewById(R.id.srlRoutes)).isRefreshing());
    }

    // Rule: offline shows the no-internet panel; its refresh button and a swipe fetch again.
    @Test
    public void offlineThenRefreshAndSwipeFetchAgain() throws Exception {
        loggedInAsD001();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RoutesActivity routes = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        assertEquals(View.VISIBLE, routes.findViewById(R.id.llNoInternet).getVisibility());
        // Nothing was fetched while offline, so the count stays 0.
        assertEquals("Total Routes : 0", total(routes));

        shadowOf(cm).setActiveNetworkInfo(online);
        routes.findViewById(R.id.btnRefresh).performClick();
        waitUntil(() -> total(routes).equals("Total Routes : 2"));
        assertEquals(View.GONE, routes.findViewById(R.id.llNoInternet).getVisibility());

        JSONArray data = WebApiServer.data().getJSONArray("Routes");
        // A copy of the second route, renamed "Saket - Okhla", is added, giving the server three
        // routes: 2 + 1 = 3 after the swipe.
        data.put(new JSONObject(data.getJSONObject(1).toString()).put("Route", "Saket - Okhla"));
        SwipeRefreshLayout srl = routes.findViewById(R.id.srlRoutes);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection calls the same onRefresh a swipe would, and a rename of that field in the
        // library breaks this step.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        waitUntil(() -> total(routes).equals("Total Routes : 3"));
    }

    /**
     * Returns the route-count label text, for example "Total Routes : 2".
     */
    private static String total(RoutesActivity routes) {
        return ((TextView) routes.findViewById(R.id.txtTotalRoutes)).getText().toString();
    }
}
