/*
 * Signs a user in once and then skips straight to MainScreen on later launches, as long as a
 * stored user id exists. A tap on sign in checks both fields and starts Login. Its background step
 * posts the form-encoded credentials, stores the returned user record, and only after a success
 * downloads four lists in a fixed order, replacing each local table. send() performs every HTTP
 * POST and the *Response methods parse its body. An IOException or JSONException at any step shows
 * the no-internet dialog, and a reply whose success is not 1 shows the login-failed dialog.
 */
package com.eltevan.healthkp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.healthkp.Constant.SPConstant;
import com.eltevan.healthkp.Constant.WebConstant;
import com.eltevan.healthkp.DataBase.DBConstant;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;
import com.eltevan.healthkp.Util.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Signs the user in, keeps the user's id, name and password, downloads the district, UC, EPI
 * centre and technician lists into the local database, then opens MainScreen.
 */
public class LoginScreen extends AppCompatActivity {
    EditText username, password;
    Button signin;
    RelativeLayout prgress_layout;
    ProgressBar progressBar;
    TextView loadingtext;
    /**
     * Created with the activity as its context; only the *Response methods use it, on Login's
     * worker thread.
     */
    DBHelperClass dbHelperClass = new DBHelperClass(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any read or write, including the writes Login makes later on the worker
        // thread.
        Login_Prefrences.init(LoginScreen.this);
        // Any stored id other than the default "no user" counts as signed in. In that case the
        // layout is never set, so the return keeps the rest of onCreate from running.
        if (!Login_Prefrences.read(SPConstant.TAG_L_ID, "no user").equals("no user")) {
            startActivity(new Intent(LoginScreen.this, MainScreen.class));
            finish();
            return;
        }
        setContentView(R.layout.loginscreen);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        signin = (Button) findViewById(R.id.signin);
        prgress_layout = (RelativeLayout) findViewById(R.id.prgress_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingtext = (TextView) findViewById(R.id.loadingtext);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so spaces around the name or password are never sent.
                String name = username.getText().toString().trim();
                String pass = password.getText().toString().trim();
                // Only the first empty field gets an error, and no request starts until both are
                // filled.
                if (name.isEmpty()) {
                    username.setError("Enter user name");
                } else if (pass.isEmpty()) {
                    password.setError("Enter password");
                } else {
                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put(WebConstant.TAG_LOGIN_USERNAME, name);
                    postData.put(WebConstant.TAG_LOGIN_PASSWORD, pass);
                    new Login(postData).execute();
                }
            }
        });
    }

    /**
     * Runs the whole sign-in and download sequence off the main thread. doInBackground returns
     * null and there is no onPostExecute, so every UI change it makes is posted through
     * runOnUiThread, directly or via showDialog.
     */
    public class Login extends AsyncTask {
        HashMap<String, String> postData = new HashMap<String, String>();

        public Login(HashMap<String, String> postData) {
            this.postData = postData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the progress views can be shown directly
            // here.
            showProgress(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The four downloads run only after a successful login and in this order. An
                // exception in any of them skips the rest and the move to MainScreen.
                if (LoginResponse(send(ApiConfig.TAG_LOGIN_EPI, LoginNetwrokWrite(postData)))) {
                    // These POSTs carry an empty body.
                    DistrictResponse(send(ApiConfig.TAG_DISTRICT, ""));
                    UCResponse(send(ApiConfig.TAG_UC_COUNCIL, ""));
                    EPIResponse(send(ApiConfig.TAG_EPI, ""));
                    TechResponse(send(ApiConfig.TAG_TECHINCAIN, ""));
                    // Starting MainScreen and finishing must happen on the main thread, so they
                    // are posted there.
                    LoginScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(View.GONE);
                            startActivity(new Intent(LoginScreen.this, MainScreen.class));
                            finish();
                        }
                    });
                } else {
                    // showDialog posts its work to the main thread, so it can be called from this
                    // worker thread.
                    showDialog(R.drawable.error, "Login Failed", "Wrong user name or password");
                }
            } catch (IOException | JSONException e) {
                // Connection failures, non-200 replies from send() and unexpected reply shapes all
                // show as no internet.
                showDialog(R.drawable.nointer, "No Internet", "No Internet Connection\nTry Again");
            }
            return null;
        }
    }

    /**
     * Posts data as the request body and returns the whole response body. readLine drops line
     * breaks and the lines are appended with nothing between them, so the result has no line
     * breaks.
     */
    private String send(String link, String data) throws IOException {
        URL url = new URL(link);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Allows 15 s to connect and 15 s for each read; a timeout throws an IOException.
        conn.setConnectTimeout(15000 /*milliseconds*/);
        conn.setReadTimeout(15000 /*milliseconds*/);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        // The body is URL-encoded ASCII from LoginNetwrokWrite or empty, so the writer's default
        // charset does not change its bytes.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        writer.write(data);
        writer.flush();
        writer.close();
        // Any status other than 200 becomes an IOException.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        return result.toString();
    }

    /**
     * Builds a form-urlencoded body of key=value pairs joined by &, with each part UTF-8
     * percent-encoded; for example, a value "a b&c" is written as a+b%26c. The pairs follow
     * HashMap iteration order, which is not fixed.
     */
    public String LoginNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Suppresses the & before the first pair; an empty map gives "".
        Boolean first = true;
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private boolean LoginResponse(String result) throws JSONException {
        // Throws JSONException when the body is not a JSON object or has no integer success field.
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getInt("success") != 1) {
            return false;
        }
        // Only the first element of the login array is read, and an empty array throws
        // JSONException.
        JSONObject obj = jsonObject.getJSONArray(WebConstant.TAG_LOGIN).getJSONObject(0);
        // These writes happen before any list is fetched, so the id stays stored even if a later
        // download throws, and onCreate will skip this screen on the next launch.
        Login_Prefrences.write(SPConstant.TAG_L_ID, obj.getString(WebConstant.TAG_LOGIN_ID));
        Login_Prefrences.write(SPConstant.TAG_L_U_NAME, obj.getString(WebConstant.TAG_LOGIN_USERNAME));
        Login_Prefrences.write(SPConstant.TAG_L_U_PASSWORD, obj.getString(WebConstant.TAG_LOGIN_PASSWORD));
        return true;
    }

    /**
     * Clear-then-insert, so the table ends up holding exactly the server's list. The delete runs
     * only after the outer object and its array have parsed, so a reply without the array keeps
     * the old rows.
     */
    private void DistrictResponse(String result) throws JSONException {
        JSONArray jsonArray = new JSONObject(result).getJSONArray(WebConstant.TAG_DISTRICT);
        dbHelperClass.deleteDistrict();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(DBConstant.TAG_DISTICT_ID, obj.getString(WebConstant.TAG_DISTRICT_ID));
            data.put(DBConstant.TAG_DISTRICT_NAME, obj.getString(WebConstant.TAG_DISTRICT_NAME));
            dbHelperClass.addDistrict(data);
        }
    }

    /**
     * Same replace-all pattern for UC rows, each of which keeps its district id.
     */
    private void UCResponse(String result) throws JSONException {
        JSONArray jsonArray = new JSONObject(result).getJSONArray(WebConstant.TAG_UC);
        dbHelperClass.deleteUC();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(DBConstant.TAG_UC_ID, obj.getString(WebConstant.TAG_UC_ID));
            data.put(DBConstant.TAG_UC_DISTRICT_ID, obj.getString(WebConstant.TAG_UC_D_ID));
            data.put(DBConstant.TAG_UC_NAME, obj.getString(WebConstant.TAG_UC_NAME));
            dbHelperClass.addUC(data);
        }
    }

    /**
     * Same replace-all pattern; each EPI row also carries district, UC and status fields as
     * strings.
     */
    private void EPIResponse(String result) throws JSONException {
        JSONArray jsonArray = new JSONObject(result).getJSONArray(WebConstant.TAG_EPI);
        dbHelperClass.deleteEPI();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(DBConstant.TAG_EPI_ID, obj.getString(WebConstant.TAG_EPI_ID));
            data.put(DBConstant.TAG_EPI_NAME, obj.getString(WebConstant.TAG_EPI_NAME));
            data.put(DBConstant.TAG_EPI_DIS_ID, obj.getString(WebConstant.TAG_EPI_DISTRICT_ID));
            data.put(DBConstant.TAG_EPI_UC_D_ID, obj.getString(WebConstant.TAG_EPI_UC_D_ID));
            data.put(DBConstant.TAG_EPI_STATUS, obj.getString(WebConstant.TAG_EPI_STATUS));
            dbHelperClass.addEPI(data);
        }
    }

    /**
     * Same replace-all pattern; each technician row keeps its district and UC ids.
     */
    private void TechResponse(String result) throws JSONException {
        JSONArray jsonArray = new JSONObject(result).getJSONArray(WebConstant.TAG_TECH);
        dbHelperClass.deleteTech();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(DBConstant.TAG_TECH_ID, obj.getString(WebConstant.TAG_TECH_ID));
            data.put(DBConstant.TAG_TECH_DISTRICT_ID, obj.getString(WebConstant.TAG_TECH_D_ID));
            data.put(DBConstant.TAG_TECH_UC_ID, obj.getString(WebConstant.TAG_TECH_U_ID));
            data.put(DBConstant.TAG_TECH_NAME, obj.getString(WebConstant.TAG_TECH_NAME));
            dbHelperClass.addTech(data);
        }
    }

    /**
     * Changes views, so it must run on the main thread; the three views always change together.
     */
    private void showProgress(int visibility) {
        prgress_layout.setVisibility(visibility);
        progressBar.setVisibility(visibility);
        loadingtext.setVisibility(visibility);
    }

    private void showDialog(final int icon, final String title, final String text) {
        LoginScreen.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the progress overlay first, so every error path leaves the screen usable
                // again.
                showProgress(View.GONE);
                // A full-screen translucent theme with a half-transparent black background (alpha
                // 0x7F) dims the screen behind the dialog.
                final Dialog dialog = new Dialog(LoginScreen.this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so only the Ok button closes it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                ((ImageView) dialog.findViewById(R.id.s_e_icon)).setImageResource(icon);
                ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
                ((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
                Button ok = (Button) dialog.findViewById(R.id.ok);
                ok.setText("Ok");
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
