/*
 * Tests that drive PlanScreen and UpdatePlanScreen in Robolectric against the EpiServer helper.
 * Each test starts that server, sometimes seeded with plan JSON built by seedPlan, and signs in.
 * It fills the form through the helpers choose and pickDate, sends, and then waits for the dialog
 * or Snackbar text that the screen shows. It checks the result in EpiServer.records(), or in the
 * phone's own database when the plan could not be sent. Each helper idles the main looper after
 * acting, so that listeners the screen posts run before the next step. setUp and tearDown reset
 * the shared login preferences and the spinner property around every test.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** Planning a visit (PlanScreen) and changing a plan (UpdatePlanScreen) against stubs/epi_server.py. */
@RunWith(RobolectricTestRunner.class)
public class PlanScreenTest {

    /**
     * One application context serves the preferences, the local database and the connectivity
     * shadow, so all of them see the same state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // spinners select and report as on a device (with their selected view), not through Robolectric's stand-in
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Login_Prefrences keeps its SharedPreferences in a static field across tests
        Login_Prefrences.init(app);
        // Clearing must come after init, because it works on the preferences that init stored;
        // each test then starts with no signed-in user left over from another.
        Login_Prefrences.Clear_Pref();
    }

    @After
    public void tearDown() throws Exception {
        // Stopped even when a test fails, so the next test's start() doesn't meet a server that is
        // still running.
        EpiServer.stop();
        // Cleared so that test classes run after this one get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        Login_Prefrences.Clear_Pref();
    }

    @Test
    public void fixedVisitOnALaterDayIsStoredOnTheServer() throws Exception {
        // A null seed starts the server with no plans, which is why the "plans" array can be
        // checked for a length of 0 or 1.
        EpiServer.start(null);
        PlanScreen plan = openPlanScreen();
        choose(plan, R.id.visit_type, "Fixed site visit");
        pickDate(plan, day(3));
        choose(plan, R.id.district_type, "Peshawar");
        choose(plan, R.id.union_council_type, "UC Hayatabad");
        choose(plan, R.id.fixed_epi_type, "EPI Centre Phase 6");
        // an outreach visit chosen on the way keeps no hold on the centre picked
        choose(plan, R.id.visit_type, "Outreach site visit");
        choose(plan, R.id.visit_type, "Fixed site visit");
        // send_relative is the screen's send button, and every test sends through it.
        plan.findViewById(R.id.send_relative).performClick();

        Dialog dialog = awaitDialog("Plan Successfully Added\nThanks For Using Our Services");
        JSONArray plans = EpiServer.records().getJSONArray("plans");
        assertEquals(1, plans.length());
        JSONObject stored = plans.getJSONObject(0);
        // Worked mapping: the signed-in user is "1", a fixed visit is stored as visit_type "0",
        // Peshawar as district "1", UC Hayatabad as "11" and EPI Centre Phase 6 as "102". A fixed
        // visit carries the literal "empty" as its outreach name.
        assertEquals("1", stored.getString("user_id"));
        assertEquals("0", stored.getString("visit_type"));
        assertEquals(day(3), stored.getString("date"));
        assertEquals("1", stored.getString("district_id"));
        assertEquals("11", stored.getString("uc_id"));
        assertEquals("102", stored.getString("epi_id"));
        assertEquals("empty", stored.getString("outreach"));
        dialog.findViewById(R.id.ok).performClick();
        // Closing the success dialog with OK is what finishes the screen.
        assertTrue(plan.isFinishing());
    }

    @Test
    public void missingTypeDateOrOutreachNameIsAskedFor() throws Exception {
        EpiServer.start(null);
        PlanScreen plan = openPlanScreen();
        View send = plan.findViewById(R.id.send_relative);
        send.performClick();
        // Checks run in this order, one Snackbar per send: first the visit type, then the date,
        // and only for an outreach visit the outreach name.
        assertShown(plan, "Select Visit Type");
        choose(plan, R.id.visit_type, "Outreach site visit");
        send.performClick();
        assertShown(plan, "Select Plan Date");
        pickDate(plan, day(2));
        send.performClick();
        assertShown(plan, "Enter Outreach Name");
        // None of the three incomplete sends reached the server, and the screen stays open for
        // correction.
        assertEquals(0, EpiServer.records().getJSONArray("plans").length());
        assertFalse(plan.isFinishing());
    }

    @Test
    public void serverRefusesTodayAndEarlierDays() throws Exception {
        EpiServer.start(null);
        PlanScreen plan = openPlanScreen();
        choose(plan, R.id.visit_type, "Fixed site visit");
        pickDate(plan, day(0));
        plan.findViewById(R.id.send_relative).performClick();
        // The first dialog is closed before the second send, so that awaitDialog, which looks only
        // at the latest dialog, matches the new message.
        awaitDialog("Current Date Plan is not allowed\nYou can add plan in feature date")
                .findViewById(R.id.ok).performClick();
        pickDate(plan, day(-1));
        plan.findViewById(R.id.send_relative).performClick();
        awaitDialog("Previous Date Plan is not Allowed\nYou can add plan in feature date");
        assertEquals(0, EpiServer.records().getJSONArray("plans").length());
        assertFalse(plan.isFinishing());
    }

    @Test
    public void planIsSavedOnThePhoneWhenOfflineOrTheServerIsUnreachable() throws Exception {
        EpiServer.start(null);
        MainScreen main = EpiServer.signIn();
        // With no active network the screen offers to save the plan locally instead of sending it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PlanScreen offline = sendOutreachPlan(main, "Tehkal Bala school");
        assertTrue(offline.isFinishing());
        assertEquals(0, EpiServer.records().getJSONArray("plans").length());

        EpiServer.stop();
        // Restores a connected, available Wi-Fi network, so the second plan is tried against the
        // server. That server has just been stopped, and the assertions show the local-save path
        // is taken the same way.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        PlanScreen unreachable = sendOutreachPlan(main, "Hayatabad school");
        assertTrue(unreachable.isFinishing());

        // Both plans were saved, and the assertions expect them in the order they were saved.
        // plan_type "1" is an outreach visit, and UC Tehkal is "12".
        ArrayList<HashMap<String, String>> saved = new DBHelperClass(app).showPlan();
        assertEquals(2, saved.size());
        HashMap<String, String> row = saved.get(0);
        assertEquals("1", row.get("plan_user_id"));
        assertEquals("1", row.get("plan_type"));
        assertEquals(day(4), row.get("plan_date"));
        assertEquals("1", row.get("plan_district"));
        assertEquals("12", row.get("plan_u_council"));
        assertEquals("Tehkal Bala school", row.get("plan_outreach"));
        assertEquals("Hayatabad school", saved.get(1).get("plan_outreach"));
    }

    @Test
    public void planIsShownAndItsChangeStoredOnTheServer() throws Exception {
        // Plan 1 is seeded as a fixed visit for UC Tehkal ("12") and EPI Centre Tehkal ("103"),
        // dated three days ahead.
        EpiServer.start("[" + seedPlan("1", "0", day(3), "1", "12", "103", "empty") + "]");
        // the plan's answer may come before or after the spinners' first layout; a date-only change keeps its place
        String[] dates = {day(3), day(5), day(6)};
        // i = 0 applies the answer before the first layout, and i = 1 applies it after. Each pass
        // must show dates[i] and store dates[i + 1]. So the first pass shows day 3 and stores day
        // 5, and the second shows day 5 and stores day 6.
        for (int i = 0; i < 2; i++) {
            UpdatePlanScreen update = openUpdatePlanScreen("1", i == 0);
            assertEquals("Fixed site visit", selected(update, R.id.visit_type));
            assertEquals("Peshawar", selected(update, R.id.district_type));
            assertEquals("UC Tehkal", selected(update, R.id.union_council_type));
            assertEquals("EPI Centre Tehkal", selected(update, R.id.fixed_epi_type));
            // the plan's own entries come first, each once
            assertEquals(2, ((Spinner) update.findViewById(R.id.district_type)).getCount());
            assertEquals(2, ((Spinner) update.findViewById(R.id.union_council_type)).getCount());
            assertEquals(1, ((Spinner) update.findViewById(R.id.fixed_epi_type)).getCount());
            assertEquals(dates[i], ((EditText) update.findViewById(R.id.set_date)).getText().toString());
            assertStored(update, dates[i + 1], "12", "103");
        }

        // A third opening then changes the UC and the centre. The stored plan must switch to "11"
        // and "102" and take day 7.
        UpdatePlanScreen update = openUpdatePlanScreen("1", false);
        choose(update, R.id.union_council_type, "UC Hayatabad");
        choose(update, R.id.fixed_epi_type, "EPI Centre Phase 6");
        assertStored(update, day(7), "11", "102");
    }

    /**
     * Only one plan is seeded, so the edited plan is element 0. Visit type "0" and district "1"
     * are expected to survive every change.
     */
    private void assertStored(UpdatePlanScreen update, String date, String uc, String epi) throws Exception {
        pickDate(update, date);
        update.findViewById(R.id.send_relative).performClick();
        awaitDialog("Plan Successfully Updated\nThanks For Using Our Services").findViewById(R.id.ok).performClick();
        JSONObject stored = EpiServer.records().getJSONArray("plans").getJSONObject(0);
        assertEquals(date, stored.getString("date"));
        assertEquals("0", stored.getString("visit_type"));
        assertEquals("1", stored.getString("district_id"));
        assertEquals(uc, stored.getString("uc_id"));
        assertEquals(epi, stored.getString("epi_id"));
        assertTrue(update.isFinishing());
    }

