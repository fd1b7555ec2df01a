/*
 * Tests for the delivery screens: DeliveryList with its Pending, Delivered and RTO tabs, and
 * DetailActivity with its hand-off to EntryFormActivity. Tests either seed the local
 * EntryFormModel table through store or let the pending tab download packets from the server. They
 * read the RecyclerViews through row, which lays a list out at a fixed size so view holders exist.
 * Activity intents are found with started, which skips intents for other screens, and started
 * services are read from the application shadow in order. DeliveryList asks for location
 * permission and checks GPS first, so several tests grant location before building it.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentevo.millVenture.Activities.DeliveryList;
import com.fentevo.millVenture.Activities.DetailActivity;
import com.fentevo.millVenture.Activities.EntryFormActivity;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.BackgroundServices.BackgroundService;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The delivery tabs, the pending list, the detail screen, the delivered and RTO lists. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryListTest {

    /**
     * Extra keys shared by the list-to-detail and detail tests; their order must match the values
     * array and the expected joined string.
     */
    private static final String[] KEYS = {"keyAwbno", "keyPaymentType", "keyConsignee", "keyaddress", "keyphone",
            "keyAmount", "keyRunsheetNo"};
    /**
     * JUnit 4 creates a new test instance for each test, so each test gets its own handler.
     */
    private final DatabaseHandlerSelect db = new DatabaseHandlerSelect(app());

    @Before
    public void setUp() {
        serverReady();
    }

    // Asks location permission, passes the GPS check, shows the tabs Pending, Delivered, RTO.
    @Test
    public void asksLocationThenShowsThreeTabs() {
        loggedInAsD001();
        DeliveryList list = Robolectric.buildActivity(DeliveryList.class).setup().get();
        allowPermissions(list);
        // No dialog after the grant means the GPS check raised nothing.
        assertNull(latestDialog());
        PagerAdapter tabs = ((ViewPager) list.findViewById(R.id.viewPagerMain)).getAdapter();
        assertEquals(3, tabs.getCount());
        // The titles are joined with spaces so that one comparison covers their order and text.
        assertEquals("Pending Delivered RTO", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1) + " " + tabs.getPageTitle(2));
    }

    // Location off, once permission is allowed "GPS Error." shows; OK opens location settings and closes.
    @Test
    public void gpsOffShowsGpsErrorAfterPermission() {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are off, so no provider can pass the location check.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        DeliveryList list = Robolectric.buildActivity(DeliveryList.class).setup().get();
        // No dialog before the grant: the GPS check runs only once permission is allowed.
        assertNull(latestDialog());
        allowPermissions(list);
        assertEquals("GPS Error.", dialogTitle());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(list).getAction());
        // OK both opens the location settings and finishes the list.
        assertTrue(list.isFinishing());
    }

    // The user's packets are stored once per box without duplicates; a row opens DetailActivity with its keys.
    @Test
    public void pendingStoresPacketsOnceAndOpensDetail() {
        mastersDownloaded();
        loggedInAsD001();
        RecyclerView rv = pending(Robolectric.buildActivity(DeliveryList.class).setup().get());
        // Three rows are shown but five are stored: the list shows one row per AWB, and 5010023401
        // alone has three boxes, leaving one box each for the other two.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(5, db.getRecordCount("EntryFormModel"));
        assertEquals(3, db.getBagList("5010023401").size());
        AtomicInteger fetched = new AtomicInteger();
        // Counts only requests finished from here on, so just the second list's fetch is counted.
        ApplicationClass.getInstance().getRequestQueue().addRequestFinishedListener(request -> fetched.incrementAndGet());
        RecyclerView again = pending(Robolectric.buildActivity(DeliveryList.class).setup().get());
        // Exactly one request from the second list; the row count still being five afterwards
        // shows that a reload adds no duplicates.
        waitUntil(() -> fetched.get() == 1);
        assertEquals(5, db.getRecordCount("EntryFormModel"));
        assertEquals(3, again.getAdapter().getItemCount());

        // Clicks a row in the first list; intents from both builds are queued, so started skips
        // any for other screens.
        row(rv, 0).performClick();
        Intent detail = started(DetailActivity.class);
        StringBuilder keys = new StringBuilder();
        for (String key : KEYS) {
            keys.append(detail.getStringExtra(key)).append('|');
        }
        // The values are joined with "|" in KEYS order, including a trailing separator.
        assertEquals("5010023401|COD|Meena Gupta|H-12 Rajouri Garden, New Delhi|9876501234|1250.00|RS7001|", keys.toString());
    }

    // Offline the list shows only the stored rows and fetches nothing.
    @Test
    public void offlineListsOnlyStoredRows() {
        // Granted up front so that building the list does not stop at the permission request.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        loggedInAsD001();
        store("5010023402", "1");
        // Set after storing and before building, so the list is created with no network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView rv = pending(Robolectric.buildActivity(DeliveryList.class).setup().get());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Awbno : 5010023402", text(row(rv, 0), R.id.txtPeAwbno));
        // Gives a fetch time to run; the table still holding only the one stored row shows none
        // happened.
        settle(300);
        assertEquals(1, db.getRecordCount("EntryFormModel"));
    }

    // Header fields from the intent, one row per stored box, Entry form button opens EntryFormActivity.
    @Test
    public void detailShowsHeaderAndBoxesThenOpensEntryForm() {
        // Three boxes of one AWB become three rows in the detail list.
        for (String box : new String[]{"1", "2", "3"}) {
            store("5010023401", box);
        }
        Intent in = new Intent(app(), DetailActivity.class);
        String[] values = {"5010023401", "COD", "Meena Gupta", "H-12 Rajouri Garden", "9876501234", "1250.00", "RS7001"};
        for (int i = 0; i < KEYS.length; i++) {
            in.putExtra(KEYS[i], values[i]);
        }
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, in).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Awbno : 5010023401", text(screen, R.id.txtDeAwbno));
        // This id carries the payment-type line.
        assertEquals("Payment Type : COD", text(screen, R.id.txtDeRunsheetNo));
        assertEquals("Consignee : Meena Gupta", text(screen, R.id.txtDeConsignee));
        assertEquals("Address : H-12 Rajouri Garden", text(screen, R.id.txtDeConsineeAdd));
        assertEquals("Amount : 1250.00", text(screen, R.id.txtDeAmount));
        RecyclerView boxes = detail.findViewById(R.id.recDetaillist);
        assertEquals(3, boxes.getAdapter().getItemCount());
        // Box rows follow the order they were stored in, so position 2 is box 3.
        assertEquals("3", text(row(boxes, 2), R.id.txtBoxNo));

        detail.findViewById(R.id.btnDeEntryForm).performClick();
        Intent form = started(EntryFormActivity.class);
        assertEquals("5010023401", form.getStringExtra("keyAwbno"));
        assertEquals("RS7001", form.getStringExtra("keyRunsheetNo"));
        assertEquals("COD", form.getStringExtra("keyPaymentType"));
        // Opening the entry form also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    // Stored entries listed by status; each row's button starts BackgroundService for its AWB.
    @Test
    public void deliveredAndRtoTabsListEntriesAndUploadOne() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        loggedInAsD001();
        store("5010023401", "1");
        store("5010023403", "1");
        // Statuses set directly in the table decide which tab lists each AWB.
        new DatabaseHandlerUpdate(app()).upDatePodDeliveryStatus("5010023401", "DELIVERED");
        new DatabaseHandlerUpdate(app()).upDatePodDeliveryStatus("5010023403", "RTO");
        DeliveryList list = Robolectric.buildActivity(DeliveryList.class).setup().get();
        ((ViewPager) list.findViewById(R.id.viewPagerMain)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView delivered = list.findViewById(R.id.recDeliveredList);
        RecyclerView rto = list.findViewById(R.id.recRtolist);
        assertEquals(1, delivered.getAdapter().getItemCount());
        assertEquals(1, rto.getAdapter().getItemCount());
        assertEquals("Awbno : 5010023401", text(row(delivered, 0), R.id.txtdeAwbno));
        assertEquals("Awbno : 5010023403", text(row(rto, 0), R.id.txtRtAwbno));

        row(delivered, 0).findViewById(R.id.btnDeliverylist).performClick();
        row(rto, 0).findViewById(R.id.btnRtolist).performClick();
        // Services are read in click order: delivered first, then RTO.
        for (String awb : new String[]{"5010023401", "5010023403"}) {
            Intent service = shadowOf(app()).getNextStartedService();
            assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
            assertEquals(awb, service.getStringExtra("Awbno"));
        }
    }

    /**
     * Inserts one entry-form row for today and D001 with fixed phone, amount, payment and runsheet
     * values and with consignee and address built from the AWB.
     */
    private static void store(String awb, String box) {
        EntryFormModel row = new EntryFormModel();
        row.AwbNo = awb;
        row.BoxNo = box;
        row.Consignee = "Consignee " + awb;
        row.Address = "Address " + awb;
        row.Phone = "9876500000";
        row.Amount = "100.00";
        row.PaymentType = "COD";
        row.RunSheetNo = "RS7001";
        row.CreatedDate = new DatabaseHandlerSelect(app()).getCurrentDate();
        row.Ecode = "D001";
        new DatabaseHandlerInsert(app()).addRecordIntoEntryForm(row);
    }

    private static RecyclerView pending(DeliveryList list) {
        return list.findViewById(R.id.recPendingList);
    }

    private static View row(RecyclerView rv, int position) {
        // Exact 1000x3000 specs give the list room to lay out several rows; without a layout,
        // findViewHolderForAdapterPosition has no holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent started(Class<?> screen) {
        // Drains started activity intents until one targets the wanted class, discarding those
        // before it; intents without a component are skipped.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Fails the test when the queue runs out with no match.
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }
}
