/*
 * Home screen that shows today's fixed and outreach plan counts from the local database, sends
 * seven menu tiles to other screens, and keeps local data in step with the server. On start, and
 * on return from the plan and synchronization screens, GetPlanFromServer posts the logged-in user
 * id and, when the reply has success 1, replaces the local user-plan table with the downloaded
 * visit_plan list. When the connectivity listener reports a connection and a host lookup succeeds
 * within a second, showSnack starts two upload chains that send stored rows one at a time:
 * PlanSync and PlanSync2 take turns for plan rows, and OutReachSync and OutReachSync2 take turns
 * for outreach rows. Each reply handler deletes the row just sent, then on the UI thread reads the
 * next first row and starts the other class of its pair. A chain stops when rows run out, the
 * network is not mobile or Wi-Fi, a request fails or the server rejects a row. All tasks share one
 * DBHelperClass and the same progress overlay views.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.healthkp.ConnectivityServices.ConnectivityReceiver;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Model.PlanListModel;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;
import com.eltevan.healthkp.Util.MyApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityReceiverListener so that, once onResume hands the activity to
 * MyApplication, reported network changes arrive in onNetworkConnectionChanged and can start the
 * upload chains.
 */
public class MainScreen extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener
{

    /**
     * The seven menu tiles, plus prgress_layout, the overlay container that each upload task shows
     * before its request and hides when the request ends, fails or is answered.
     */
    RelativeLayout layout_1, layout_2,layout_3,layout_4,layout_5,layout_6,layout_7,prgress_layout;
    /**
     * One helper built with the activity as its context and shared by the badge counts, the plan
     * download and all four upload tasks. The upload reply handlers reach it on the UI thread
     * through runOnUiThread, while GetPlanFromServerResponse writes to it from a background
     * thread.
     */
    DBHelperClass dbHelperClass = new DBHelperClass(this);
    ImageView back,logout;
    /**
     * fix_count and out_count are the badges for today's two plan lists; loadingtext is the
     * caption inside the progress overlay.
     */
    TextView out_count,fix_count,loadingtext;
    /**
     * Handle on the preferences file named by statusConst; status() reads it to decide whether
     * this screen closes straight away.
     */
    SharedPreferences shareStatus;
    /**
     * Name of the preferences file that status() opens; being public and static it can be read
     * from other classes.
     */
    public static final String statusConst = "s_pref";
    SharedPreferences.Editor editorStatus;
    ProgressBar progressBar;
    /**
     * Order matters here: the plan download starts before the badges are filled, but execute()
     * returns at once, so the counts come from rows an earlier download stored, not from the reply
     * to this one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);
        // The download starts only on a Wi-Fi or mobile connection; no active network, or any
        // other network type, skips it and the badges show whatever is already stored.
        ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)){
            // init has to run before read. The user id sent is whatever read returns for login_id,
            // with "no user" passed as the default, and it is the only field in the request body.
            Login_Prefrences.init(MainScreen.this);
            String login_id = Login_Prefrences.read("login_id","no user");
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("user_id",login_id);
            new GetPlanFromServer(hashMap).execute();
        }
        fix_count = (TextView)findViewById(R.id.fix_count);
        out_count = (TextView)findViewById(R.id.out_count);
        Calendar calendar = Calendar.getInstance();
        // Formats today's date as a four-digit year, two-digit month and two-digit day joined by
        // hyphens; this string is what both plan queries below receive.
        SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat1.format(calendar.getTime());
        try
        {
            // A null list hides the badge. The loop adds one per element, so the text equals the
            // list size: three rows give "3" and an empty, non-null list gives "0". The query runs
            // twice, once for the test and once for the list. Any exception is swallowed, leaving
            // the badge with the visibility its layout sets.
            if (dbHelperClass.showUserPlan(date)!=null)
            {
                fix_count.setVisibility(View.VISIBLE);
                ArrayList<PlanListModel> arrayList = dbHelperClass.showUserPlan(date);
                int count = 0;
                for(int i=0;i<arrayList.size();i++){
                    count = count+1;
                }
                fix_count.setText(""+count);
            }
            else
            {
                fix_count.setVisibility(View.GONE);
            }
        }
        catch (Exception e){}
        try
        {
            // The same steps for the second query, which feeds out_count instead of fix_count.
            if (dbHelperClass.showUserPlan2(date)!=null)
            {
                out_count.setVisibility(View.VISIBLE);
                ArrayList<PlanListModel> arrayList = dbHelperClass.showUserPlan2(date);
                int count = 0;
                for(int i=0;i<arrayList.size();i++){
                    count = count+1;
                }
                out_count.setText(""+count);
            }
            else
            {
                out_count.setVisibility(View.GONE);
            }
        }
        catch (Exception e){}
        back = (ImageView)findViewById(R.id.back);
        logout = (ImageView)findViewById(R.id.logout);
        // Back only closes this screen; nothing is saved or cancelled, and upload tasks already
        // started keep running.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        prgress_layout = (RelativeLayout)findViewById(R.id.prgress_layout);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        loadingtext = (TextView)findViewById(R.id.loadingtext);
        // Logout clears the stored login data, opens LoginScreen and then finishes this activity,
        // so pressing Back on the login screen does not return here.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Login_Prefrences.init(MainScreen.this);
                    Login_Prefrences.Clear_Pref();
                    Intent intent = new Intent(MainScreen.this,LoginScreen.class);
                    startActivity(intent);
                    finish();
                }

        });
        layout_1 = (RelativeLayout)findViewById(R.id.layout_1);
        layout_2 = (RelativeLayout)findViewById(R.id.layout_2);
        layout_3 = (RelativeLayout)findViewById(R.id.layout_3);
        layout_4 = (RelativeLayout)findViewById(R.id.layout_4);
        layout_5 = (RelativeLayout)findViewById(R.id.layout_5);
        layout_6 = (RelativeLayout)findViewById(R.id.layout_6);
        layout_7 = (RelativeLayout)findViewById(R.id.layout_7);
        // status() may call finish(); onCreate still runs to its end and wires every tile, and the
        // activity closes after it returns.
        status();
        // Tiles 1 and 5 are the only ones opened for a result; their request codes 1 and 2 are
        // what onActivityResult checks before starting a fresh plan download on return. The other
        // five tiles use plain startActivity and trigger nothing when the user comes back.
        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,PlanScreen.class);
                startActivityForResult(intent,1);
            }
        });
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,PlanSchedule.class);
                startActivity(intent);
            }
        });
        layout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,AllPlanListingScreen2.class);
                startActivity(intent);
            }
        });
        layout_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,AllPlanListingScreen3.class);
                startActivity(intent);
            }
        });
        layout_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,SyncronizationScreen.class);
                startActivityForResult(intent,2);
            }
        });
        layout_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,KeyForCheckListScreen.class);
                startActivity(intent);
            }
        });
        layout_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainScreen.this,ClusterSurveyScreen.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Request 1, the plan screen, refreshes only for RESULT_OK or RESULT_CANCELED; any other
     * result code does nothing. Request 2, the synchronization screen, refreshes whatever the
     * result. Each refresh repeats the connectivity check and user-id post from onCreate, but the
     * badges are not recounted here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
            if (resultCode == RESULT_OK) {
                ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                        .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if(activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                        activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)){
                    Login_Prefrences.init(MainScreen.this);
                    String login_id = Login_Prefrences.read("login_id","no user");
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("user_id",login_id);
                    new GetPlanFromServer(hashMap).execute();
                }
            }
            if (resultCode == RESULT_CANCELED) {
                ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                        .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if(activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                        activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)){

                    Login_Prefrences.init(MainScreen.this);
                    String login_id = Login_Prefrences.read("login_id","no user");
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("user_id",login_id);
                    new GetPlanFromServer(hashMap).execute();
                }
            }
        }
        else if(requestCode == 2){
            // No result-code check in this branch: coming back from the synchronization screen
            // always reloads the plans when a Wi-Fi or mobile network is active.
            ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                    .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)){
                Login_Prefrences.init(MainScreen.this);
                String login_id = Login_Prefrences.read("login_id","no user");
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("user_id",login_id);
                new GetPlanFromServer(hashMap).execute();
            }
        }
    }
    /**
     * Tests real reachability rather than link state: a host lookup runs on a worker thread and
     * the caller waits at most timeOut milliseconds. With timeOut 1000, a lookup that answers in
     * 300 ms gives true, while one still pending at 1000 ms raises TimeoutException and gives
     * false. The calling thread is blocked for the whole wait.
     */
    private boolean internetConnectionAvailable(int timeOut) {
        InetAddress inetAddress = null;
        // A new single-thread executor on every call, shut down before returning, so repeated
        // checks do not pile up idle threads.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        // An unknown host returns null, which the method reports as false, the
                        // same as a timeout.
                        return null;
                    }
                }
            });
            // future.get waits for the lookup up to the limit; every exception caught below leaves
            // inetAddress null, so interrupts, lookup errors and timeouts all count as no
            // internet.
            inetAddress = future.get(timeOut, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        // shutdownNow interrupts the worker if the lookup is still pending after a timeout, then
        // the result is judged only on whether an address came back.
        executor.shutdownNow();
        return inetAddress!=null && !inetAddress.equals("");
    }
    /**
     * Three outcomes, each shown as a snackbar: no connection, a connection whose lookup fails
     * within 1000 ms, or a working connection. Only the last starts uploads: it reads the first
     * stored plan row and the first stored outreach row and starts one chain for each, so both
     * chains can run at once and share the same progress overlay.
     */
    private void showSnack(boolean isConnected) {
        String message;
        if(isConnected){
            if(internetConnectionAvailable(1000)){
               message = "Good! Connected to Internet";
                // The snackbar is anchored to the view with id fab; all three branches style it
                // the same way, with the primary colour as background and white message text.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.fab), message, Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
                try
                {
                    // The first row of showPlan is mapped from local column names to the form
                    // fields the server expects, for example plan_u_council to uc_id and
                    // plan_fix_epi to epi_id. A null result skips the upload; an empty list makes
                    // get(0) throw, and the catch swallows it, so nothing is sent.
                    if (dbHelperClass.showPlan()!=null)
                    {
                        ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showPlan();
                        HashMap<String,String> hashMap = arrayList.get(0);
                        HashMap<String,String> postData = new HashMap<>();
                        postData.put("user_id",hashMap.get("plan_user_id"));
                        postData.put("visit_type",hashMap.get("plan_type"));
                        postData.put("date",hashMap.get("plan_date"));
                        postData.put("district_id",hashMap.get("plan_district"));
                        postData.put("uc_id",hashMap.get("plan_u_council"));
                        postData.put("epi_id",hashMap.get("plan_fix_epi"));
                        postData.put("outreach",hashMap.get("plan_outreach"));
                        postData.put("latitude",hashMap.get("plan_latitude"));
                        postData.put("longitude",hashMap.get("plan_longitude"));
                        // plan_id is not posted; it travels with the task so the reply handler can
                        // delete exactly this row once the server accepts it.
                        String p_id = hashMap.get("plan_id");
                        new PlanSync(postData,p_id).execute();
                    }
                }
                catch (Exception e){}
                // A failure in the plan block is ignored and this outreach block still runs, so
                // one chain can start even when the other cannot.
                try
                {
                    if (dbHelperClass.showKeyOutreachEpi()!=null)
                    {
                        // Same pattern for outreach rows: the first row is mapped to eleven form
                        // fields, and out_fix_id is kept aside for deletion after a successful
                        // reply.
                        ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showKeyOutreachEpi();
                        HashMap<String,String> hashMap = arrayList.get(0);
                        HashMap<String,String> postData = new HashMap<>();
                        postData.put("user_id",hashMap.get("out_fix_user_id"));
                        postData.put("date",hashMap.get("out_fix_date"));
                        postData.put("plan_id",hashMap.get("out_fix_plan_id"));
                        postData.put("latitude",hashMap.get("out_fix_latitude"));
                        postData.put("longitude",hashMap.get("out_fix_longitude"));
                        postData.put("detail",hashMap.get("out_fix_detail"));
                        postData.put("dataepi",hashMap.get("out_fix_data_api"));
                        postData.put("dataoutsession",hashMap.get("out_fix_data_outsesssion"));
                        postData.put("datastock",hashMap.get("out_fix_data_stock"));
                        postData.put("knowattitude",hashMap.get("out_fix_know_attitude"));
                        postData.put("supervisor",hashMap.get("out_fix_supervisor"));
                        String out_reach_id = hashMap.get("out_fix_id");
                        new OutReachSync(postData,out_reach_id).execute();
                    }
                }
                catch (Exception e){}
            }
            else{
                // The link is up but the lookup failed or timed out, so no upload is tried and
                // stored rows wait for the next connectivity change.
                message = "Sorry! Internet Not Work Properly";
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.fab), message, Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            }
        }
        else{
            message = "Sorry! Not connected to internet";
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.fab), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
        }
    }
    /**
     * Uploads one stored plan row. It and PlanSync2 post to the same endpoint and send their
     * replies to handlers that start the other class, so together they walk the stored plans one
     * row per request.
     */
    public class PlanSync extends AsyncTask
    {
        /**
         * result starts as null and collects the reply body line by line; response keeps the HTTP
         * status code of the request.
         */
        String result;
        int response;
        HashMap<String, String> postData = new HashMap<String, String>();
        /**
         * Local id of the row being sent; it is deleted only after the server answers with success
         * 1 or 2.
         */
        String pid;
        public PlanSync(HashMap<String, String> postData,String pid) {
            this.postData = postData;
            this.pid = pid;
        }

        /**
         * Runs on the UI thread, so runOnUiThread executes the Runnable at once and the overlay is
         * visible before the request begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (MainScreen.this!=null)
            {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadingtext.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        /**
         * Runs after doInBackground returns, so it hides the overlay even when a reply handler has
         * already hidden it.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (MainScreen.this != null) {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Runs on a worker thread: posts the form body and, on HTTP 200, reads the whole reply and
         * parses it on this same thread. Connecting and reading each time out after 15 seconds and
         * surface as IOException. The task always returns null; the outcome is carried only by the
         * database and the views.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(ApiConfig.TAG_PLAN_INSERT);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                // The body written here is already percent-encoded, so it is plain ASCII whatever
                // charset the writer uses.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(PlanSyncNetwrokWrite(postData));
                writer.flush();
                // Closing the writer finishes the request body; getResponseCode then waits for the
                // server's status line.
                writer.close();
                response = conn.getResponseCode();
                // Only status 200 is read. Any other status hides the overlay and leaves the row
                // stored, with no retry until the next connectivity event or successful upload.
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    // readLine strips line breaks, so a reply spread over several lines is joined
                    // into a single string before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }
                    reader.close();
                    conn.disconnect();
                    // result starts out null, so the text begins with "null"
                    result = String.valueOf(result).replaceFirst("null", "");
                    // Called off the UI thread, which is why the handler routes all view and
                    // database work through runOnUiThread.
                    PlanSyncResponse(result,pid);
                } else {
                    if (MainScreen.this != null) {
                        MainScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                loadingtext.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
            catch (IOException e)
            {
                // Network errors and timeouts end the chain quietly with the row still stored.
                if (MainScreen.this != null) {
                    MainScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            loadingtext.setVisibility(View.GONE);
                        }
                    });
                }
            }
            return null;
        }
    }
    /**
     * Builds a form-encoded body: each key and value is percent-encoded as UTF-8 and the pairs are
     * joined with "&". A map holding user_id "7" and outreach "a b" gives the pairs user_id=7 and
     * outreach=a+b joined by one "&", in HashMap iteration order rather than the order they were
     * put. Every value must be non-null, because URLEncoder.encode throws NullPointerException on
     * null, as when a column is missing from the row map.
     */
    public String PlanSyncNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        // first suppresses the separator before the first pair, so a one-entry map gives
        // "key=value" and an empty map gives an empty string.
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
    /**
     * Parses the reply on the worker thread. A success of 1 or 2 both delete the sent row and move
     * to the next one; any other value hides the overlay and keeps the row. A reply that is not
     * JSON, or lacks an integer success field, lands in the catch.
     */
    private void PlanSyncResponse(String result,final String delet_p)
    {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int success = jsonObject.getInt("success");
            Log.e("Plan",jsonObject.toString());
            if(success==1){
                {
                    // Deletion, the next query and execute() all happen inside this Runnable on
                    // the UI thread. AsyncTask.execute must be called from the UI thread, and
                    // deleting first makes showPlan return the next row instead of resending the
                    // one just accepted.
                    MainScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dbHelperClass.deletePlan(delet_p);
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            loadingtext.setVisibility(View.GONE);
                            ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                                    .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // The chain continues only on a mobile or Wi-Fi network; otherwise it
                            // stops here and the remaining rows wait for the next connectivity
                            // event.
                            if (activeNetwork != null ) {
                                if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                                {
                                    try
                                    {
                                        // When no rows are left, a null result skips the upload
                                        // and an empty list makes get(0) throw into the swallowed
                                        // catch; either way the chain ends.
                                        if (dbHelperClass.showPlan()!=null)
                                        {
                                            ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showPlan();
                                            HashMap<String,String> hashMap = arrayList.get(0);
                                            HashMap<String,String> postData = new HashMap<>();
                                            postData.put("user_id",hashMap.get("plan_user_id"));
                                            postData.put("visit_type",hashMap.get("plan_type"));
                                            postData.put("date",hashMap.get("plan_date"));
                                            postData.put("district_id",hashMap.get("plan_district"));
                                            postData.put("uc_id",hashMap.get("plan_u_council"));
                                            postData.put("epi_id",hashMap.get("plan_fix_epi"));
                                            postData.put("outreach",hashMap.get("plan_outreach"));
                                            postData.put("latitude",hashMap.get("plan_latitude"));
                                            postData.put("longitude",hashMap.get("plan_longitude"));
                                            String p_id = hashMap.get("plan_id");
                                            // Starts the partner class, which posts the next row
                                            // and whose reply handler starts PlanSync again.
                                            new PlanSync2(postData,p_id).execute();
                                        }
                                    }
                                    catch (Exception e){}
                                }
                            }
                        }
                    });
                }
            }
            else if(success==2){
                // success 2 takes exactly the same steps as success 1: delete the sent row, hide
                // the overlay and start PlanSync2 with the next stored plan.
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dbHelperClass.deletePlan(delet_p);
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                        ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                                .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null ) {
                            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                            {
                                try
                                {
                                    if (dbHelperClass.showPlan()!=null)
                                    {
                                        ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showPlan();
                                        HashMap<String,String> hashMap = arrayList.get(0);
                                        HashMap<String,String> postData = new HashMap<>();
                                        postData.put("user_id",hashMap.get("plan_user_id"));
                                        postData.put("visit_type",hashMap.get("plan_type"));
                                        postData.put("date",hashMap.get("plan_date"));
                                        postData.put("district_id",hashMap.get("plan_district"));
                                        postData.put("uc_id",hashMap.get("plan_u_council"));
                                        postData.put("epi_id",hashMap.get("plan_fix_epi"));
                                        postData.put("outreach",hashMap.get("plan_outreach"));
                                        postData.put("latitude",hashMap.get("plan_latitude"));
                                        postData.put("longitude",hashMap.get("plan_longitude"));
                                        String p_id = hashMap.get("plan_id");
                                        new PlanSync2(postData,p_id).execute();
                                    }
                                }
                                catch (Exception e){}
                            }
                        }
                    }
                });
            }
            else{
                // Any other success value counts as rejected: the overlay is hidden and the row
                // stays stored for a later attempt.
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }
        catch (JSONException e) {
            // The reply was not JSON, or success was missing or not an integer; only the progress
            // views are hidden and the row is kept.
            MainScreen.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Same request and overlay handling as PlanSync; the difference is that its reply goes to
     * PlanSync2Response, which starts PlanSync for the next row.
     */
    public class PlanSync2 extends AsyncTask
    {
        String result;
        int response;
        HashMap<String, String> postData = new HashMap<String, String>();
        String pid;

        public PlanSync2(HashMap<String, String> postData,String pid) {
            this.postData = postData;
            this.pid = pid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (MainScreen.this!=null)
            {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadingtext.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (MainScreen.this != null) {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Posts this task's own postData to the same endpoint as PlanSync, with the same 15-second
         * timeouts and the same 200-only reply handling.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(ApiConfig.TAG_PLAN_INSERT);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(PlanSync2NetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }
                    reader.close();
                    conn.disconnect();
                    // result starts out null, so the text begins with "null"
                    result = String.valueOf(result).replaceFirst("null", "");
                    // Hands the cleaned reply text and this row's id to PlanSync2Response, still
                    // on the worker thread.
                    PlanSync2Response(result,pid);
                } else {
                    if (MainScreen.this != null) {
                        MainScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                loadingtext.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
            catch (IOException e)
            {
                if (MainScreen.this != null) {
                    MainScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            loadingtext.setVisibility(View.GONE);
                        }
                    });
                }
            }
            return null;
        }
    }
    /**
     * Encodes in the same way as PlanSyncNetwrokWrite: UTF-8 percent-encoding, pairs joined by
     * "&", and every value must be non-null.
     */
    public String PlanSync2NetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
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
    /**
     * Matches PlanSyncResponse: success 1 or 2 deletes delet_p and starts PlanSync for the next
     * stored plan, so the two handlers keep taking turns until rows run out, the network is
     * neither mobile nor Wi-Fi, a request fails or a reply is rejected.
     */
    private void PlanSync2Response(String result,final String delet_p)
    {
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final int success = jsonObject.getInt("success");
            Log.e("Plan",jsonObject.toString());
            if(success==1){
               MainScreen.this.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       dbHelperClass.deletePlan(delet_p);
                       prgress_layout.setVisibility(View.GONE);
                       progressBar.setVisibility(View.GONE);
                       loadingtext.setVisibility(View.GONE);
                       ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                               .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                       NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                       if (activeNetwork != null ) {
                           if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                           {
                               try
                               {
                                   if (dbHelperClass.showPlan()!=null)
                                   {
                                       ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showPlan();
                                       HashMap<String,String> hashMap = arrayList.get(0);
                                       HashMap<String,String> postData = new HashMap<>();
                                       postData.put("user_id",hashMap.get("plan_user_id"));
                                       postData.put("visit_type",hashMap.get("plan_type"));
                                       postData.put("date",hashMap.get("plan_date"));
                                       postData.put("district_id",hashMap.get("plan_district"));
                                       postData.put("uc_id",hashMap.get("plan_u_council"));
                                       postData.put("epi_id",hashMap.get("plan_fix_epi"));
                                       postData.put("outreach",hashMap.get("plan_outreach"));
                                       postData.put("latitude",hashMap.get("plan_latitude"));
                                       postData.put("longitude",hashMap.get("plan_longitude"));
                                       String p_id = hashMap.get("plan_id");
                                       // Back to the first class of the pair; from here the cycle
                                       // repeats one row further down the stored plans.
                                       new PlanSync(postData,p_id).execute();
                                   }
                               }
                               catch (Exception e){}
                           }
                       }
                   }
               });
            }
            else if(success==2){
               // success 2 again matches success 1, deleting the row and passing the next plan row
               // to PlanSync.
               MainScreen.this.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       dbHelperClass.deletePlan(delet_p);
                       prgress_layout.setVisibility(View.GONE);
                       progressBar.setVisibility(View.GONE);
                       loadingtext.setVisibility(View.GONE);
                       ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                               .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                       NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                       if (activeNetwork != null ) {
                           if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                           {
                               try
                               {
                                   if (dbHelperClass.showPlan()!=null)
                                   {
                                       ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showPlan();
                                       HashMap<String,String> hashMap = arrayList.get(0);
                                       HashMap<String,String> postData = new HashMap<>();
                                       postData.put("user_id",hashMap.get("plan_user_id"));
                                       postData.put("visit_type",hashMap.get("plan_type"));
                                       postData.put("date",hashMap.get("plan_date"));
                                       postData.put("district_id",hashMap.get("plan_district"));
                                       postData.put("uc_id",hashMap.get("plan_u_council"));
                                       postData.put("epi_id",hashMap.get("plan_fix_epi"));
                                       postData.put("outreach",hashMap.get("plan_outreach"));
                                       postData.put("latitude",hashMap.get("plan_latitude"));
                                       postData.put("longitude",hashMap.get("plan_longitude"));
                                       String p_id = hashMap.get("plan_id");
                                       new PlanSync(postData,p_id).execute();
                                   }
                               }
                               catch (Exception e){}
                           }
                       }
                   }
               });
            }
            else{
               MainScreen.this.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       prgress_layout.setVisibility(View.GONE);
                       progressBar.setVisibility(View.GONE);
                       loadingtext.setVisibility(View.GONE);
                   }
               });
            }
        }
        catch (JSONException e) {
            MainScreen.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Uploads one stored outreach row to the outreach endpoint; it takes turns with OutReachSync2
     * the way PlanSync does with PlanSync2.
     */
    public class OutReachSync extends AsyncTask
    {
        String result;
        int response;
        HashMap<String, String> postData = new HashMap<String, String>();
        /**
         * Local outreach id, deleted once the server replies with success 1; any other reply
         * leaves the row in place.
         */
        String o_id;
        public OutReachSync(HashMap<String, String> postData, String o_id) {
            this.postData = postData;
            this.o_id = o_id;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (MainScreen.this!=null)
            {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadingtext.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (MainScreen.this != null) {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Same request steps as PlanSync, but failures are also logged: the status code on a
         * non-200 reply and the exception text on IOException.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(ApiConfig.TAG_OUTREACH_CHECKED_EPI);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(OutReachSyncNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }
                    reader.close();
                    conn.disconnect();
                    // result starts out null, so the text begins with "null"
                    result = String.valueOf(result).replaceFirst("null", "");
                    OutReachSyncResponse(result,o_id);
                } else {
                    if (MainScreen.this != null) {
                        // Logs the non-200 status before hiding the overlay, so failed uploads can
                        // be told apart from empty queues in the log.
                        Log.e("Exe",""+response);

                        MainScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                loadingtext.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
            catch (IOException e)
            {
                Log.e("Exe",e.toString());
                if (MainScreen.this != null) {
                    MainScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            loadingtext.setVisibility(View.GONE);
                        }
                    });
                }
            }
            return null;
        }
    }
    /**
     * Encodes in the same way as the plan body builders; all eleven outreach values must be
     * non-null or encode throws.
     */
    public String OutReachSyncNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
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
    /**
     * Unlike the plan handlers, only success 1 deletes the row and continues; every other value,
     * including 2, hides the overlay and keeps the row stored.
     */
    private void OutReachSyncResponse(String result,final String out_reach_id)
    {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int success = jsonObject.getInt("success");
            Log.e("OutReach",jsonObject.toString());
            if(success==1){
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deleted before the next query so that showKeyOutreachEpi returns a
                        // different first row rather than the one just accepted.
                        dbHelperClass.deleteOutReach(out_reach_id);
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                        ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                                .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null ) {
                            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                            {
                                try
                                {
                                    if (dbHelperClass.showKeyOutreachEpi()!=null)
                                    {
                                        ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showKeyOutreachEpi();
                                        HashMap<String,String> hashMap = arrayList.get(0);
                                        HashMap<String,String> postData = new HashMap<>();
                                        postData.put("user_id",hashMap.get("out_fix_user_id"));
                                        postData.put("date",hashMap.get("out_fix_date"));
                                        postData.put("plan_id",hashMap.get("out_fix_plan_id"));
                                        postData.put("latitude",hashMap.get("out_fix_latitude"));
                                        postData.put("longitude",hashMap.get("out_fix_longitude"));
                                        postData.put("detail",hashMap.get("out_fix_detail"));
                                        postData.put("dataepi",hashMap.get("out_fix_data_api"));
                                        postData.put("dataoutsession",hashMap.get("out_fix_data_outsesssion"));
                                        postData.put("datastock",hashMap.get("out_fix_data_stock"));
                                        postData.put("knowattitude",hashMap.get("out_fix_know_attitude"));
                                        postData.put("supervisor",hashMap.get("out_fix_supervisor"));
                                        // This local shadows the parameter out_reach_id inside the
                                        // Runnable. The delete above still used the parameter,
                                        // because the local's scope starts here; from this point
                                        // the name holds the next row's id.
                                        String out_reach_id = hashMap.get("out_fix_id");
                                        // Starts OutReachSync2 with the next row; its handler
                                        // starts OutReachSync again, continuing the cycle.
                                        new OutReachSync2(postData,out_reach_id).execute();
                                    }
                                }
                                catch (Exception e){}
                            }
                        }
                    }
                });
            }
            else{
                // Any success other than 1 stops the outreach chain with the row still stored.
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }
        catch (JSONException e) {
            // The reply was not JSON or success was not an integer: the error is logged, all three
            // progress views are hidden and the row is kept.
            Log.e("OutReach",e.toString());
            MainScreen.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadingtext.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Same as OutReachSync except that its reply goes to OutReachSync2Response, which starts
     * OutReachSync for the next row.
     */
    public class OutReachSync2 extends AsyncTask
    {
        String result;
        int response;
        HashMap<String, String> postData = new HashMap<String, String>();
        String o_id;
        public OutReachSync2(HashMap<String, String> postData,String o_id) {
            this.postData = postData;
            this.o_id = o_id;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (MainScreen.this!=null)
            {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadingtext.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (MainScreen.this != null) {
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Posts to the outreach endpoint with the same timeouts, logging and 200-only handling as
         * OutReachSync.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL(ApiConfig.TAG_OUTREACH_CHECKED_EPI);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(OutReachSync2NetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }
                    reader.close();
                    conn.disconnect();
                    // result starts out null, so the text begins with "null"
                    result = String.valueOf(result).replaceFirst("null", "");
                    OutReachSync2Response(result,o_id);
                } else {
                    if (MainScreen.this != null) {
                        // Logs the non-200 status code before the overlay is hidden; the row
                        // remains stored.
                        Log.e("Exe",""+response);

                        MainScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                loadingtext.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
            catch (IOException e)
            {
                Log.e("Exe",e.toString());
                if (MainScreen.this != null) {
                    MainScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            loadingtext.setVisibility(View.GONE);
                        }
                    });
                }
            }
            return null;
        }
    }
    /**
     * Encodes in the same way as OutReachSyncNetwrokWrite; null values throw.
     */
    public String OutReachSync2NetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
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
    /**
     * Matches OutReachSyncResponse: only success 1 deletes the row and starts OutReachSync with
     * the next one, and the same shadowing of out_reach_id applies inside the Runnable.
     */
    private void OutReachSync2Response(String result,final String out_reach_id)
    {
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final int success = jsonObject.getInt("success");
            Log.e("OutReach",jsonObject.toString());
            if(success==1){
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletion comes first so the following query moves on to a different row.
                        dbHelperClass.deleteOutReach(out_reach_id);
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                        ConnectivityManager cm = (ConnectivityManager) MainScreen.this.getApplicationContext()
                                .getSystemService(MainScreen.this.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if (activeNetwork != null ) {
                            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                            {
                                try
                                {
                                    if (dbHelperClass.showKeyOutreachEpi()!=null)
                                    {
                                        ArrayList<HashMap<String,String>> arrayList = dbHelperClass.showKeyOutreachEpi();
                                        HashMap<String,String> hashMap = arrayList.get(0);
                                        HashMap<String,String> postData = new HashMap<>();
                                        postData.put("user_id",hashMap.get("out_fix_user_id"));
                                        postData.put("date",hashMap.get("out_fix_date"));
                                        postData.put("plan_id",hashMap.get("out_fix_plan_id"));
                                        postData.put("latitude",hashMap.get("out_fix_latitude"));
                                        postData.put("longitude",hashMap.get("out_fix_longitude"));
                                        postData.put("detail",hashMap.get("out_fix_detail"));
                                        postData.put("dataepi",hashMap.get("out_fix_data_api"));
                                        postData.put("dataoutsession",hashMap.get("out_fix_data_outsesssion"));
                                        postData.put("datastock",hashMap.get("out_fix_data_stock"));
                                        postData.put("knowattitude",hashMap.get("out_fix_know_attitude"));
                                        postData.put("supervisor",hashMap.get("out_fix_supervisor"));
                                        String out_reach_id = hashMap.get("out_fix_id");
                                        // Back to the first outreach class, one row further on.
                                        new OutReachSync(postData,out_reach_id).execute();
                                    }
                                }
                                catch (Exception e){}
                            }
                        }
                    }
                });
            }
            else{
                // Rejected reply: the row stays stored and the outreach chain ends here.
                MainScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadingtext.setVisibility(View.GONE);
                    }
                });
            }
        }
        catch (JSONException e) {
            Log.e("OutReach",e.toString());
            MainScreen.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadingtext.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Downloads the user's plans without using the overlay: there is no UI work before or after,
     * and a non-200 status or IOException ends it silently, leaving the stored plans as they were.
     */
    public class GetPlanFromServer extends AsyncTask
    {
        String result;
        int response;
        /**
         * Replaced by the constructor's map, which carries only user_id.
         */
        HashMap<String, String> postData = new HashMap<String, String>();

        public GetPlanFromServer(HashMap<String, String> postData) {
            this.postData = postData;
        }

        /**
         * Neither callback does any work, so the user sees no progress or result for the download
         * apart from badge counts on a later onCreate.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Posts the user id to the plan-listing endpoint with the same 15-second connect
                // and read timeouts as the uploads.
                URL url = new URL(ApiConfig.TAG_ALL_PLAN_USER_LISTING);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000 /*milliseconds*/);
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(GetPlanFromServerNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                // Other statuses are ignored with no logging, and the stored plans stay untouched.
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result = result + line;
                    }
                    reader.close();
                    conn.disconnect();
                    // result starts out null, so the text begins with "null"
                    result = String.valueOf(result).replaceFirst("null", "");
                    // Parsing and all database writes for the download happen on this worker
                    // thread.
                    GetPlanFromServerResponse(result);
                }
            }
            catch (IOException e)
            {

            }
            return null;
        }
    }
    /**
     * Encodes in the same way as the upload body builders; here it encodes the single user_id
     * pair.
     */
    public String GetPlanFromServerNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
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
    /**
     * Only success 1 touches the table; any other value, or a reply that is not JSON, leaves the
     * stored plans as they are. The raw reply is logged before success is read.
     */
    private void GetPlanFromServerResponse(String result)
    {
        try {
            JSONObject jsonObject = new JSONObject(result);
            Log.e("MORGAN",result.toString());
            int success = jsonObject.getInt("success");
            if (success ==1)
            {
                // The table is cleared before the array is read, so a reply with success 1 but no
                // visit_plan leaves it empty. A JSONException partway through keeps only the
                // entries before it: with three entries and the second one broken, one row
                // remains.
                dbHelperClass.deleteUserPlan();
                JSONArray jsonArray = jsonObject.getJSONArray("visit_plan");
                for(int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // getString throws JSONException when any of the seven keys is missing, which
                    // ends the loop at that entry.
                    String date = obj.getString("date");
                    String visit_type = obj.getString("visit_type");
                    String district = obj.getString("district");
                    String uc_id = obj.getString("uc_id");
                    String epi_id = obj.getString("epi_id");
                    String epi_addres = obj.getString("epi_addres");
                    String plan_id = obj.getString("plan_id");
                    // Server keys are renamed for the database helper: district becomes dis_id,
                    // uc_id becomes u_id and epi_addres becomes epi_address; the other four keep
                    // their names.
                    HashMap<String,String> pl = new HashMap<>();
                    pl.put("plan_id",plan_id);
                    pl.put("date",date);
                    pl.put("visit_type",visit_type);
                    pl.put("dis_id",district);
                    pl.put("u_id",uc_id);
                    pl.put("epi_id",epi_id);
                    pl.put("epi_address",epi_addres);
                    dbHelperClass.addUserPlan(pl);
                }
            }
        }
        catch (JSONException e){}
    }
    /**
     * Closes this screen when the preferences file named by statusConst holds a status other than
     * "No".
     */
    public void status(){
        // getString returns the fallback "No" when the key is absent, so a fresh install keeps the
        // screen open. A stored "Yes", or any other text, even "no" in lower case since equals is
        // case-sensitive, finishes the activity.
        shareStatus = getApplicationContext().getSharedPreferences(MainScreen.statusConst, MODE_PRIVATE);
        String status = shareStatus.getString("status", "No");
        if(!(status.equals("No"))){
            finish();
        }
    }
    /**
     * Hands this activity to MyApplication as the connectivity listener each time it comes to the
     * front, including after returning from any tile's screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }
    /**
     * Every change reported through the listener goes to showSnack. With a connection, showSnack
     * first runs the lookup of up to 1000 ms on the calling thread and only then may start the
     * upload chains.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }
}