    @Test
    public void outreachPlanCannotBeMovedToTodayOrEarlier() throws Exception {
        // An outreach plan is seeded with visit_type "1", epi_id "empty" and its name in outreach.
        EpiServer.start("[" + seedPlan("1", "1", day(3), "1", "12", "empty", "Tehkal Bala") + "]");
        UpdatePlanScreen update = openUpdatePlanScreen("1", false);
        assertEquals("Outreach site visit", selected(update, R.id.visit_type));
        EditText outreach = update.findViewById(R.id.outreach_epi_type);
        assertEquals("Tehkal Bala", outreach.getText().toString());
        assertEquals(View.VISIBLE, outreach.getVisibility());

        pickDate(update, day(0));
        update.findViewById(R.id.send_relative).performClick();
        awaitDialog("You Cannot Update Current Day Plan\nThanks for Using our Services")
                .findViewById(R.id.ok).performClick();
        pickDate(update, day(-2));
        update.findViewById(R.id.send_relative).performClick();
        awaitDialog("You Cannot Select Previous Date from Current Date Plan\nThanks for Using our Services");
        // After both refused sends the server still holds the original date.
        assertEquals(day(3), EpiServer.records().getJSONArray("plans").getJSONObject(0).getString("date"));

        // turned into a fixed-site visit, it offers the UC's centres (an outreach plan brings none of its own)
        choose(update, R.id.visit_type, "Fixed site visit");
        assertEquals(View.VISIBLE, update.findViewById(R.id.fixed_epi_type).getVisibility());
        assertNotNull(selected(update, R.id.fixed_epi_type));
    }

