/*
 * Drives ClusterSurveyScreen under Robolectric while EpiServer runs; the server is started before
 * each activity is built and stopped after each test. Fields are filled by setting text, the birth
 * date goes through the picker's own date listener, and a click on send_relative submits. The
 * tests then check what EpiServer recorded under cluster_surveys, the field errors, or the dialog
 * text and progress state.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClusterSurveyTest {

    private ClusterSurveyScreen activity;

    @Before
    public void start() throws Exception {
        EpiServer.start(null);
        activity = Robolectric.buildActivity(ClusterSurveyScreen.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    @Test
    public void completeSurveyReachesServer() throws Exception {
        type(R.id.childname, "Ali");
        type(R.id.fathername, "Bibi Amina");
        type(R.id.nicno, "17301-1234567-1");
        type(R.id.cardno, "C-55");
        // The month is zero-based, so month 4 is stored as 05 in the dob asserted below.
        pickBirthDate(2023, 4, 9);
        ((CheckBox) activity.findViewById(R.id.bcg)).performClick();
        ((CheckBox) activity.findViewById(R.id.measles)).performClick();
        ((RadioButton) activity.findViewById(R.id.status_no)).performClick();
        ((RadioButton) activity.findViewById(R.id.child_safe_no)).performClick();

        activity.findViewById(R.id.send_relative).performClick();
        // the date picker was the latest dialog until the answer's dialog shows
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null);

        // The first recorded survey, read under the server's field names rather than the view ids.
        JSONObject stored = EpiServer.records().getJSONArray("cluster_surveys").getJSONObject(0);
        assertEquals("Ali", stored.getString("child_name"));
        assertEquals("Bibi Amina", stored.getString("f_name"));
        assertEquals("17301-1234567-1", stored.getString("nic"));
        assertEquals("C-55", stored.getString("epi_card_no"));
        assertEquals("2023-05-09", stored.getString("dob"));
        // Nine flags in a fixed order; bcg and measles set the first and the sixth.
        assertEquals("true,false,false,false,false,true,false,false,false", stored.getString("antigen"));
        assertEquals("No", stored.getString("epi_card_shown"));
        assertEquals("No", stored.getString("child_safe"));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertTrue(text.getText().toString().startsWith("Cluster Survey Successfully Added"));
    }

    @Test
    public void firstEmptyFieldIsFlaggedAndNothingIsSent() throws Exception {
        int[] fields = {R.id.childname, R.id.fathername, R.id.nicno, R.id.cardno};
        String[] messages = {"Enter child name", "Enter father/mother name", "Enter NIC number", "Enter card number"};
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.send_relative).performClick();
            // Each click flags only the first empty field. Filling it with "x" moves the error to
            // the next field on the following click.
            assertEquals(messages[i], String.valueOf(((EditText) activity.findViewById(fields[i])).getError()));
            type(fields[i], "x");
        }
        activity.findViewById(R.id.send_relative).performClick();
        // With all four texts filled, the missing birth date is flagged next, on set_date.
        assertEquals("Enter Date of birth", String.valueOf(((EditText) activity.findViewById(R.id.set_date)).getError()));

        // Gives any background work time to post a dialog before the test asserts that none
        // appeared and nothing was recorded.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(new JSONArray().toString(), EpiServer.records().getJSONArray("cluster_surveys").toString());
    }

    @Test
    public void emptyAnswerSaysTheSurveyWasNotAdded() throws Exception {
        // The only setup difference from the success case; the assertions below expect the
        // no-internet text and a hidden progress layout.
        EpiServer.startEmpty();
        int[] fields = {R.id.childname, R.id.fathername, R.id.nicno, R.id.cardno};
        for (int field : fields) {
            type(field, "x");
        }
        pickBirthDate(2023, 4, 9);
        activity.findViewById(R.id.send_relative).performClick();
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text) != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals("No Internet Connection\nTry it Locally", text.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.prgress_layout).getVisibility());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the date picker with its button and picks the day as its OK button hands it on. */
    private void pickBirthDate(int year, int month, int day) {
        // The button shows the picker as a fragment tagged "DatePickerDialog", and idling the main
        // looper lets that show finish before the lookup.
        activity.findViewById(R.id.date_selection).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Calls the listener directly with a zero-based month and skips the picker's own UI.
        picker.getOnDateSetListener().onDateSet(picker, year, month, day);
        // Lets work posted by the listener run before the caller continues.
        ShadowLooper.idleMainLooper();
    }
}
