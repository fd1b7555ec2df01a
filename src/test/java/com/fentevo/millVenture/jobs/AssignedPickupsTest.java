/*
 * Robolectric tests that drive the AssignedPickups screen against the WebApiServer test data. They
 * cover listing a user's pickups as RecyclerView cards, launching PickupActivity or a phone call
 * from a card, a refresh that fails part way, and the empty and offline panels. Each test starts
 * after serverReady in setUp, logs a user in, builds the activity and then reads its views. The
 * private open helper waits for the adapter to fill and lays the list out, so card can fetch view
 * holders by position.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.millVenture.Activities.AssignedPickups;
import com.fentevo.millVenture.Activities.PickupActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AssignedPickupsTest {

    @Before
    public void setUp() {
        // Called before each test; the tests below then read or edit WebApiServer.data() as it
        // stands after this call.
        serverReady();
    }

    // D001's open pickups as cards (closed PR24003 not listed); "Pickup form" opens the form with the pickup's extras.
    @Test
    public void listsOpenPickupsAndOpensPickupForm() {
        loggedInAsD001();
        AssignedPickups screen = open();
        RecyclerView rv = screen.findViewById(R.id.rvPickups);
        // Counted on the adapter, so rows need not be laid out yet; the text checks below rely on
        // open() having laid the list out.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Pickup Req No : PR24001", text(card(rv, 0), R.id.txtPickupReqNo));
        assertEquals("Pickup Req No : PR24002", text(card(rv, 1), R.id.txtPickupReqNo));
        // The client line joins name and code with " : ", the same pattern the ORIGIN and
        // DESTINATION extras carry.
        assertEquals("Client : Sharma Handlooms : C101", text(card(rv, 0), R.id.txtClient));

        card(rv, 0).findViewById(R.id.btnPickupForm).performClick();
        Intent form = nextStarted(screen);
        assertEquals(PickupActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("ASSIGNEDPICKUPS", form.getStringExtra("FROMPAGE"));
        assertEquals("PR24001", form.getStringExtra("PICKUPREQNO"));
        assertEquals("Delhi : DEL", form.getStringExtra("ORIGIN"));
        assertEquals("Mumbai : BOM", form.getStringExtra("DESTINATION"));
        assertEquals("Cash", form.getStringExtra("PAYMENTTYPE"));
        // The weight travels as a string extra, so it is compared as the text "2.5", not as a
        // number.
        assertEquals("2.5", form.getStringExtra("PICKUPWEIGHT"));
    }

    // Rule: "Call" asks CALL_PHONE and READ_PHONE_STATE, then dials the consignor.
    @Test
    public void callAsksPhonePermissionsThenDials() {
        loggedInAsD001();
        AssignedPickups screen = open();
        card(screen.findViewById(R.id.rvPickups), 1).findViewById(R.id.btnCall).performClick();
        // Both permissions come in one request and in this order; a change of order fails the list
        // comparison.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // The dial intent is only expected after the grant, so nextStarted is read after
        // allowPermissions.
        allowPermissions(screen);
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811004455", call.getDataString());
    }

    // Rule: a reload that fails part way tells the list's adapter that its rows changed.
    @Test
    public void failedReloadNotifiesTheList() throws Exception {
        loggedInAsD001();
        AssignedPickups screen = open();
        // Gives work started by the first load time to finish, so the observer registered below
        // only reacts to the refresh.
        settle(300);
        RecyclerView rv = screen.findViewById(R.id.rvPickups);
        AtomicBoolean notified = new AtomicBoolean();
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified.set(true);
            }
        });
        // Removing PickupTime from the second pickup is meant to make the refresh fail part way:
        // one row survives, as the count check below requires.
        WebApiServer.data().getJSONArray("Pickups").getJSONObject(1).remove("PickupTime");
        screen.findViewById(R.id.btnRefresh).performClick();
        waitUntil(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notified.get());
        // Only one row is expected to remain after the failed reload.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    // Rule: a user with no pickups sees llNoRecords; offline shows llNoInternet.
    @Test
    public void noPickupsAndOffline() {
        // D009 has no pickups in the server data, which is what brings up the empty panel.
        loggedInAs("D009", "Nobody", "x");
        AssignedPickups none = Robolectric.buildActivity(AssignedPickups.class).setup().get();
        // The empty panel appears only after the reply, so its visibility is waited for rather
        // than asserted at once.
        waitUntil(() -> none.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.rvPickups).getVisibility());

        // A null active network makes the next activity see no connection; the activity built
        // above is already created, so only offline is affected.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AssignedPickups offline = Robolectric.buildActivity(AssignedPickups.class).setup().get();
        // Asserted straight after setup with no wait, so the offline branch is expected to be
        // decided during creation.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.llNoInternet).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.llNoRecords).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.rvPickups).getVisibility());
    }

    /**
     * Builds the screen and waits until at least one card is in the adapter; a user with no
     * pickups would never meet this, which is why noPickupsAndOffline builds its activities
     * directly.
     */
    private static AssignedPickups open() {
        AssignedPickups screen = Robolectric.buildActivity(AssignedPickups.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvPickups);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Robolectric lays nothing out by itself, so measuring and laying out a 4000 px tall area
        // is what creates view holders for the first rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return screen;
    }

    private static View card(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a
        // position outside the area throws here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