    @Test
    public void sendWithoutALoadedPlanChangesNothing() throws Exception {
        EpiServer.start("[" + seedPlan("1", "0", day(3), "1", "11", "101", "empty") + "]");
        EpiServer.signIn();
        // No plan with id 9 exists on the server, so the screen loads nothing.
        UpdatePlanScreen update = Robolectric.buildActivity(UpdatePlanScreen.class,
                new Intent(app, UpdatePlanScreen.class).putExtra("event_id", "9")).setup().get();
        View progress = update.findViewById(R.id.prgress_layout);
        EpiServer.until(() -> progress.getVisibility() == View.GONE); // the server has no plan 9
        pickDate(update, day(5));
        update.findViewById(R.id.send_relative).performClick();
        // The send may show progress and then hide it again. Either way, the seeded plan keeps its
        // date.
        EpiServer.until(() -> progress.getVisibility() == View.GONE);
        assertEquals(day(3), EpiServer.records().getJSONArray("plans").getJSONObject(0).getString("date"));
    }

    @Test
    public void updateOfflineSaysSo() throws Exception {
        EpiServer.start("[" + seedPlan("1", "0", day(3), "1", "11", "101", "empty") + "]");
        EpiServer.signIn();
        // Network is removed before the screen is built, so the send is answered with the
        // no-connection dialog rather than a request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UpdatePlanScreen update = Robolectric.buildActivity(UpdatePlanScreen.class,
                new Intent(app, UpdatePlanScreen.class).putExtra("event_id", "1")).setup().get();
        update.findViewById(R.id.send_relative).performClick();
        awaitDialog("No Internet connection available\nTry later");
        assertEquals(day(3), EpiServer.records().getJSONArray("plans").getJSONObject(0).getString("date"));
    }

    // --- helpers ---

    private PlanScreen openPlanScreen() throws Exception {
        return openPlanScreen(EpiServer.signIn());
    }

    private PlanScreen openPlanScreen(MainScreen main) {
        // layout_1 on the main screen starts PlanScreen. The shadow records the intent instead of
        // launching it, and the screen is then built by hand from that intent.
        main.findViewById(R.id.layout_1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlanScreen plan = Robolectric.buildActivity(PlanScreen.class, intent).setup().get();
        // Runs work the screen posted during setup, such as the first spinner selection callbacks.
        ShadowLooper.idleMainLooper();
        return plan;
    }

    /** Fills in an outreach visit four days ahead and sends it; the phone offers to keep it. */
    private PlanScreen sendOutreachPlan(MainScreen main, String name) throws Exception {
        PlanScreen plan = openPlanScreen(main);
        choose(plan, R.id.visit_type, "Outreach site visit");
        pickDate(plan, day(4));
        choose(plan, R.id.district_type, "Peshawar");
        choose(plan, R.id.union_council_type, "UC Tehkal");
        ((EditText) plan.findViewById(R.id.outreach_epi_type)).setText(name);
        plan.findViewById(R.id.send_relative).performClick();
        awaitDialog("No Internet Connection\nTry to Save it Locally").findViewById(R.id.ok).performClick();
        return plan;
    }

    /** The update screen of the plan; its answer applied before the screen's first layout, or (as on a phone) after it. */
    private UpdatePlanScreen openUpdatePlanScreen(String planId, boolean answerFirst) throws Exception {
        EpiServer.signIn();
        CountDownLatch network = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time. This waiter therefore holds back
        // any AsyncTask queued behind it, including a load the screen starts in create, until the
        // latch is counted down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException e) {
            }
        });
        ActivityController<UpdatePlanScreen> controller = Robolectric.buildActivity(UpdatePlanScreen.class,
                new Intent(app, UpdatePlanScreen.class).putExtra("event_id", planId)).create();
        // When the answer comes second, the screen is made visible first, so the spinners lay out
        // their first items before the load can run.
        if (!answerFirst) {
            controller.start().postCreate(null).resume().visible(); // the spinners show their first items
        }
        ShadowLooper.idleMainLooper();
        // Releases the queued load only after the chosen lifecycle point has been reached.
        network.countDown();
        UpdatePlanScreen update = controller.get();
        // The load counts as applied once progress is hidden and the date field has been filled
        // from the plan.
        EpiServer.until(() -> update.findViewById(R.id.prgress_layout).getVisibility() == View.GONE
                && ((EditText) update.findViewById(R.id.set_date)).length() > 0);
        if (answerFirst) {
            controller.start().postCreate(null).resume().visible();
        }
        ShadowLooper.idleMainLooper();
        return update;
    }

    /**
     * Calendar.add rolls over month and year ends, so day(3) near the end of a month gives a date
     * in the next month. A negative value gives a past day. Locale.US keeps ASCII digits in the
     * yyyy-MM-dd form that the server's "date" field uses.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String seedPlan(String id, String type, String date, String district, String uc, String epi,
                                   String outreach) throws Exception {
        // user_id is fixed at "1", the signed-in user, so seeded plans belong to that user.
        // Coordinates are zero because no test checks them.
        return new JSONObject().put("plan_id", id).put("user_id", "1").put("visit_type", type).put("date", date)
                .put("district_id", district).put("uc_id", uc).put("epi_id", epi).put("outreach", outreach)
                .put("latitude", "0.0").put("longitude", "0.0").toString();
    }

    /** Picks the day in the screen's date picker. */
    private static void pickDate(Activity activity, String date) {
        // The click shows the picker as a fragment tagged "DatePickerDialog". Idling commits that
        // fragment, so the lookup finds it.
        activity.findViewById(R.id.date_selection).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        assertNotNull(picker);
        String[] ymd = date.split("-");
        // The string's month is one-based and the picker's is zero-based, so "07" is passed as 6.
        // The year and day are passed unchanged.
        picker.onDayOfMonthSelected(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Calls the screen's date listener, as pressing OK in the picker would. Dismissing and
        // idling then let the field update.
        picker.notifyOnDateListener();
        picker.dismiss();
        ShadowLooper.idleMainLooper();
    }

    private static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches the adapter's items by equals, so the text must match exactly. Reaching the
            // error at the end is how tests find that an option is not offered.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Idling lets onItemSelected run, which may refill dependent spinners before the
                // next choice.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** The text that the spinner draws for its selection. */
    private static String selected(Activity activity, int spinnerId) {
        // Reads the laid-out selected view rather than the adapter item, so it checks what the
        // spinner actually draws. It needs the spinner to have been laid out.
        return ((TextView) ((Spinner) activity.findViewById(spinnerId)).getSelectedView()).getText().toString();
    }

    private static Dialog awaitDialog(String text) throws InterruptedException {
        // Waits until the latest dialog is showing and its dialog_text matches exactly. The same
        // dialog is then returned, so the caller can press its ok button.
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static void assertShown(Activity activity, String text) {
        // Idling first lets a posted Snackbar be attached to the window before the search.
        ShadowLooper.idleMainLooper();
        assertTrue(text + " not shown", contains(activity.getWindow().getDecorView(), text));
    }

    /** True when a Snackbar on the screen shows the text. */
    private static boolean contains(View view, String text) {
        // A depth-first walk from the decor view, which matches only views with the Snackbar's
        // text id.
        if (view.getId() == R.id.snackbar_text && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
