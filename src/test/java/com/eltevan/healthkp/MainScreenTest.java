/*
 * Tests MainScreen for a user already stored in Login_Prefrences. It covers the counts of today's
 * cached plans, the screen each tile opens, logout, the status preference, and sending records
 * saved offline when a connectivity broadcast arrives. Network state is set through Robolectric's
 * ConnectivityManager shadow. Only the tests that need the stub server start it, and it is stopped
 * after every test. Offline plans and checklists are written straight through DBHelperClass and
 * checked there and in the server's records.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Context app;
    private DBHelperClass db;

    /**
     * Clears first because the static preferences outlive a test, then stores user 1 and the user
     * name under the keys that logout is expected to remove.
     */
    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        db = new DBHelperClass(app);
        // Login_Prefrences keeps its SharedPreferences in a static field, which outlives a test
        Login_Prefrences.init(app);
        Login_Prefrences.Clear_Pref();
        Login_Prefrences.write("login_id", "1");
        Login_Prefrences.write("login_username", "supervisor1");
    }

    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    /**
     * A date n days from today, in the yyyy-MM-dd form the plans use; day(1) is tomorrow.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * One plan as seed JSON. Visit type "0" is a fixed-site plan, and "1" is counted as outreach
     * in the first test.
     */
    private static String plan(int id, String user, String type, String date) {
        return "{\"plan_id\":\"" + id + "\",\"user_id\":\"" + user + "\",\"visit_type\":\"" + type
                + "\",\"date\":\"" + date + "\",\"district_id\":\"1\",\"uc_id\":\"11\",\"epi_id\":\"101\","
                + "\"outreach\":\"empty\",\"latitude\":\"0.0\",\"longitude\":\"0.0\"}";
    }

    private static MainScreen show() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    /**
     * A null active network means offline.
     */
    private void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    /**
     * A plan as addPlan stores it; unlike the seed plans it has no plan_id.
     */
    private HashMap<String, String> localPlan(String date) {
        HashMap<String, String> plan = new HashMap<>();
        plan.put("user_id", "1");
        plan.put("visit_type", "0");
        plan.put("date", date);
        plan.put("district_id", "1");
        plan.put("uc_id", "11");
        plan.put("epi_id", "101");
        plan.put("outreach", "empty");
        plan.put("latitude", "0.0");
        plan.put("longitude", "0.0");
        return plan;
    }

    private HashMap<String, String> localOutreachChecklist() {
        HashMap<String, String> checklist = new HashMap<>();
        checklist.put("user_id", "1");
        checklist.put("date", day(0));
        checklist.put("plan_id", "7");
        checklist.put("latitude", "0.0");
        checklist.put("longitude", "0.0");
        checklist.put("detail", "[\"Tehkal Bala\"]");
        checklist.put("dataepi", "[\"Yes\"]");
        checklist.put("dataoutsession", "[\"No\"]");
        checklist.put("datastock", "[\"Yes\"]");
        checklist.put("knowattitude", "[\"Yes\"]");
        checklist.put("supervisor", "[\"Well run\"]");
        return checklist;
    }

    /**
     * Returns "hidden" for a view that is not visible, so a hidden count can't pass as a value.
     */
    private static String text(MainScreen activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "hidden";
    }

    @Test
    public void showsTodaysFixedAndOutreachCountsFromTheCachedPlans() throws Exception {
        // Five plans: 1 and 2 are fixed for today, 3 is outreach today, 4 is fixed tomorrow, and 5
        // belongs to user 2. The expected counts are therefore 2 fixed and 1 outreach.
        EpiServer.start("[" + plan(1, "1", "0", day(0)) + "," + plan(2, "1", "0", day(0)) + ","
                + plan(3, "1", "1", day(0)) + "," + plan(4, "1", "0", day(1)) + "," + plan(5, "2", "0", day(0)) + "]");
        // This first, online show fills the local plan cache. The wait needs two plans for today,
        // one for tomorrow and one outreach today; plan 5 is in none of them.
        show();
        EpiServer.until(() -> db.showUserPlan(day(0)).size() == 2 && db.showUserPlan(day(1)).size() == 1
                && db.showUserPlan2(day(0)).size() == 1);

        setNetwork(null); // no refresh of the cache under way while the counts are read
        // A second screen, built after the cache is full, shows the counts.
        MainScreen activity = show();
        assertEquals("2", text(activity, R.id.fix_count));
        assertEquals("1", text(activity, R.id.out_count));
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainScreen activity = show();
        int[] tiles = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6,
                R.id.layout_7};
        Class<?>[] screens = {PlanScreen.class, PlanSchedule.class, AllPlanListingScreen2.class,
                AllPlanListingScreen3.class, SyncronizationScreen.class, KeyForCheckListScreen.class,
                ClusterSurveyScreen.class};
        // getNextStartedActivity takes each started intent off the queue, so every pass sees only
        // its own tile's screen.
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheUserAndReturnsToSignIn() {
        MainScreen activity = show();
        activity.findViewById(R.id.logout).performClick();
        // Both keys fall back to the default, so logout removed them.
        assertEquals("no user", Login_Prefrences.read("login_id", "no user"));
        assertEquals("no user", Login_Prefrences.read("login_username", "no user"));
        assertEquals(LoginScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusOtherThanNoClosesMainScreen() {
        // In the MainScreen.statusConst preferences, "Yes" finishes the screen during setup and
        // "No" leaves it open.
        app.getSharedPreferences(MainScreen.statusConst, 0).edit().putString("status", "Yes").commit();
        assertTrue(show().isFinishing());

        app.getSharedPreferences(MainScreen.statusConst, 0).edit().putString("status", "No").commit();
        assertFalse(show().isFinishing());
    }

    @Test
    public void networkComingBackSendsOfflinePlansAndChecklistsAndDeletesThem() throws Exception {
        // Two plans and one outreach checklist are saved locally while offline, so showing the
        // screen sends nothing yet.
        EpiServer.start(null);
        db.addPlan(localPlan(day(3)));
        db.addPlan(localPlan(day(4)));
        db.addCheckOutReachFixEpi(localOutreachChecklist());
        setNetwork(null);
        show();

        // Turning on wifi and then broadcasting the change starts the sending. The wait ends once
        // both local tables are empty, which happens only after the records were sent.
        setNetwork(wifi());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        EpiServer.until(() -> db.showPlan().isEmpty() && db.showKeyOutreachEpi().isEmpty());

        JSONObject records = EpiServer.records();
        JSONArray plans = records.getJSONArray("plans");
        assertEquals(2, plans.length());
        // Plans reach the server in the order saved: day 3, then day 4.
        assertEquals(day(3), plans.getJSONObject(0).getString("date"));
        assertEquals(day(4), plans.getJSONObject(1).getString("date"));
        assertEquals("101", plans.getJSONObject(1).getString("epi_id"));
        JSONArray checklists = records.getJSONArray("outreach_checklists");
        assertEquals(1, checklists.length());
        // Checklist fields are sent as the same strings stored locally, not as parsed arrays.
        assertEquals("[\"Well run\"]", checklists.getJSONObject(0).getString("supervisor"));
        assertEquals("[\"Yes\"]", checklists.getJSONObject(0).getString("dataepi"));
    }

    @Test
    public void offlineRecordsStayWhenTheyCannotBeSent() throws Exception {
        EpiServer.start(null);
        db.addPlan(localPlan(day(3)));
        db.addCheckOutReachFixEpi(localOutreachChecklist());
        setNetwork(null);
        show();

        // the network is lost: nothing is sent
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no network, the broadcast sends nothing; settle gives any send time to finish
        // before the server is read.
        settle();
        assertEquals(0, EpiServer.records().getJSONArray("plans").length());
        assertEquals(0, EpiServer.records().getJSONArray("outreach_checklists").length());

        // the network is back but the server can't be reached: the records stay for the next time
        EpiServer.stop();
        setNetwork(wifi());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, db.showPlan().size());
        assertEquals(1, db.showKeyOutreachEpi().size());
    }

    @Test
    public void emptyAnswersNeitherCloseTheAppNorDropTheSavedPlan() throws Exception {
        // The handler gathers exceptions from any thread, and finally puts back the previous
        // handler for later tests.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // on a phone an exception that no thread catches closes the app
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Every request, both the plans query and the plan sent, gets HTTP 200 with an empty
            // body.
            EpiServer.startEmpty();
            db.addPlan(localPlan(day(3)));
            MainScreen main = show(); // online: asks for the user's plans
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // sends the saved plan
            View progress = main.findViewById(R.id.prgress_layout);
            // Settles, waits for the progress layout to hide, then settles again so late callbacks
            // from either request also run.
            settle();
            EpiServer.until(() -> progress.getVisibility() == View.GONE);
            settle();
            // Comparing with an empty list makes a failure print the collected exceptions.
            assertEquals(new ArrayList<Throwable>(), crashes);
            // The saved plan is still there after the empty answer.
            assertEquals(1, db.showPlan().size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Runs the main looper for a second, long enough for a send to 127.0.0.1 to end. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 25 ms make up the second.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}
