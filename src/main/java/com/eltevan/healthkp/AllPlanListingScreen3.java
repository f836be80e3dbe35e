/*
 * Shows the user's visit plan for today in a list, fetching it from the server when a mobile or
 * Wi-Fi network is active and otherwise reading it from the local database through DBHelperClass.
 * onCreate posts the check to the view, then either launches PlanListing or fills the list
 * directly. PlanListing posts a form-encoded user id and date, and its background step hands the
 * reply body to PlanListingServiceResponse, which parses the JSON into model_list and binds a
 * PlanListAdapter3. A non-200 status, an IO error, a JSON error or a success flag other than 1
 * each fall back to the same local-database load. View changes are pushed onto the UI thread.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.eltevan.healthkp.AdapterModule.PlanListAdapter3;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Model.PlanListModel;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPlanListingScreen3 extends AppCompatActivity {
    SwipeRefreshLayout swipe;

    /**
     * Shared list behind the adapter: the server path appends parsed rows to it, while each local
     * fallback replaces it with the list from showUserPlan2 when that list is non-null.
     */
    ArrayList<PlanListModel> model_list = new ArrayList<>();
    PlanListAdapter3 adapter;
    ListView withdrawlist;
    String date;
    /**
     * Created during field initialisation with this activity as context, and passed into every
     * PlanListAdapter3 built here, so the adapter works with the same helper instance.
     */
    DBHelperClass dbHelperClass = new DBHelperClass(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listplan_screen);

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), Color.YELLOW, getResources().getColor(R.color.colorPrimary));
        // post defers the network check until the view is attached and runs it on the UI thread,
        // so the findViewById and adapter calls inside it are allowed.
        swipe.post(new Runnable() {
            @Override
            public void run() {

                ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null) { // connected to the internet


                    // connected over mobile data or wifi
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                        // Today's date in the device's default time zone, as a four-digit year,
                        // two-digit month and two-digit day joined by hyphens; the server request
                        // and every local lookup use this same format as their key.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                        String date2 = aDate.format(cal.getTime());

                        // Shows the spinner at once; onPreExecute sets it again, and onPostExecute
                        // or the fallback paths clear it.
                        swipe.setRefreshing(true);

                        Login_Prefrences.init(AllPlanListingScreen3.this);
                        // Reads the stored login id with "no user" passed as the fallback value,
                        // and whatever comes back is sent as user_id unchanged.
                        String user_id = Login_Prefrences.read("login_id", "no user");
                        // data to send to the server
                        HashMap<String, String> postData = new HashMap<String, String>();
                        postData.put("user_id", user_id);
                        postData.put("date", date2);

                        // Runs PlanListing with the two form fields; the list is filled later from
                        // its background step, not here.
                        new PlanListing(postData).execute();

                    }
                    else {
                        // An active network of any type other than mobile or Wi-Fi is handled like
                        // no network and loads the local plan.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                        String date2 = aDate.format(cal.getTime());

                        // Local DataBase Check

                        try {
                            // A null result leaves the list unbound, and any exception from the
                            // lookup or the binding is swallowed, so the screen simply stays
                            // empty.
                            ArrayList<PlanListModel> plan_list = dbHelperClass.showUserPlan2(date2);

                            if (plan_list!=null) {
                                model_list = plan_list;
                                withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                                adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                                withdrawlist.setAdapter(adapter);
                            }
                        }
                        catch (Exception e){

                        }

                    }
                }
                else {

                    // No Internet connection
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                    String date2 = aDate.format(cal.getTime());

                    // Local DataBase Check

                    try {
                        ArrayList<PlanListModel> plan_list = dbHelperClass.showUserPlan2(date2);

                        if (plan_list!=null) {
                            model_list = plan_list;
                            withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                            adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                            withdrawlist.setAdapter(adapter);
                        }
                    }
                    catch (Exception e){

                    }

                }

            }
        });

    }

    /**
     * Raw AsyncTask that performs the POST off the UI thread; it returns nothing and does its
     * parsing and binding from doInBackground through PlanListingServiceResponse.
     */
    public class PlanListing extends AsyncTask {

        // starts as null, so the collected text begins with "null", which is stripped afterwards
        String resultClass;
        HashMap<String, String> postData=new HashMap<String, String>();
        /**
         * HTTP status of the request, read once after the body is sent and used only for the 200
         * check.
         */
        int response;


        public PlanListing(HashMap<String, String> postData) {
            this.postData=postData;
        }

        /**
         * onPreExecute and onPostExecute already run on the UI thread, so the runOnUiThread
         * wrapper executes its body immediately.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            if (AllPlanListingScreen3.this!=null){
                AllPlanListingScreen3.this.runOnUiThread(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(true);

                    }
                });
            }

        }

        /**
         * Clears the spinner once doInBackground returns, whichever branch it took.
         */
        @Override
        protected void onPostExecute(final Object result) {

            super.onPostExecute(result);
            if (AllPlanListingScreen3.this!=null){
                AllPlanListingScreen3.this.runOnUiThread(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);

                    }
                });
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(ApiConfig.TAG_PLAN_LISTING);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each give up after 15 seconds; a timeout surfaces as an
                // IOException and takes the local fallback in the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // getResponseCode sends the request and waits for the reply, so the form body must
                // be written, flushed and closed before it.
                OutputStream outputPost = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputPost));
                writer.write(PlanListingServiceNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();

                if (response == HttpURLConnection.HTTP_OK) {

                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        resultClass+=line;
                    }
                    br.close();
                    conn.disconnect();
                    // Lines are joined with no separator, which JSON parsing tolerates. Example:
                    // lines {"success":1, and "visit_plan":[]} give resultClass
                    // null{"success":1,"visit_plan":[]}, and replaceFirst restores the JSON text.
                    // With no lines, valueOf yields "null", which becomes an empty string and
                    // fails parsing into the fallback.
                    String result_string=String.valueOf(resultClass).replaceFirst("null","");

                    // Called on this background thread, so PlanListingServiceResponse has to move
                    // its view work onto the UI thread itself.
                    PlanListingServiceResponse(result_string);

                }
                else {

                    // Any status other than 200 stops the spinner and loads today's plan from the
                    // local database instead.
                    if (AllPlanListingScreen3.this!=null){
                        AllPlanListingScreen3.this.runOnUiThread(new Runnable() {
                            public void run() {

                                // to stop loading
                                swipe.setRefreshing(false);

                                // get data from local database


                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                                String date2 = aDate.format(cal.getTime());



                                try {
                                    ArrayList<PlanListModel> plan_list = dbHelperClass.showUserPlan2(date2);

                                    if (plan_list!=null) {
                                        model_list = plan_list;
                                        withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                                        adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                                        withdrawlist.setAdapter(adapter);
                                    }
                                }
                                catch (Exception e){

                                }
                            }
                        });
                    }


                }

            } catch (IOException e) {

                // IO failures, including timeouts and refused connections, take the same local
                // path as a bad status.
                if (AllPlanListingScreen3.this!=null){

                    AllPlanListingScreen3.this.runOnUiThread(new Runnable() {
                        public void run() {

                            // to stop loading
                            swipe.setRefreshing(false);

                            // get data from local database


                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                            String date2 = aDate.format(cal.getTime());



                            try {
                                ArrayList<PlanListModel> plan_list = dbHelperClass.showUserPlan2(date2);

                                if (plan_list!=null) {
                                    model_list = plan_list;
                                    withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                                    adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                                    withdrawlist.setAdapter(adapter);
                                }
                            }
                            catch (Exception e){

                            }
                        }
                    });

                }

            }

            return null;
        }

    }

    /**
     * Builds an application/x-www-form-urlencoded body. Pairs come out in HashMap iteration order,
     * not insertion order, joined by &; URLEncoder turns a space into + and escapes reserved
     * characters, so user_id "a b" becomes user_id=a+b. An empty map gives an empty string.
     */
    public String PlanListingServiceNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // first suppresses the separator before the first pair only.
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

    /**
     * Parses the server reply on the background thread. A success of 1 appends each visit_plan row
     * whose visit_type is not "0" to model_list and rebinds the adapter; any other value, or a
     * JSONException from a missing key or malformed text, loads the local plan instead.
     */
    private void PlanListingServiceResponse(String jsonResult) {


        try {
            JSONObject jObject = new JSONObject(jsonResult);
            Log.e("DEV",jsonResult.toString());

            int success = jObject.getInt("success");

            if (success == 1) {



                runOnUiThread(new Runnable() {
                    public void run() {
                        // to stop loading
                        swipe.setRefreshing(false);
                    }
                });

                // Plan List Show here

                JSONArray array = jObject.getJSONArray("visit_plan");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);

                    // Every field is read with getString, so one row missing a field throws into
                    // the catch fallback, even after earlier rows were appended.
                    String date = row.getString("date");
                    String visit_type = row.getString("visit_type");
                    String district = row.getString("district");
                    String uc_id = row.getString("uc_id");
                    String epi_id = row.getString("epi_id");
                    String epi_addres = row.getString("epi_addres");
                    String plan_id = row.getString("plan_id");

                    // Rows with visit_type "0" are skipped; all others are added to model_list in
                    // server order.
                    if (!visit_type.equals("0")) {
                        PlanListModel planListModel = new PlanListModel(date, visit_type, district, uc_id, epi_id, epi_addres, plan_id);
                        model_list.add(planListModel);
                    }

                }

                try {
                    // The adapter is rebuilt on the UI thread; the surrounding try covers only
                    // posting the runnable, not errors thrown inside it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                            adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                            withdrawlist.setAdapter(adapter);
                        }
                    });

                } catch (Exception e) {

                }


            } else {


                // A success value other than 1 is handled like a failed request.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // to stop loading
                        swipe.setRefreshing(false);

                        // get data from local database


                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                        String date2 = aDate.format(cal.getTime());



                        try {
                            ArrayList<PlanListModel> plan_list = dbHelperClass.showUserPlan2(date2);

                            if (plan_list!=null) {
                                model_list = plan_list;
                                withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                                adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                                withdrawlist.setAdapter(adapter);
                            }
                        }
                        catch (Exception e){

                        }

                    }
                });

            }

        } catch (JSONException e) {

            runOnUiThread(new Runnable() {
                public void run() {
                    // to stop loading
                    swipe.setRefreshing(false);
                    // get data from local database


                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat aDate = new SimpleDateFormat("yyyy-MM-dd");
                    String date2 = aDate.format(cal.getTime());



                    try {
                        ArrayList<PlanListModel> plan_list = dbHelperClass.showUserPlan2(date2);

                        if (plan_list!=null) {
                            model_list = plan_list;
                            withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                            adapter = new PlanListAdapter3(AllPlanListingScreen3.this, model_list, dbHelperClass);
                            withdrawlist.setAdapter(adapter);
                        }
                    }
                    catch (Exception e1){

                    }

                }
            });

        }

    }

    /**
     * Public entry point to finish(), closing this activity.
     */
    public void finishClass() {
        finish();
    }
}
