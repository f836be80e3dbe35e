/*
 * Lists today's visit plans for the logged-in user, from the server when online and from the local
 * database when offline. Once the layout is drawn, a posted runnable formats the current date as
 * yyyy-MM-dd. Online, it starts PlanListing with the stored login id and that date; offline, it
 * reads DBHelperClass.showUserPlan for that date and binds the rows at once. On the network path,
 * PlanListingServiceResponse parses the reply into PlanListModel entries, drops those whose
 * visit_type is "1", and binds the rest through PlanListAdapter2 on the UI thread. Both paths pass
 * dbHelperClass to the adapter, and the spinner is cleared on each exit of the network path.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.eltevan.healthkp.AdapterModule.PlanListAdapter2;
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

public class AllPlanListingScreen2 extends AppCompatActivity {
    /**
     * Replaced wholesale by the offline path and appended to by the online parser; only one of the
     * two runs per onCreate, because the connectivity check picks one branch.
     */
    ArrayList<PlanListModel> model_list = new ArrayList<>();
    ListView withdrawlist;
    PlanListAdapter2 adapter;
    SwipeRefreshLayout swipe;
    String date;
    /**
     * Created as the activity is constructed, with the activity as its context; the same helper
     * serves the offline query and both adapter constructions.
     */
    DBHelperClass dbHelperClass = new DBHelperClass(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listplan_screen);


        swipe = findViewById(R.id.swipe);
        swipe.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), Color.YELLOW, getResources().getColor(R.color.colorPrimary));
        // Deferred to the view's message queue so the layout exists before the spinner is shown or
        // the list is bound.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm =
                        (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Only mobile and Wi-Fi count as online; every other case, no network included,
                // takes the database branch.
                if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
                    // connected to the internet
                    Calendar c = Calendar.getInstance();
                    // The pattern zero-pads month and day and uses the device's default time zone,
                    // so the server request and the local query both key on the device's own
                    // calendar day.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());

                    swipe.setRefreshing(true);
                    Login_Prefrences.init(AllPlanListingScreen2.this);
                    String user_id = Login_Prefrences.read("login_id", "no user");
                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("user_id", user_id);
                    postData.put("date", formattedDate);

                    // The task's constructor copies nothing; it keeps this map, and the body is
                    // encoded from it in the background.
                    new PlanListing(postData).execute();
                } else {
                    // offline: show today's plans from the local database
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    try {
                        // A null result leaves the list unbound; otherwise the returned list
                        // replaces model_list and is bound with an adapter that also receives the
                        // database helper.
                        if (dbHelperClass.showUserPlan(formattedDate) != null) {
                            model_list = dbHelperClass.showUserPlan(formattedDate);
                            withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                            adapter = new PlanListAdapter2(AllPlanListingScreen2.this, model_list, dbHelperClass);
                            withdrawlist.setAdapter(adapter);
                        }
                    } catch (Exception e) {

                    }
                }
            }

        });


    }


    /**
     * Raw AsyncTask whose doInBackground returns null on every path; its real output is the side
     * effect of PlanListingServiceResponse updating model_list and the list view.
     */
    public class PlanListing extends AsyncTask {
        HashMap<String, String> postData = new HashMap<String, String>();
        int response;
        /**
         * Starts null and grows by one response line per read, with line breaks dropped.
         */
        String result;

        public PlanListing(HashMap<String, String> postData) {
            this.postData = postData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (AllPlanListingScreen2.this != null) {
                AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(true);
                    }
                });
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (AllPlanListingScreen2.this != null) {
                AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
            }

        }

        @Override
        protected Object doInBackground(Object[] voids) {
            try {

                URL service_link = new URL(ApiConfig.TAG_PLAN_LISTING);
                HttpURLConnection node_service_link = (HttpURLConnection) service_link.openConnection();
                // A 15-second limit applies to both connecting and reading; exceeding either
                // throws an IOException that the catch below turns into stopping the spinner.
                node_service_link.setConnectTimeout(15000);
                node_service_link.setReadTimeout(15000);
                node_service_link.setRequestMethod("POST");
                node_service_link.setDoOutput(true);
                OutputStream os = node_service_link.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                // The body is the form-encoded user_id and date pair produced by
                // PlanListingServiceNetwrokWrite.
                writer.write(PlanListingServiceNetwrokWrite(postData));
                writer.flush();
                writer.close();

                // Any non-200 status skips the body entirely, so no rows are added and the list is
                // not bound.
                response = node_service_link.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(node_service_link.getInputStream()));
                    while ((line = br.readLine()) != null) {

                        result += line;

                    }
                    br.close();
                    node_service_link.disconnect();

                    // result starts as null, so the concatenation begins with "null"
                    String result_string = String.valueOf(result).replaceFirst("null", "");

                    // Parsing runs on the background thread, so every UI update inside it goes
                    // through runOnUiThread.
                    PlanListingServiceResponse(result_string);
                } else {
                    if (AllPlanListingScreen2.this != null) {
                        AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                            public void run() {
                                swipe.setRefreshing(false);
                            }
                        });
                    }

                }
            } catch (IOException e) {
                if (AllPlanListingScreen2.this != null) {
                    AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                        public void run() {
                            swipe.setRefreshing(false);
                        }
                    });
                }

            }
            return null;
        }

    }

    /**
     * Encodes each entry as key=value with UTF-8 URL encoding and joins the pairs with &; a space
     * becomes +, so the value "a b" is sent as a+b. Pair order follows the HashMap, and an empty
     * map yields an empty string.
     */
    public String PlanListingServiceNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();

        // The first pair gets no leading &; every later pair is preceded by one.
        Boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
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
     * Reads success first; only the value 1 goes on to visit_plan, and any other value or a
     * JSONException just clears the spinner.
     */
    private void PlanListingServiceResponse(String result) {

        try {
            JSONObject obj = new JSONObject(result);

            Log.e("KHAN", result.toString());

            if (obj.getInt("success") == 1) {

                AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });

                // getJSONArray throws if visit_plan is absent, even when success is 1, and that
                // routes to the catch without binding.
                JSONArray array = obj.getJSONArray("visit_plan");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String date = jsonObject.getString("date");
                    String visit_type = jsonObject.getString("visit_type");
                    String district = jsonObject.getString("district");
                    String uc_id = jsonObject.getString("uc_id");
                    String epi_id = jsonObject.getString("epi_id");
                    String epi_addres = jsonObject.getString("epi_addres");
                    String plan_id = jsonObject.getString("plan_id");
                    // plans with visit type "1" are skipped
                    if (!visit_type.equals("1")) {
                        // Only rows that pass the filter reach model_list, so three rows with
                        // visit_type 1, 2 and 3 yield two entries.
                        PlanListModel model = new PlanListModel(date, visit_type, district, uc_id, epi_id, epi_addres, plan_id);
                        model_list.add(model);
                    }

                }
                try {
                    AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                            // The adapter receives dbHelperClass as well as the list, matching the
                            // offline path's construction.
                            adapter = new PlanListAdapter2(AllPlanListingScreen2.this, model_list, dbHelperClass);
                            withdrawlist.setAdapter(adapter);


                        }
                    });
                } catch (Exception e) {

                }

            } else {


                // A success value other than 1 shows no rows; the spinner is simply stopped.
                AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });

            }
        } catch (JSONException e) {
            // Bad JSON or a missing field ends here, and any rows already appended stay in
            // model_list without being bound.
            AllPlanListingScreen2.this.runOnUiThread(new Runnable() {
                public void run() {
                    swipe.setRefreshing(false);
                }
            });

        }
    }


    /**
     * Public so code holding a reference to this activity can close it.
     */
    public void finishClass() {
        AllPlanListingScreen2.this.finish();
    }

}
