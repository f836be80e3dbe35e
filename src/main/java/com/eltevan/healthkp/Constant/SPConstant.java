/*
 * Key strings for storing the login id, username and password in preferences.
 */
package com.eltevan.healthkp.Constant;

public class SPConstant {
    ///Preferences keys
    public static final String TAG_L_ID="login_id";
    public static final String TAG_L_U_NAME="login_username";
    public static final String TAG_L_U_PASSWORD="login_password";
}
