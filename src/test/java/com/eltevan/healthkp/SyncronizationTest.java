/*
 * Checks that a fixed-site checklist saved while offline appears on the synchronisation screen and
 * is sent, with its PDF report, when its row's update is pressed. Before each test the server
 * starts with today's plan from FixedEpiForm and the user signs in. The test queues a pending
 * plan, fills and sends the checklist offline, and then opens the sync screen through MainScreen.
 * With the network back, it expects the checklist and the upload on the server and an empty local
 * table.
 */
package com.eltevan.healthkp;

import static com.eltevan.healthkp.FixedEpiForm.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SyncronizationTest {

    @Before
    public void startServer() throws Exception {
        EpiServer.start(FixedEpiForm.todaysPlan());
        FixedEpiForm.signIn();
    }

    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    @Test
    public void checklistSavedOfflineIsSentWithItsReportByUpdate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored at update time.
        NetworkInfo online = cm.getActiveNetworkInfo();
        DBHelperClass db = new DBHelperClass(ctx);
        HashMap<String, String> pendingPlan = new HashMap<>();
        pendingPlan.put("user_id", "1");
        // A plan row with only user_id, which makes the sync screen's plan counter read 1 while
        // the outreach counter stays 0.
        db.addPlan(pendingPlan);

        CheckListFixedEpiScreen checklist = FixedEpiForm.open();
        File report = FixedEpiForm.report("cold_chain.pdf");
        FixedEpiForm.fillToRemarks(checklist, report);
        ((EditText) checklist.findViewById(R.id.editText_newprom_description)).setText("Saved offline");
        shadowOf(cm).setActiveNetworkInfo(null);
        click(checklist, R.id.send);
        // The offline dialog's OK keeps the checklist on the phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(checklist.isFinishing());

        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        click(main, R.id.layout_5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SyncronizationScreen sync = Robolectric.buildActivity(SyncronizationScreen.class, intent).setup().get();
        assertEquals("1", ((TextView) sync.findViewById(R.id.plan_oval)).getText().toString());
        assertEquals("0", ((TextView) sync.findViewById(R.id.outreach_oval)).getText().toString());
        ListView list = sync.findViewById(R.id.withdrawlist);
        // The list fills asynchronously, so the test waits until the one saved checklist is shown.
        EpiServer.until(() -> list.getChildCount() == 1);
        assertEquals(FixedEpiForm.PLAN_ID, ((TextView) list.getChildAt(0).findViewById(R.id.visit_type)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        list.getChildAt(0).findViewById(R.id.update).performClick();
        EpiServer.until(() -> list.getChildCount() == 0);

        JSONObject records = EpiServer.records();
        JSONObject sent = records.getJSONArray("fixed_checklists").getJSONObject(0);
        assertEquals(FixedEpiForm.PLAN_ID, sent.getString("plan_id"));
        assertEquals("Saved offline", new JSONArray(sent.getString("supervisor")).getJSONObject(0).getString("stand_value"));
        // The report is uploaded on a separate thread, so the test waits for it to arrive.
        EpiServer.until(() -> uploads() == 1);
        assertEquals(report.length(), EpiServer.records().getJSONArray("uploads").getJSONObject(0).getLong("size"));
        assertEquals(0, db.showKeyFixedEpi().size());
    }

    private static int uploads() {
        try {
            return EpiServer.records().getJSONArray("uploads").length();
        } catch (Exception e) {
            // Turns any failure reading the records into an AssertionError carrying the cause.
            throw new AssertionError(e);
        }
    }
}
