package com.eltevan.healthkp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Test helpers shared by FixedChecklistTest and SyncronizationTest: the fixed EPI checklist, page by page. */
final class FixedEpiForm {
    static final String PLAN_ID = "7";

    private FixedEpiForm() {
    }

    /** A fixed-site plan (visit type "0") for today at EPI Centre Hayatabad, for the seed's user 1. */
    static String todaysPlan() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return "[{\"plan_id\":\"" + PLAN_ID + "\",\"user_id\":\"1\",\"visit_type\":\"0\",\"date\":\"" + today
                + "\",\"district_id\":\"1\",\"uc_id\":\"11\",\"epi_id\":\"101\",\"outreach\":\"\","
                + "\"latitude\":\"0.0\",\"longitude\":\"0.0\"}]";
    }

    /** Signs in for real (user 1, the lookup tables filled by LoginScreen). */
    static void signIn() throws Exception {
        CheckListFixedEpiScreen.count = 0; // static page counter: an earlier test's screen may have left it
        EpiServer.signIn();
    }

    /** Today's fixed plans (MainScreen's third tile), Conduct on the plan: the checklist it starts. */
    static CheckListFixedEpiScreen open() throws Exception {
        AllPlanListingScreen2 plans = Robolectric.buildActivity(AllPlanListingScreen2.class).setup().get();
        ListView list = plans.findViewById(R.id.withdrawlist);
        EpiServer.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.conduct).performClick();
        Intent intent = shadowOf(plans).getNextStartedActivity();
        CheckListFixedEpiScreen activity = Robolectric.buildActivity(CheckListFixedEpiScreen.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Fragment page(CheckListFixedEpiScreen activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into every field of the current page. */
    static void fill(CheckListFixedEpiScreen activity, String text) {
        fill(page(activity).getView(), text);
    }

    private static void fill(View view, String text) {
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fill(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Page 1: picks the facility type at the given position of "Select hf","CD","BHU",... */
    static void pickFacility(CheckListFixedEpiScreen activity, int position) {
        ((Spinner) activity.findViewById(R.id.type_of_hf)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** A small real PDF in a temp folder. */
    static File report(String name) throws Exception {
        File dir = Files.createTempDirectory("reports").toFile();
        File file = new File(dir, name);
        Files.write(file.toPath(), "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        file.deleteOnExit();
        dir.deleteOnExit();
        return file;
    }

    /** Page 5: Upload button of the first slot, and the document picker answers with the file. */
    static void attach(CheckListFixedEpiScreen activity, File file) {
        click(activity, R.id.upload);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** Pages 1 to 8 answered (a report on page 5), Next after each: ends on the supervisor remarks. */
    static void fillToRemarks(CheckListFixedEpiScreen activity, File report) {
        pickFacility(activity, 2);
        click(activity, R.id.forward);
        for (int page = 2; page <= 8; page++) {
            fill(activity, "3");
            if (page == 5) {
                attach(activity, report);
            }
            click(activity, R.id.forward);
        }
    }

    /** Whether the screen shows the text (e.g. a snackbar's). */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
