/*
 * Drives the outreach checklist of today's plans through Robolectric, against a local server
 * seeded with two outreach plans of user 1. Each test gets a checklist by clicking Conduct on a
 * row of today's outreach listing (conduct), builds the started intent into an activity (open),
 * and moves between pages with the forward button and onBackPressed. Every page move is followed
 * by idling the main looper so the fragment change is committed before the test looks at it.
 * Afterwards a test checks what EpiServer.records() holds, what DBHelperClass kept on the phone,
 * or which fragment and bar buttons are showing.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.OutReachEpiModule.Addition_Comment_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Data_Epi_Technichine_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Data_OutReach_Session_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Knowledge_Attitude_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.OutReach_Detail_Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OutreachChecklistTest {

    /**
     * Worked out once when the class loads, in yyyy-MM-dd form, and shared by the plans and the
     * date assertions so that both carry the same day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /** Two outreach plans (visit type 1) of user 1 for today, listed in this order. */
    private static final String PLANS = "["
            + plan("41", "12", "Tehkal Bala") + "," + plan("42", "11", "Hayatabad Phase 7") + "]";

    private Context context;
    private DBHelperClass db;
    /**
     * Holds the NetworkInfo that network(false) removes, so that network(true) can put the same
     * object back.
     */
    private NetworkInfo network;

    /**
     * Values are pasted into the JSON text without escaping, so id, uc and outreach must not
     * contain quotes or backslashes.
     */
    private static String plan(String id, String uc, String outreach) {
        return "{\"plan_id\":\"" + id + "\",\"user_id\":\"1\",\"visit_type\":\"1\",\"date\":\"" + TODAY
                + "\",\"district_id\":\"1\",\"uc_id\":\"" + uc + "\",\"epi_id\":\"105\",\"outreach\":\""
                + outreach + "\",\"latitude\":\"0\",\"longitude\":\"0\"}";
    }

    @Before
    public void signedIn() throws Exception {
        // Seeded with PLANS, so every listing opened by a test gets exactly two rows: row 0 is
        // plan 41 (uc 12) and row 1 is plan 42 (uc 11).
        EpiServer.start(PLANS);
        context = RuntimeEnvironment.getApplication();
        EpiServer.signIn();
        // Opened on the same application context as the activities, so the tests read the rows the
        // checklist saved.
        db = new DBHelperClass(context);
        // The page counter is a static that outlives the activity; a checklist left open by an
        // earlier test in this JVM must not decide on which page this one starts.
        CheckListOutReachEpiScreen.count = 0;
    }

    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    @Test
    public void checklistOfTodaysPlanIsSentToServer() throws Exception {
        CheckListOutReachEpiScreen checklist = open(conduct(0));
        fillToLastPage(checklist);
        // Stepping back from the last page and forward again must keep the answers, because all of
        // them are asserted in the stored record below.
        back(checklist);
        next(checklist);
        ((EditText) checklist.findViewById(R.id.editText_newprom_description)).setText("Vaccinator on time");
        checklist.findViewById(R.id.send).performClick();
        // Sending finishes later than the click, so the test waits for the result dialog before it
        // reads the server's records.
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null);

        // The record for plan 41, the row-0 plan that conduct(0) opened.
        JSONObject stored = EpiServer.records().getJSONArray("outreach_checklists").getJSONObject(0);
        assertEquals("41", stored.getString("plan_id"));
        assertEquals("1", stored.getString("user_id"));
        assertEquals(TODAY, stored.getString("date"));
        // detail and the other sections are JSON arrays stored as strings inside the record, so
        // each one is parsed again before its first entry is read; u_id 12 and v_name come from
        // plan 41.
        JSONObject detail = new JSONArray(stored.getString("detail")).getJSONObject(0);
        assertEquals("1", detail.getString("d_id"));
        assertEquals("12", detail.getString("u_id"));
        assertEquals("103", detail.getString("f_id"));
        assertEquals("Tehkal Bala", detail.getString("v_name"));
        assertEquals("Sana Bibi", new JSONArray(stored.getString("dataepi")).getJSONObject(0).getString("techname"));
        assertEquals("25", new JSONArray(stored.getString("dataoutsession")).getJSONObject(0).getString("target_outreach"));
        assertEquals("40", new JSONArray(stored.getString("datastock")).getJSONObject(0).getString("adsyring"));
        assertEquals("Excellent", new JSONArray(stored.getString("knowattitude")).getJSONObject(0).getString("know_s"));
        assertEquals("Vaccinator on time", new JSONArray(stored.getString("supervisor")).getJSONObject(0).getString("remarks"));
        assertEquals("Success", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(checklist.isFinishing());
        // After a successful send, nothing is left in the phone's outreach table.
        assertEquals(0, db.showKeyOutreachEpi().size());
    }

    @Test
    public void offlineChecklistsAreSavedOnThePhoneAndTheirPlanCannotBeConductedAgain() throws Exception {
        // No network: saved locally, nothing sent.
        CheckListOutReachEpiScreen first = open(conduct(0));
        fillToLastPage(first);
        // The network is cut only after the pages have been filled, so only the send sees it
        // missing.
        network(false);
        sendAndConfirmLocalSave(first);
        // Restored before the listing below loads its rows from the server again.
        network(true);
        assertEquals(0, EpiServer.records().getJSONArray("outreach_checklists").length());

        // The same plan now shows the "already added" dialog and opens no checklist.
        AllPlanListingScreen3 listing = listing();
        row(listing, 0).findViewById(R.id.conduct).performClick();
        // Null means Conduct started no activity for the plan that already has a saved checklist.
        assertNull(shadowOf(listing).getNextStartedActivity());
        assertEquals("You already add checklist on this plan\nThanks for using our services",
                text(ShadowDialog.getLatestDialog(), R.id.dialog_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Resetting keeps getLatestDialog from returning this closed dialog to the checks that
        // follow.
        ShadowDialog.reset();

        // The next checklist starts on its first page; the server can't be reached: saved locally.
        row(listing, 1).findViewById(R.id.conduct).performClick();
        CheckListOutReachEpiScreen second = open(shadowOf(listing).getNextStartedActivity());
        fillToLastPage(second);
        // Here the network stays up and the server is stopped instead; the failed request must
        // still end in the same "Internet not Available" dialog.
        EpiServer.stop();
        sendAndConfirmLocalSave(second);

        // Rows come back in the order they were saved: plan 41 offline first, then plan 42.
        ArrayList<HashMap<String, String>> saved = db.showKeyOutreachEpi();
        assertEquals(2, saved.size());
        assertEquals("41", saved.get(0).get("out_fix_plan_id"));
        assertEquals("42", saved.get(1).get("out_fix_plan_id"));
        assertEquals("1", saved.get(1).get("out_fix_user_id"));
        assertEquals("40", new JSONArray(saved.get(1).get("out_fix_data_stock")).getJSONObject(0).getString("adsyring"));
        assertEquals("Seen offline", new JSONArray(saved.get(1).get("out_fix_supervisor")).getJSONObject(0).getString("remarks"));
    }

    @Test
    public void pagesHoldUntilTheirFieldIsFilledAndPreviousOrBackStepsBack() throws Exception {
        CheckListOutReachEpiScreen checklist = open(conduct(0));
        // From page 1, Next then Back returns to page 1, where the bar shows only Next.
        next(checklist);
        back(checklist);
        assertTrue(page(checklist) instanceof OutReach_Detail_Fragment);
        assertBar(checklist, View.GONE, View.VISIBLE, View.GONE);
        // Page 2 lets Next through with its name left empty, but page 3 holds while
        // target_outreach is empty, so the extra Next stays on Data_OutReach_Session_Fragment.
        next(checklist);
        next(checklist);
        assertTrue(page(checklist) instanceof Data_OutReach_Session_Fragment);
        next(checklist);
        assertTrue(page(checklist) instanceof Data_OutReach_Session_Fragment);

        ((EditText) checklist.findViewById(R.id.target_outreach)).setText("25");
        next(checklist);
        ((EditText) checklist.findViewById(R.id.adsyring)).setText("40");
        // adsyring fills page 4; page 5 needs no input, so the second Next reaches the comment
        // page.
        next(checklist);
        next(checklist);
        assertTrue(page(checklist) instanceof Addition_Comment_Fragment);

        // Previous and the device's Back key, from the last page, offer Next again, not Send
        for (boolean deviceBack : new boolean[] {false, true}) {
            if (deviceBack) {
                next(checklist);
                back(checklist);
            } else {
                checklist.findViewById(R.id.backward).performClick();
                ShadowLooper.idleMainLooper();
            }
            assertTrue(page(checklist) instanceof Knowledge_Attitude_Fragment);
            assertBar(checklist, View.VISIBLE, View.VISIBLE, View.GONE);
        }

        // Back on to page 1 and from there out; the next checklist starts on page 1 with a working Next
        for (int page = 5; page >= 1; page--) {
            back(checklist);
        }
        assertTrue(checklist.isFinishing());
        // If the first checklist's page counter carried over, this single Next would not land on
        // page 2.
        CheckListOutReachEpiScreen second = open(conduct(1));
        next(second);
        assertTrue(page(second) instanceof Data_Epi_Technichine_Fragment);
    }

    @Test
    public void emptyAnswerOffersToSaveTheChecklistOnThePhone() throws Exception {
        CheckListOutReachEpiScreen checklist = open(conduct(0));
        fillToLastPage(checklist);
        // The server now gives an empty answer, which must lead to the same offer to save on the
        // phone as having no network.
        EpiServer.startEmpty();
        sendAndConfirmLocalSave(checklist);
        assertEquals("41", db.showKeyOutreachEpi().get(0).get("out_fix_plan_id"));
    }

    @Test
    public void checklistRecreatedOnALaterPageGoesOnFromThePageItShows() throws Exception {
        ActivityController<CheckListOutReachEpiScreen> controller =
                Robolectric.buildActivity(CheckListOutReachEpiScreen.class, conduct(0)).setup().visible();
        next(controller.get());
        ((EditText) controller.get().findViewById(R.id.technicaion_name_)).setText("Sana Bibi");
        next(controller.get());
        // Recreated while page 3 shows. The new activity shows page 1 again, and Next must then go
        // to page 2, not to the page after the one held before.
        controller.recreate(); // e.g. the phone is turned
        ShadowLooper.idleMainLooper();
        CheckListOutReachEpiScreen checklist = controller.get();
        assertTrue(page(checklist) instanceof OutReach_Detail_Fragment);
        next(checklist);
        assertTrue(page(checklist) instanceof Data_Epi_Technichine_Fragment);
    }

    // ----------------------------------------------------------------------------- helpers

    /** Today's outreach listing as the fourth tile opens it, loaded from the server. */
    private AllPlanListingScreen3 listing() throws InterruptedException {
        // Waits until the adapter holds both PLANS rows, so the row lookups that follow don't run
        // against an empty list.
        AllPlanListingScreen3 listing = Robolectric.buildActivity(AllPlanListingScreen3.class).setup().visible().get();
        ListView list = listing.findViewById(R.id.withdrawlist);
        EpiServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return listing;
    }

    private View row(AllPlanListingScreen3 listing, int position) {
        ListView list = listing.findViewById(R.id.withdrawlist);
        // Idling lets the list lay out its rows; getChildAt returns only rows that are laid out,
        // and a null row fails the assert.
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position);
        assertNotNull(row);
        return row;
    }

    /** Clicks Conduct on a row of today's listing; answers the checklist intent it starts. */
    private Intent conduct(int position) throws InterruptedException {
        AllPlanListingScreen3 listing = listing();
        row(listing, position).findViewById(R.id.conduct).performClick();
        Intent intent = shadowOf(listing).getNextStartedActivity();
        // Fails unless Conduct started the outreach checklist itself.
        assertEquals(CheckListOutReachEpiScreen.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private CheckListOutReachEpiScreen open(Intent intent) {
        // visible() attaches the window so clicks and visibility behave as on a device; idling
        // commits the first page's fragment.
        CheckListOutReachEpiScreen checklist = Robolectric.buildActivity(CheckListOutReachEpiScreen.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return checklist;
    }

    /** Walks pages 1 to 5 with their required fields filled, to the additional-comment page. */
    private void fillToLastPage(CheckListOutReachEpiScreen checklist) {
        next(checklist);
        assertTrue(page(checklist) instanceof Data_Epi_Technichine_Fragment);
        ((EditText) checklist.findViewById(R.id.technicaion_name_)).setText("Sana Bibi");
        next(checklist);
        ((EditText) checklist.findViewById(R.id.target_outreach)).setText("25");
        next(checklist);
        ((EditText) checklist.findViewById(R.id.adsyring)).setText("40");
        next(checklist);
        // Page 5 has no required field, so a bare Next moves on; Send must show only on this last
        // page.
        next(checklist);
        assertTrue(page(checklist) instanceof Addition_Comment_Fragment);
        assertEquals(View.VISIBLE, checklist.findViewById(R.id.send).getVisibility());
    }

    private void sendAndConfirmLocalSave(CheckListOutReachEpiScreen checklist) throws InterruptedException {
        ((EditText) checklist.findViewById(R.id.editText_newprom_description)).setText("Seen offline");
        checklist.findViewById(R.id.send).performClick();
        // Waits for a dialog that is actually showing, since an earlier, closed one can still be
        // the latest.
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Internet not Available", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(checklist.isFinishing());
        ShadowDialog.reset();
    }

    private static void next(CheckListOutReachEpiScreen checklist) {
        checklist.findViewById(R.id.forward).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void back(CheckListOutReachEpiScreen checklist) {
        // Calls onBackPressed directly, the same path the device's Back key takes into the
        // activity.
        checklist.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** Previous, Next and Send as the bar shows them. */
    private static void assertBar(CheckListOutReachEpiScreen checklist, int previous, int next, int send) {
        assertEquals(previous, checklist.findViewById(R.id.backward).getVisibility());
        assertEquals(next, checklist.findViewById(R.id.forward).getVisibility());
        assertEquals(send, checklist.findViewById(R.id.send).getVisibility());
    }

    private static Fragment page(CheckListOutReachEpiScreen checklist) {
        // The fragment in containerView is the page currently shown.
        return checklist.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the current NetworkInfo before clearing it, so network(true) called without an
        // earlier network(false) would set null.
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

}
