/*
 * Tests LoginScreen against the stub server seeded without extra plans. A good sign-in stores the
 * user in Login_Prefrences, fills the local lookup tables and opens MainScreen. A wrong password
 * or an unreachable server keeps the screen open and shows a dialog. An empty field is marked and
 * no dialog appears. A stored user id skips the form altogether. Preferences are cleared before
 * each test, so an earlier test's user can't skip the sign-in.
 */
package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevan.healthkp.Constant.SPConstant;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void startServer() throws Exception {
        // null keeps the seed's plans as they are; the lookup tables checked below come from the
        // seed.
        EpiServer.start(null);
        // Login_Prefrences keeps its SharedPreferences in a static field, which outlives a test
        Login_Prefrences.init(RuntimeEnvironment.getApplication());
        Login_Prefrences.Clear_Pref();
    }

    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    /**
     * Only types and clicks. The request runs on a real thread, so callers that expect an answer
     * wait with EpiServer.until.
     */
    private static LoginScreen signIn(String name, String pass) {
        LoginScreen activity = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(pass);
        activity.findViewById(R.id.signin).performClick();
        return activity;
    }

    /**
     * Fails with "no dialog" when none has been shown; otherwise returns the body text of the
     * latest one.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void goodSignInKeepsUserFillsLookupTablesAndOpensMainScreen() throws Exception {
        LoginScreen activity = signIn("supervisor1", "epi123");
        // The screen finishing is the sign that the sign-in worked.
        EpiServer.until(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        // The server's id "1" is kept, together with the name and password exactly as typed.
        assertEquals("1", Login_Prefrences.read(SPConstant.TAG_L_ID, null));
        assertEquals("supervisor1", Login_Prefrences.read(SPConstant.TAG_L_U_NAME, null));
        assertEquals("epi123", Login_Prefrences.read(SPConstant.TAG_L_U_PASSWORD, null));

        DBHelperClass db = new DBHelperClass(activity);
        // The lookup rows come back in the seed's order: index 0 is Mardan and index 1 is
        // Peshawar. The UC, EPI and technician counts are the seed's as well.
        assertEquals("Mardan", db.showDistrict().get(0).getDist_name());
        assertEquals("Peshawar", db.showDistrict().get(1).getDist_name());
        assertEquals(2, db.showUC("1").size());
        assertEquals("UC Hoti", db.showUC("2").get(0).get("uc_name"));
        assertEquals(2, db.showEPI("0", "11").size());
        assertEquals("Outreach Tehkal Bala", db.showEPI("1", "12").get(0).getU_name());
        assertEquals(3, db.showTech().size());
        assertEquals("Imran Ali", db.showTech().get(2).get("tech_name"));
    }

    @Test
    public void failedSignInStaysAndTheDialogSaysWhy() throws Exception {
        LoginScreen activity = signIn("supervisor1", "wrong");
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Wrong user name or password", dialogText());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The default "no user" comes back, so no id was written.
        assertEquals("no user", Login_Prefrences.read(SPConstant.TAG_L_ID, "no user"));
        // The progress layout is hidden again once the failure is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.prgress_layout).getVisibility());

        // server unreachable
        EpiServer.stop();
        // Keeping the first dialog makes the wait below need a new one, not the wrong-password
        // dialog still shown.
        Dialog first = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.signin).performClick();
        EpiServer.until(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("No Internet Connection\nTry Again", dialogText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsMarkedAndNothingIsSent() {
        LoginScreen activity = signIn("", "epi123");
        EditText username = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);
        // The password held "epi123", so only the username is marked.
        assertEquals("Enter user name", username.getError().toString());
        assertNull(password.getError());
        // a started sign-in shows the progress layout at once (onPreExecute)
        assertEquals(View.GONE, activity.findViewById(R.id.prgress_layout).getVisibility());

        username.setText("supervisor1");
        password.setText("");
        activity.findViewById(R.id.signin).performClick();
        assertEquals("Enter password", password.getError().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.prgress_layout).getVisibility());
        // No dialog at all: neither click sent anything.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedInUserGoesStraightToMainScreen() {
        // A stored id alone is enough for LoginScreen to finish during setup and start MainScreen,
        // without the form.
        Login_Prefrences.write(SPConstant.TAG_L_ID, "1");
        LoginScreen activity = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainScreen.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
