/*
 * Keeps login data as strings in one private SharedPreferences file, reached only through static
 * methods, so every caller shares one store. init must run with a Context before read, write or
 * Clear_Pref, because those use the static field directly and it stays null until then.
 */
package com.eltevan.healthkp.Prefrences;

import android.content.Context;
import android.content.SharedPreferences;

public class Login_Prefrences {
    private static final String LOGIN_PEREFRENCES = "login_prefrences";
    private static SharedPreferences login_prefrences;

    private Login_Prefrences() {
    }

    public static void init(Context context) {
        // Only the first call stores an instance; later calls, even with another Context, keep the
        // existing one.
        if (login_prefrences == null) {
            login_prefrences = context.getSharedPreferences(LOGIN_PEREFRENCES, Context.MODE_PRIVATE);
        }
    }

    public static String read(String key, String defValue) {
        return login_prefrences.getString(key, defValue);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = login_prefrences.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static void Clear_Pref() {
        login_prefrences.edit().clear().commit();
    }

}
