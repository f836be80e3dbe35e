package com.eltevan.healthkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void startServer() throws Exception {
        EpiServer.start(null);
    }

    @After
    public void stopServer() throws Exception {
        EpiServer.stop();
    }

    @Test
    public void launcherShowsSignIn() {
        LoginScreen activity = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertNotNull(activity.findViewById(R.id.username));
        assertEquals("Sign In", ((Button) activity.findViewById(R.id.signin)).getText().toString());
    }
}
