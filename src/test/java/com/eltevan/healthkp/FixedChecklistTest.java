/*
 * Drives the fixed EPI checklist screen end to end against the stub server. Before each test,
 * EpiServer.start seeds a fresh server with today's fixed plan, and a real sign-in follows; each
 * test then opens the checklist from the plan listing. The first test fills every page, moves back
 * and forward, sends, and reads what the server stored. The second checks that page checks hold
 * the user on a page. The third follows a closed facility straight to the remarks and checks the
 * record kept locally when the server is down. The FixedEpiForm helpers idle the main looper after
 * each click, so page changes are in place before any assertion.
 */
package com.eltevan.healthkp;

import static com.eltevan.healthkp.FixedEpiForm.click;
import static com.eltevan.healthkp.FixedEpiForm.fill;
import static com.eltevan.healthkp.FixedEpiForm.page;
import static com.eltevan.healthkp.FixedEpiForm.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.FixedEpiModule.Detail_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Human_Resource_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Knowledgae_Attitude_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Supervisor_Remaarks_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Vaccine_Management_Fixed_Epi_Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FixedChecklistTest {

    /**
     * The server has to be up before signIn, because signIn waits for LoginScreen to finish, and
     * that needs an answer from the server.
     */
    @Before
    public void startServer() throws Exception {
        // todaysPlan puts plan 7, dated today, into the seed, so the plan listing holds the single
        // row that open waits for.
        EpiServer.start(FixedEpiForm.todaysPlan());
        FixedEpiForm.signIn();
    }

    /**
     * Also runs after a test that stopped the server itself; stop does nothing when neither server
     * is running.
     */
    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    @Test
    public void checklistWithReportIsFilledPageByPageAndSent() throws Exception {
        CheckListFixedEpiScreen activity = FixedEpiForm.open();
        File report = FixedEpiForm.report("stock_report.pdf");
        // fillToRemarks picks position 2 ("BHU") and types "3" into every field of pages 2 to 8,
        // attaching the report on page 5. That is where hf_id "BHU" and bcg "3" below come from.
        FixedEpiForm.fillToRemarks(activity, report);
        assertTrue(page(activity) instanceof Supervisor_Remaarks_Fixed_Epi_Fragment);

        // back to page 8, by the device's Back key or by Previous, offers Next again, not Send; then on to the remarks once more
        for (boolean deviceBack : new boolean[] {true, false}) {
            // Two passes, first the device's Back key, then Previous. Both must land on page 8
            // showing Previous and Next but not Send. Next then returns to the remarks, so each
            // pass ends where it began.
            if (deviceBack) {
                back(activity);
            } else {
                click(activity, R.id.backward);
            }
            assertTrue(page(activity) instanceof Knowledgae_Attitude_Fixed_Epi_Fragment);
            assertBar(activity, View.VISIBLE, View.VISIBLE, View.GONE);
            click(activity, R.id.forward);
        }

        ((EditText) activity.findViewById(R.id.editText_newprom_description)).setText("Cold box checked");
        // The send runs on a real thread. until keeps idling the main looper until the result
        // dialog appears, and only then are the server's records read.
        click(activity, R.id.send);
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null);

        JSONArray stored = EpiServer.records().getJSONArray("fixed_checklists");
        // Exactly one stored checklist: the passes back and forth above added none of their own.
        assertEquals(1, stored.length());
        JSONObject sent = stored.getJSONObject(0);
        assertEquals(FixedEpiForm.PLAN_ID, sent.getString("plan_id"));
        // User "1" is the seed's supervisor1, stored at sign-in.
        assertEquals("1", sent.getString("user_id"));
        // detail, stock, vaccine and supervisor arrive as strings holding JSON arrays, so each is
        // parsed again before its first object is read.
        JSONObject detail = new JSONArray(sent.getString("detail")).getJSONObject(0);
        assertEquals("BHU", detail.getString("hf_id"));
        assertEquals("101", detail.getString("f_id"));
        assertEquals("3", new JSONArray(sent.getString("stock")).getJSONObject(0).getString("bcg"));
        assertEquals("file://" + report.getPath(), new JSONArray(sent.getString("vaccine")).getJSONObject(0).getString("upload_name"));
        assertEquals("Cold box checked", new JSONArray(sent.getString("supervisor")).getJSONObject(0).getString("stand_value"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Success", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // OK on the Success dialog finishes the checklist screen.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageChecksHoldThePage() throws Exception {
        CheckListFixedEpiScreen activity = FixedEpiForm.open();
        // Position 0 of the spinner is the "Select hf" placeholder, so Next shows the snackbar and
        // page 1 stays.
        click(activity, R.id.forward); // facility type left at "Select hf"
        assertTrue(page(activity) instanceof Detail_Fixed_Epi_Fragment);
        assertTrue(shows(activity, "Select HF ..."));

        // Position 3 is the type after "BHU". Next from page 1, and from the page after it, pass
        // unanswered; the third Next is refused on the human resource page.
        FixedEpiForm.pickFacility(activity, 3);
        click(activity, R.id.forward);
        click(activity, R.id.forward);
        click(activity, R.id.forward); // human resource page unanswered
        assertTrue(page(activity) instanceof Human_Resource_Fixed_Epi_Fragment);
        assertTrue(shows(activity, "Fill all the field  ..."));

        // Each fill answers only the current page. The pages advance one at a time up to vaccine
        // management, where answers without an uploaded report still hold the page.
        fill(activity, "2");
        click(activity, R.id.forward);
        fill(activity, "2");
        click(activity, R.id.forward);
        fill(activity, "2");
        click(activity, R.id.forward); // vaccine management answered, but no report
        assertTrue(page(activity) instanceof Vaccine_Management_Fixed_Epi_Fragment);
        assertTrue(shows(activity, "Upload Pdf Report..."));
    }

    @Test
    public void closedFacilityGoesToRemarksAndIsKeptWhenServerCannotBeReached() throws Exception {
        CheckListFixedEpiScreen activity = FixedEpiForm.open();
        // Position 1 is "CD", the hf_id expected in the saved record below.
        FixedEpiForm.pickFacility(activity, 1);
        click(activity, R.id.forward);
        // Choosing Closed on the page after page 1 jumps straight to the remarks, whose bar shows
        // Send alone.
        click(activity, R.id.status_closed);
        assertTrue(page(activity) instanceof Supervisor_Remaarks_Fixed_Epi_Fragment);
        assertEquals(View.GONE, activity.findViewById(R.id.forward).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.backward).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send).getVisibility());

        // the device's Back key from there shows page 1 with its bar; closed once more, on to the remarks
        back(activity);
        assertTrue(page(activity) instanceof Detail_Fixed_Epi_Fragment);
        // Page 1 has no Previous, only Next.
        assertBar(activity, View.GONE, View.VISIBLE, View.GONE);
        click(activity, R.id.forward);
        click(activity, R.id.status_closed);
        assertTrue(page(activity) instanceof Supervisor_Remaarks_Fixed_Epi_Fragment);

        ((EditText) activity.findViewById(R.id.editText_newprom_description)).setText("Facility locked");
        // With the server stopped, the send fails. The dialog then says "Internet not Available",
        // and the checklist is kept in the local database instead.
        EpiServer.stop();
        click(activity, R.id.send);
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Internet not Available", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());

        // The first saved fixed checklist is this one. Closed skipped the stock and report pages,
        // so bcg and upload_name are empty strings.
        HashMap<String, String> saved = new DBHelperClass(activity).showKeyFixedEpi().get(0);
        assertEquals(FixedEpiForm.PLAN_ID, saved.get("check_fix_plan_id"));
        assertEquals("CD", new JSONArray(saved.get("check_fix_detail")).getJSONObject(0).getString("hf_id"));
        assertEquals("Closed", new JSONArray(saved.get("check_fix_function")).getJSONObject(0).getString("status"));
        assertEquals("", new JSONArray(saved.get("check_fix_stock")).getJSONObject(0).getString("bcg"));
        assertEquals("Facility locked", new JSONArray(saved.get("check_fix_supervisor")).getJSONObject(0).getString("stand_value"));
        assertEquals("", saved.get("upload_name"));
    }

    /**
     * Idles the looper after onBackPressed so the fragment change is finished before the page is
     * checked.
     */
    private static void back(CheckListFixedEpiScreen activity) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** Previous, Next and Send as the bar shows them. */
    private static void assertBar(CheckListFixedEpiScreen activity, int previous, int next, int send) {
        assertEquals(previous, activity.findViewById(R.id.backward).getVisibility());
        assertEquals(next, activity.findViewById(R.id.forward).getVisibility());
        assertEquals(send, activity.findViewById(R.id.send).getVisibility());
    }
}
