/*
 * Tests for DashboardActivity: its header text, the buttons that open other screens, the REFRESH
 * MASTER dialog that replaces the local master tables with the server's, and the LOGOUT dialog.
 * setUp logs D001 in and builds a fresh dashboard for every test. Dialogs are read and tapped
 * through the TestSupport helpers, and DatabaseHandlerSelect checks table contents before and
 * after each choice.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.fentevo.millVenture.Activities.AssignedPickups;
import com.fentevo.millVenture.Activities.DashboardActivity;
import com.fentevo.millVenture.Activities.DeliveryUpdateActivity;
import com.fentevo.millVenture.Activities.GenerateBoxesActivity;
import com.fentevo.millVenture.Activities.PickupActivity;
import com.fentevo.millVenture.Activities.RoutesActivity;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** The dashboard, refreshing the masters, logging out. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Rebuilt in setUp, and rebuilt again in logoutByButtonAndMenu whenever a logout has cleared
     * the login.
     */
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        serverReady();
        loggedInAsD001();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    // Driver details, date and user id; each button opens its screen.
    @Test
    public void showsDriverAndOpensScreens() {
        assertEquals("DRIVER NAME : Ravi Kumar", text(R.id.txtDriverName));
        assertEquals("DRIVER CODE : D001", text(R.id.txtDriverCode));
        // Only the end is compared because a label comes before the date; the English locale keeps
        // month names matching whatever the device locale is.
        assertTrue(text(R.id.txtTodayDate).endsWith(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date())));
        // The action bar subtitle carries the logged-in user code.
        assertEquals("D001", dashboard.getSupportActionBar().getSubtitle().toString());
        // buttons and screens are matched by index: the i-th button must open the i-th class.
        int[] buttons = {R.id.btnRoutes, R.id.btnDeliveryUpdate, R.id.btnAssignedPickups, R.id.btnPickup, R.id.btnGenerateBoxes};
        Class<?>[] screens = {RoutesActivity.class, DeliveryUpdateActivity.class, AssignedPickups.class,
                PickupActivity.class, GenerateBoxesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // Each click is checked against the next started intent, so one button starting two
            // screens would throw off every later pair.
            assertEquals(screens[i].getName(), nextStarted(dashboard).getComponent().getClassName());
        }
    }

    // Cancel keeps the tables; OK replaces them with the server's masters.
    @Test
    public void refreshMasterReplacesTables() {
        // Seeds a client C999 that the server masters lack, so whether it survives shows whether
        // the tables were replaced.
        staleClientStored();
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        dashboard.findViewById(R.id.btnRefreshMaster).performClick();
        assertEquals("REFRESH MASTER", dialogTitle());
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        // Gives any refresh wrongly started by Cancel time to run before checking that nothing
        // changed.
        settle(300);
        assertEquals(Collections.singletonList("Old Client : C999"), select.getClientCode(""));
        // PaymentModeMaster starts empty, so zero rows shows that Cancel downloaded nothing.
        assertEquals(0, select.getRecordCount("PaymentModeMaster"));

        dashboard.findViewById(R.id.btnRefreshMaster).performClick();
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // The other tables are checked once this one holds 3 rows, so the test relies on them
        // being stored no later than PaymentModeMaster.
        waitUntil(() -> select.getRecordCount("PaymentModeMaster") == 3);
        assertEquals(4, select.getRecordCount("ClientMaster"));
        // C999 is gone, so the refresh replaces the client table rather than adding to it.
        assertTrue(select.getClientCode("C999").isEmpty());
        assertEquals(5, select.getRecordCount("DestinationMaster"));
        assertEquals(3, select.getRecordCount("BranchMaster"));
        assertEquals(3, select.getRecordCount("PacketStatusMaster"));
        assertEquals(4, select.getRecordCount("RcRelationMaster"));
        assertEquals(5, select.getRecordCount("RcRemarksMaster"));
    }

    // A reply missing a field stores nothing; the tables keep their rows and the dialog closes.
    @Test
    public void incompleteReplyKeepsTables() throws Exception {
        staleClientStored();
        // Removing PktStatus from the first remarks row makes the reply incomplete, which should
        // make the whole refresh store nothing.
        WebApiServer.data().getJSONArray("RCRemarksTable").getJSONObject(0).remove("PktStatus");
        dashboard.findViewById(R.id.btnRefreshMaster).performClick();
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        // The dialog must close even when the refresh fails.
        assertFalse(latestDialog().isShowing());
        // The stale client still being the only row shows that no table was cleared before the
        // failure.
        assertEquals(Collections.singletonList("Old Client : C999"), new DatabaseHandlerSelect(app()).getClientCode(""));
    }

    // Logout by the button and by the menu item clears the login after confirming.
    @Test
    public void logoutByButtonAndMenu() {
        DatabaseHandlerSelect select = new DatabaseHandlerSelect(app());
        // The two ways of opening the logout dialog run in turn through the same checks.
        for (Runnable open : new Runnable[]{() -> dashboard.findViewById(R.id.btnLogout).performClick(),
                () -> shadowOf(dashboard).clickMenuItem(R.id.action_logout)}) {
            // After the first pass the login is cleared and the dashboard is finishing, so the
            // second pass logs in again and builds a new one.
            if (select.getRecordCount("LoginDetail") == 0) {
                loggedInAsD001();
                dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            }
            open.run();
            assertEquals("LOGOUT", dialogTitle());
            tapDialog(AlertDialog.BUTTON_NEGATIVE);
            // Cancel leaves both the login row and the activity untouched.
            assertTrue(select.getLoginStatus());
            assertFalse(dashboard.isFinishing());
            open.run();
            tapDialog(AlertDialog.BUTTON_POSITIVE);
            assertEquals(0, select.getRecordCount("LoginDetail"));
            // Logout empties the LoginCredentials shared preferences as well as the LoginDetail
            // table.
            assertTrue(app().getSharedPreferences("LoginCredentials", 0).getAll().isEmpty());
            assertTrue(dashboard.isFinishing());
        }
    }
}
