/*
 * Checks the plan calendar and the three plan listings, signed in as login_id 1. Tests seed the
 * server with JSON plans built by plan() for days counted from today (day()), open a listing
 * activity, wait through EpiServer.until for rows to lay out, then click Update or Conduct and
 * read the intent the listing started. Which rows and buttons show depends on the plan's day
 * relative to today, its visit_type ("0" is labelled fixed site, "1" outreach), its user_id and
 * whether DBHelperClass already holds a checklist for it. Other tests cut the network or have the
 * server give empty answers, to check that loading ends and that the listings read plans cached on
 * the phone.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/** The plan calendar (PlanSchedule) and the plan lists (AllPlanListingScreen, 2 and 3) against stubs/epi_server.py. */
@RunWith(RobolectricTestRunner.class)
public class PlanListingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // init comes before Clear_Pref, so values left by earlier tests are cleared on a ready
        // store; login_id 1 matches user_id "1" in the seeded plans.
        Login_Prefrences.init(app);
        Login_Prefrences.Clear_Pref();
        Login_Prefrences.write("login_id", "1");
    }

    @After
    public void tearDown() throws Exception {
        EpiServer.stop();
        // Cleared again so the sign-in doesn't leak into tests run later in the same JVM.
        Login_Prefrences.Clear_Pref();
    }

    @Test
    public void pickedDayOpensItsPlans() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // layout_2 on the main screen is the tile that opens the plan calendar.
        main.findViewById(R.id.layout_2).performClick();
        PlanSchedule schedule = Robolectric.buildActivity(PlanSchedule.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Robolectric's clock starts the calendar in 1970; a phone's starts it on this month
        CalendarView calendar = schedule.findViewById(R.id.calendarView);
        calendar.setDate(System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        // Day 5 of the current month, formatted as the month view's accessibility description of
        // that day, in the default locale.
        Calendar fifth = Calendar.getInstance();
        fifth.set(Calendar.DAY_OF_MONTH, 5);
        View month = monthShowing(calendar, new SimpleDateFormat("dd MMMM yyyy").format(fifth.getTime()));
        assertNotNull(month);
        // Virtual view 5 in the month view's accessibility provider is day 5, as monthShowing
        // already checked; clicking it picks that day.
        assertTrue(month.getAccessibilityNodeProvider().performAction(5, AccessibilityNodeInfo.ACTION_CLICK, null));

        Intent opened = shadowOf(schedule).getNextStartedActivity();
        assertEquals(AllPlanListingScreen.class.getName(), opened.getComponent().getClassName());
        // The picked day reaches the listing as a yyyy-MM-dd extra; for example, the 5th of a
        // March gives "…-03-05".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fifth.getTime()), opened.getStringExtra("date"));
    }

    @Test
    public void todaysPlansOfferUpdateAndConduct() throws Exception {
        // Four plans, but only two rows show: plan 3 belongs to user 2, and plan 4 falls on
        // tomorrow, not on the opened day.
        EpiServer.start("[" + plan("1", "1", "0", day(0), "101", "empty") + "," + plan("2", "1", "1", day(0), "empty", "Tehkal Bala")
                + "," + plan("3", "2", "0", day(0), "102", "empty") + "," + plan("4", "1", "0", day(1), "103", "empty") + "]");
        AllPlanListingScreen screen = openDay(day(0));
        ListView list = screen.findViewById(R.id.withdrawlist);
        assertEquals(2, list.getChildCount());

        View fixed = list.getChildAt(0);
        assertEquals("Fixed site visit", text(fixed, R.id.visit_type));
        assertEquals(day(0), text(fixed, R.id.date));
        // Update passes the plan id as event_id; Conduct of a fixed plan passes the plan id,
        // epi_id (fe), district_id (dis) and uc_id (uc).
        fixed.findViewById(R.id.update).performClick();
        assertEquals("1", started(screen, UpdatePlanScreen.class).getStringExtra("event_id"));
        fixed.findViewById(R.id.conduct).performClick();
        Intent checklist = started(screen, CheckListFixedEpiScreen.class);
        assertEquals("1", checklist.getStringExtra("p_id"));
        assertEquals("101", checklist.getStringExtra("fe"));
        assertEquals("1", checklist.getStringExtra("dis"));
        assertEquals("11", checklist.getStringExtra("uc"));

        View outreach = list.getChildAt(1);
        assertEquals("Outreach site visit", text(outreach, R.id.visit_type));
        outreach.findViewById(R.id.conduct).performClick();
        checklist = started(screen, CheckListOutReachEpiScreen.class);
        assertEquals("2", checklist.getStringExtra("p_id"));
        // An outreach plan's name extra comes from its outreach field.
        assertEquals("Tehkal Bala", checklist.getStringExtra("name"));
    }

    @Test
    public void earlierDaysOfferNothingAndLaterDaysOnlyUpdate() throws Exception {
        // One plan yesterday and one two days ahead. For yesterday's row both buttons are gone;
        // for the later row only Update shows.
        EpiServer.start("[" + plan("1", "1", "0", day(-1), "101", "empty") + "," + plan("2", "1", "0", day(2), "101", "empty") + "]");
        View earlier = onlyRow(openDay(day(-1)));
        assertEquals(View.GONE, earlier.findViewById(R.id.update).getVisibility());
        assertEquals(View.GONE, earlier.findViewById(R.id.conduct).getVisibility());

        AllPlanListingScreen later = openDay(day(2));
        View row = onlyRow(later);
        assertEquals(View.GONE, row.findViewById(R.id.conduct).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.update).getVisibility());
        row.findViewById(R.id.update).performClick();
        assertEquals("2", started(later, UpdatePlanScreen.class).getStringExtra("event_id"));
    }

    @Test
    public void todaysFixedSitePlansOpenTheFixedChecklist() throws Exception {
        EpiServer.start(todaysPlans());
        // This listing takes no date extra. Of todaysPlans it shows only plan 1: plan 2 is
        // outreach and plan 3 belongs to user 2.
        AllPlanListingScreen2 screen = Robolectric.buildActivity(AllPlanListingScreen2.class).setup().get();
        ListView list = screen.findViewById(R.id.withdrawlist);
        EpiServer.until(() -> list.getChildCount() > 0);
        View row = onlyRow(screen);
        assertEquals("Fixed site visit", text(row, R.id.visit_type));
        row.findViewById(R.id.update).performClick();
        assertEquals("1", started(screen, UpdatePlanScreen.class).getStringExtra("event_id"));
        row.findViewById(R.id.conduct).performClick();
        Intent checklist = started(screen, CheckListFixedEpiScreen.class);
        assertEquals("1", checklist.getStringExtra("p_id"));
        assertEquals("101", checklist.getStringExtra("fe"));
        // The fixed listing finishes itself once it has started the checklist.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void todaysOutreachPlansOpenTheOutreachChecklist() throws Exception {
        EpiServer.start(todaysPlans());
        // The outreach counterpart shows only plan 2 and also finishes after Conduct.
        AllPlanListingScreen3 screen = Robolectric.buildActivity(AllPlanListingScreen3.class).setup().get();
        ListView list = screen.findViewById(R.id.withdrawlist);
        EpiServer.until(() -> list.getChildCount() > 0);
        View row = onlyRow(screen);
        assertEquals("Outreach site visit", text(row, R.id.visit_type));
        row.findViewById(R.id.update).performClick();
        assertEquals("2", started(screen, UpdatePlanScreen.class).getStringExtra("event_id"));
        row.findViewById(R.id.conduct).performClick();
        Intent checklist = started(screen, CheckListOutReachEpiScreen.class);
        assertEquals("2", checklist.getStringExtra("p_id"));
        assertEquals("Tehkal Bala", checklist.getStringExtra("name"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void planWithASavedChecklistCannotBeConductedAgain() throws Exception {
        EpiServer.start(todaysPlans());
        // Local checklist rows carrying only a plan_id are enough for the listings to treat plans
        // 1 and 2 as already done.
        DBHelperClass db = new DBHelperClass(app);
        HashMap<String, String> fixed = new HashMap<>();
        fixed.put("plan_id", "1");
        db.addCheckVisitFixedEpi(fixed);
        HashMap<String, String> outreach = new HashMap<>();
        outreach.put("plan_id", "2");
        db.addCheckOutReachFixEpi(outreach);

        Activity[] screens = {Robolectric.buildActivity(AllPlanListingScreen2.class).setup().get(),
                Robolectric.buildActivity(AllPlanListingScreen3.class).setup().get()};
        for (Activity screen : screens) {
            ListView list = screen.findViewById(R.id.withdrawlist);
            EpiServer.until(() -> list.getChildCount() > 0);
            onlyRow(screen).findViewById(R.id.conduct).performClick();
            assertEquals("You already add checklist on this plan\nThanks for using our services",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
            assertNull(shadowOf(screen).getNextStartedActivity());
            // The refused plan leaves the listing open and starts nothing.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void offlineTodaysPlansComeFromThePlansCachedAtStart() throws Exception {
        EpiServer.start(todaysPlans());
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        DBHelperClass db = new DBHelperClass(app);
        // The main screen, once built, loads today's plans into the phone's cache; the test waits
        // until the cache query for today gives a non-null result of size 1 before going offline.
        EpiServer.until(() -> db.showUserPlan2(day(0)) != null && db.showUserPlan2(day(0)).size() == 1);
        // A null active network is how the screens see that they are offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        main.findViewById(R.id.layout_3).performClick();
        // Built from the intent that tapping layout_3 started, as a user would reach it.
        Activity fixedList = Robolectric.buildActivity(AllPlanListingScreen2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View row = onlyRow(fixedList);
        assertEquals("Fixed site visit", text(row, R.id.visit_type));
        assertEquals(day(0), text(row, R.id.date));
        row.findViewById(R.id.conduct).performClick();
        Intent checklist = started(fixedList, CheckListFixedEpiScreen.class);
        assertEquals("1", checklist.getStringExtra("p_id"));
        assertEquals("1", checklist.getStringExtra("dis"));
        assertEquals("11", checklist.getStringExtra("uc"));
        assertEquals("101", checklist.getStringExtra("fe"));

        // layout_4 opens the outreach listing from the same cache.
        main.findViewById(R.id.layout_4).performClick();
        Activity outreachList = Robolectric.buildActivity(AllPlanListingScreen3.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        row = onlyRow(outreachList);
        assertEquals("Outreach site visit", text(row, R.id.visit_type));
        row.findViewById(R.id.conduct).performClick();
        checklist = started(outreachList, CheckListOutReachEpiScreen.class);
        assertEquals("2", checklist.getStringExtra("p_id"));
        assertEquals("Tehkal Bala", checklist.getStringExtra("name"));
    }

    @Test
    public void emptyAnswersEndTheLoadingAndTodaysOutreachListFallsBackToTheCache() throws Exception {
        // An outreach plan for today is cached on the phone before the server starts with empty
        // answers, so only the cache can produce it.
        HashMap<String, String> cached = new HashMap<>();
        cached.put("plan_id", "2");
        cached.put("date", day(0));
        cached.put("visit_type", "1");
        cached.put("dis_id", "1");
        cached.put("u_id", "11");
        cached.put("epi_id", "empty");
        cached.put("epi_address", "Tehkal Bala");
        new DBHelperClass(app).addUserPlan(cached);
        EpiServer.startEmpty();
        Activity[] screens = {Robolectric.buildActivity(AllPlanListingScreen.class,
                new Intent(app, AllPlanListingScreen.class).putExtra("date", day(0))).setup().get(),
                Robolectric.buildActivity(AllPlanListingScreen2.class).setup().get(),
                Robolectric.buildActivity(AllPlanListingScreen3.class).setup().get()};
        for (Activity screen : screens) {
            SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
            ShadowLooper.idleMainLooper(); // the screen's request starts
            // Each screen must stop its refresh spinner even though the answer is empty.
            EpiServer.until(() -> !swipe.isRefreshing());
        }
        // The listing opened for a date shows nothing, while today's outreach listing falls back
        // to the cached plan.
        assertEquals(0, ((ListView) screens[0].findViewById(R.id.withdrawlist)).getChildCount());
        assertEquals("Outreach site visit", text(onlyRow(screens[2]), R.id.visit_type));
    }

    // --- helpers ---

    private static String day(int fromToday) {
        // Calendar.add rolls over month and year ends, and Locale.US keeps the digits ASCII
        // whatever the default locale is.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Built with JSONObject, so values are escaped, unlike the string-pasting plan() in
     * OutreachChecklistTest.
     */
    private static String plan(String id, String user, String type, String date, String epi, String outreach) throws Exception {
        return new JSONObject().put("plan_id", id).put("user_id", user).put("visit_type", type).put("date", date)
                .put("district_id", "1").put("uc_id", "11").put("epi_id", epi).put("outreach", outreach)
                .put("latitude", "0.0").put("longitude", "0.0").toString();
    }

    /** Today: supervisor1's fixed plan 1 and outreach plan 2, supervisor2's plan 3. */
    private static String todaysPlans() throws Exception {
        return "[" + plan("1", "1", "0", day(0), "101", "empty") + "," + plan("2", "1", "1", day(0), "empty", "Tehkal Bala")
                + "," + plan("3", "2", "0", day(0), "102", "empty") + "]";
    }

    private AllPlanListingScreen openDay(String date) throws Exception {
        AllPlanListingScreen screen = Robolectric.buildActivity(AllPlanListingScreen.class,
                new Intent(app, AllPlanListingScreen.class).putExtra("date", date)).setup().get();
        ListView list = screen.findViewById(R.id.withdrawlist);
        EpiServer.until(() -> list.getChildCount() > 0);
        return screen;
    }

    private static View onlyRow(Activity screen) {
        ListView list = screen.findViewById(R.id.withdrawlist);
        // Fails unless exactly one row is laid out, and returns that row.
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started after the previous check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The CalendarView's page (android.widget.SimpleMonthView) whose day 5 reads as the given description. */
    private static View monthShowing(View view, String fifth) {
        // The month view class isn't public, so it is matched by name; among the calendar's month
        // pages, only the one whose day 5 carries the given description matches.
        if (view.getClass().getName().equals("android.widget.SimpleMonthView")
                && fifth.equals(String.valueOf(view.getAccessibilityNodeProvider().createAccessibilityNodeInfo(5).getContentDescription()))) {
            return view;
        }
        // Searches depth-first and returns the first match, or null when no view under this one
        // matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View month = monthShowing(((ViewGroup) view).getChildAt(i), fifth);
                if (month != null) {
                    return month;
                }
            }
        }
        return null;
    }
}
