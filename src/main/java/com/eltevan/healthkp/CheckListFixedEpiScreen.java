/*
 * Runs a nine-step inspection checklist as one activity. A static step counter decides which
 * fragment the forward button checks, which HashMap receives its answers, and which fragment
 * replaces it on the back stack. On the last step, send wraps each collected map in a one-element
 * list and turns it into JSON with Gson. It then posts it as a URL-encoded form with the user id,
 * plan id, date and latest coordinates. With no Wi-Fi or mobile connection, a reply other than
 * HTTP 200 with success 1, or a failed request, a dialog offers to store the same map plus file
 * paths through DBHelperClass instead. Alongside, a Play services client keeps the latest location
 * in two fields, and a background status request stores a preference value that makes later
 * launches close at once unless it reads "No".
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.FixedEpiModule.Data_Recording_Fixed_Epi_Fragement;
import com.eltevan.healthkp.FixedEpiModule.Detail_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Functionality_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Human_Resource_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Knowledgae_Attitude_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Micro_Planing_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Stock_Avaliablity_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Supervisor_Remaarks_Fixed_Epi_Fragment;
import com.eltevan.healthkp.FixedEpiModule.Vaccine_Management_Fixed_Epi_Fragment;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

/**
 * Serves as its own Play services connection callback, settings-result callback and location
 * listener, so the client built in onCreate and the settings check report straight back to this
 * activity. The per-step maps are fields because the forward handler fills them one step at a
 * time, and the send and local-save handlers read all of them at the end.
 */
public class CheckListFixedEpiScreen extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * forward, backward and send are the navigation buttons whose visibility follows count; lin is
     * the view every Snackbar message is attached to.
     */
    RelativeLayout forward,backward,send,lin;
    /**
     * Values from the launching intent, handed unchanged to the first fragment as its arguments;
     * getStringExtra gives null for any extra that was not supplied.
     */
    String dis,uc,fe;
    /**
     * Taken from the launching intent and sent as plan_id; no fragment receives it.
     */
    String p_id;

    /**
     * Request body built by the send handler, kept as a field so the local-save dialog callbacks
     * can add file paths to the same map after send has returned.
     */
    HashMap<String,String>map;
    /**
     * Overlay shown while the checklist upload runs and hidden again by onPostExecute or by
     * whichever dialog the outcome produces.
     */
    RelativeLayout prgress_layout;
    ProgressBar progressBar;
    /**
     * One map per checklist step, each replaced as a whole by that step fragment's storeData
     * result when forward passes the step; they start empty, so a step never passed still
     * serializes as an empty JSON object.
     */
    HashMap<String, String>detail=new HashMap<>();
    HashMap<String, String>functionality=new HashMap<>();
    HashMap<String, String>human=new HashMap<>();
    HashMap<String, String>micro=new HashMap<>();
    HashMap<String, String>vaccine=new HashMap<>();
    HashMap<String, String>stock=new HashMap<>();
    HashMap<String, String>datarecording=new HashMap<>();
    HashMap<String, String>knowledage=new HashMap<>();
    HashMap<String, String>supervisor=new HashMap<>();
    /**
     * File names and paths from the vaccine step's getFileInfo, or the blanks CaseClosed writes;
     * only the local-save handlers copy its filepath entries into the request map.
     */
    HashMap<String, String>fileinfo=new HashMap<>();



    /**
     * Current step, from 1 for the detail fragment to 9 for supervisor remarks. It is static, so
     * it outlives the instance: onCreate expects 0 and raises it to 1, and onDestroy and every
     * dialog OK button set it back to 0.
     */
    static int count;
    /**
     * Preferences file named by statusConst, holding the "status" value written by addStatus and
     * checked by status().
     */
    SharedPreferences shareStatus;
    SharedPreferences.Editor editorStatus;
    public static final String statusConst = "s_pref";
    //Location
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Coordinates sent with the checklist; they stay 0.0 until onConnected finds a last known
     * location or onLocationChanged delivers a fix, so a submission made before any fix carries
     * "0.0" for both.
     */
    Double currentLatitude=0.0;
    Double currentLongitude=0.0;
    /**
     * Request code passed when onConnectionFailed starts a Play services resolution.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for the fine location permission prompt; onRequestPermissionsResult matches on
     * it.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Built in onCreate, connected in onResume and disconnected in onPause, so location work
     * happens only between those two callbacks.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Used both to start live updates when no last location exists and to build the settings
     * request checked in onCreate.
     */
    private LocationRequest mLocationRequest;
    /**
     * Created during field initialization with the activity as context; only the local-save OK
     * handlers use it.
     */
    DBHelperClass dbHelperClass=new DBHelperClass(this);
    /**
     * Built by buildLocationSettingsRequest and read by checkLocationSettings, so it must be set
     * before that check runs.
     */
    LocationSettingsRequest mLocationSettingsRequest ;
    /**
     * Sets things up in a fixed order: intent extras, the location client and request, the status
     * gate, the settings check, the first fragment, the status request, then the button handlers.
     * buildLocationSettingsRequest has to follow the creation of mLocationRequest, and
     * checkLocationSettings has to follow both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklistfixedepi);
//Intent
        Intent intent=getIntent();
        dis=intent.getStringExtra("dis");
        uc=intent.getStringExtra("uc");
        fe=intent.getStringExtra("fe");
        p_id=intent.getStringExtra("p_id");





        lin=(RelativeLayout)findViewById(R.id.lin);
        //Location
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Assigned here as well as in status(), so addStatus can use it when the status request
        // answers on a background thread.
        shareStatus=getApplicationContext().getSharedPreferences(statusConst, MODE_PRIVATE);

        // High accuracy with a 10 000 ms normal interval and 1 000 ms fastest interval; the same
        // request feeds the settings check and live updates.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1000);

        // status() may call finish(), but finish only schedules the close, so the rest of onCreate
        // still runs, including the location check and the network status request.
        status();
        buildLocationSettingsRequest();
        // Reads mLocationSettingsRequest from the line before; the answer arrives later in
        // onResult.
        checkLocationSettings();








        forward=(RelativeLayout)findViewById(R.id.forward);
        backward=(RelativeLayout)findViewById(R.id.backward);
        send=(RelativeLayout)findViewById(R.id.send);

        // Only the first fragment receives dis, uc and fe; every later fragment is created without
        // arguments.
        Bundle bundle=new Bundle();
        bundle.putString("dis",dis);
        bundle.putString("uc",uc);
        bundle.putString("fe",fe);

        // The detail fragment is committed without addToBackStack, so it sits at the bottom. While
        // stepping forward the back stack then holds count minus one entries; step 3, for example,
        // shows with two entries. onBackPressed relies on this.
        Detail_Fixed_Epi_Fragment ob = new Detail_Fixed_Epi_Fragment();
        ob.setArguments(bundle);
        android.support.v4.app.FragmentTransaction   transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerView, ob);
        transaction.commit();

        prgress_layout=(RelativeLayout)findViewById(R.id.prgress_layout);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);


        // The status endpoint gets the fixed form body data=data. Its answer only updates
        // preferences, and so affects later launches, because status() has already run above.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("data", "data");
        new StatusServices(data).execute();
        // Moves the shared counter from 0 to step 1, the detail fragment just committed.
        count++;


        // Each press handles the step named by count. It casts the fragment in containerView to
        // that step's type, validates it, copies its answers into the step map, replaces it with
        // the next step's fragment on the back stack, and increments count. A failed check shows a
        // Snackbar and leaves both count and the shown fragment as they were. The cast works only
        // while count matches the shown fragment, which the back handlers keep by adjusting count
        // whenever the stack pops.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count==1)
                {
                    Detail_Fixed_Epi_Fragment ob = (Detail_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    // Detail step: a failed check asks for a facility selection rather than for
                    // all fields.
                    if(ob.validaity())
                    {
                        detail=ob.storeData();
                        Log.e("Noor", detail.toString());


                        // Once a step has been pushed there is something to pop, so backward is
                        // shown from here on.
                        backward.setVisibility(View.VISIBLE);
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Functionality_Fixed_Epi_Fragment fragment = new Functionality_Fixed_Epi_Fragment();
                        transaction.replace(R.id.containerView, fragment);
                        transaction.addToBackStack("fragment");
                        transaction.commit();
                        count++;

                    }

                    else
                    {
                        Snackbar snackbar = Snackbar.make(lin, "Select HF ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();

                    }



                }

                else if(count==2)
                {
                    // The functionality step has no validity check; whatever the fragment holds is
                    // stored and the user always advances.
                    Functionality_Fixed_Epi_Fragment ob = (Functionality_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    functionality=ob.dataStore();
                    Log.e("Noor", functionality.toString());


                    backward.setVisibility(View.VISIBLE);
                    android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Human_Resource_Fixed_Epi_Fragment fragment = new Human_Resource_Fixed_Epi_Fragment();
                    transaction.replace(R.id.containerView, fragment);
                    transaction.addToBackStack("fragment");
                    transaction.commit();
                    count++;
                }

                else if(count==3)
                {
                    // Human resource step: answers are copied only after validaity passes, then
                    // micro planning is pushed and count becomes 4.
                    Human_Resource_Fixed_Epi_Fragment ob = (Human_Resource_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    if(ob.validaity())
                    {
                        human=ob.storeData();
                        Log.e("Noor", human.toString());
                        backward.setVisibility(View.VISIBLE);
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Micro_Planing_Fixed_Epi_Fragment fragment = new Micro_Planing_Fixed_Epi_Fragment();
                        transaction.replace(R.id.containerView, fragment);
                        transaction.addToBackStack("fragment");
                        transaction.commit();
                        count++;
                    }
                    else
                    {

                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();
                    }
                }
                else if(count==4)
                {
                    // Micro planning step: on success vaccine management is pushed and count
                    // becomes 5.
                    Micro_Planing_Fixed_Epi_Fragment ob = (Micro_Planing_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    if(ob.validaity())
                    {
                        micro=ob.storeData();
                        Log.e("Noor", micro.toString());


                        backward.setVisibility(View.VISIBLE);
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Vaccine_Management_Fixed_Epi_Fragment fragment = new Vaccine_Management_Fixed_Epi_Fragment();
                        transaction.replace(R.id.containerView, fragment);
                        transaction.addToBackStack("fragment");
                        transaction.commit();
                        count++;
                    }
                    else
                    {

                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();


                    }

                }

                else if(count==5)
                {
                    // Vaccine step has two gates in order, field validity and then validatefile,
                    // each with its own message. The step map and fileinfo are taken only when
                    // both pass.
                    Vaccine_Management_Fixed_Epi_Fragment ob = (Vaccine_Management_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    if(ob.validaity())
                    {

                        if(ob.validatefile())
                        {

                            vaccine=ob.storeData();
                            // fileinfo is captured only here or by CaseClosed. The upload request
                            // does not include it; only local saving copies its paths.
                            fileinfo=ob.getFileInfo();
                            Log.e("Noor", vaccine.toString());
                            Log.e("Sami", fileinfo.toString());

                            backward.setVisibility(View.VISIBLE);
                            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            Stock_Avaliablity_Fixed_Epi_Fragment fragment = new Stock_Avaliablity_Fixed_Epi_Fragment();
                            transaction.replace(R.id.containerView, fragment);
                            transaction.addToBackStack("fragment");
                            transaction.commit();
                            count++;

                        }

                        else

                        {
                            Snackbar snackbar = Snackbar.make(lin, "Upload Pdf Report...", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                            snackbar.show();
                        }

                    }
                    else
                    {

                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();
                    }

                }

                else if(count==6)
                {
                    // Stock step checks through validate() instead of validaity(); on success data
                    // recording is pushed and count becomes 7.
                    Stock_Avaliablity_Fixed_Epi_Fragment ob = (Stock_Avaliablity_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    if(ob.validate())
                    {
                        stock=ob.storeData();
                        Log.e("Noor", stock.toString());

                        backward.setVisibility(View.VISIBLE);
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Data_Recording_Fixed_Epi_Fragement fragment = new Data_Recording_Fixed_Epi_Fragement();
                        transaction.replace(R.id.containerView, fragment);
                        transaction.addToBackStack("fragment");
                        transaction.commit();
                        count++;
                    }
                    else
                    {

                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();


                    }

                }

                else if(count==7)
                {
                    // Data recording step: on success the knowledge and attitude fragment is
                    // pushed and count becomes 8.
                    Data_Recording_Fixed_Epi_Fragement ob = (Data_Recording_Fixed_Epi_Fragement) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    if(ob.validaity())
                    {
                        datarecording=ob.storeData();
                        Log.e("Noor", datarecording.toString());


                        backward.setVisibility(View.VISIBLE);
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Knowledgae_Attitude_Fixed_Epi_Fragment fragment = new Knowledgae_Attitude_Fixed_Epi_Fragment();
                        transaction.replace(R.id.containerView, fragment);
                        transaction.addToBackStack("fragment");
                        transaction.commit();
                        count++;
                    }
                    else
                    {


                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();
                    }


                  

                }

                else if(count==8)
                {
                    // Last forward step. After storing the knowledge answers it swaps forward for
                    // send, so the supervisor remarks fragment at count 9 can only be completed by
                    // send.
                    Knowledgae_Attitude_Fixed_Epi_Fragment ob = (Knowledgae_Attitude_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    if(ob.validaity())
                    {
                        knowledage=ob.storeData();
                        Log.e("Noor", knowledage.toString());



                        backward.setVisibility(View.VISIBLE);
                        forward.setVisibility(View.GONE);
                        send.setVisibility(View.VISIBLE);

                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Supervisor_Remaarks_Fixed_Epi_Fragment fragment = new Supervisor_Remaarks_Fixed_Epi_Fragment();
                        transaction.replace(R.id.containerView, fragment);
                        transaction.addToBackStack("fragment");
                        transaction.commit();
                        count++;
                    }
                    else
                    {
                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();



                    }

                }

            }
        });
        // Decrements count first so it names the step about to be shown, sets the buttons for that
        // step, then pops one entry through the superclass's onBackPressed. This bypasses this
        // class's override, which would recompute count. Example: at count 9 a press makes count
        // 8, brings back forward, hides send and pops to the knowledge fragment.
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                count--;
                // Back on the detail step there is nothing left to pop, so backward is hidden.
                if(count==1)
                {
                    backward.setVisibility(View.GONE);
                }

                else if(count==8)
                {
                    // Leaving the remarks step restores forward and hides send, undoing what the
                    // count 8 forward branch did.
                    forward.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                }
                CheckListFixedEpiScreen.super.onBackPressed();
            }
        });
        // Validates the supervisor remarks, assembles the whole submission from the step maps, and
        // chooses between upload and local save by the active connection type.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Supervisor_Remaarks_Fixed_Epi_Fragment ob = (Supervisor_Remaarks_Fixed_Epi_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                if(ob.validaity())
                {
                    // Remarks are the only answers taken at send time; every other step map
                    // already holds what forward stored.
                    supervisor=ob.storeData();

                    Log.e("Noor",supervisor.toString());

                    Login_Prefrences.init(CheckListFixedEpiScreen.this);
                    // "no user" is passed as the fallback for a missing login_id and is then sent
                    // as user_id.
                    String user_id_str= Login_Prefrences.read("login_id", "no user");

                    Gson g = new GsonBuilder().create();

                    // Each step map is wrapped in a one-element list, so Gson emits a JSON array
                    // holding one object; for example a detail map {hf=12} becomes [{"hf":"12"}].
                    ArrayList<HashMap<String,String>>detail_list=new ArrayList<>();
                    detail_list.add(detail);

                    ArrayList<HashMap<String,String>>f_list=new ArrayList<>();
                    f_list.add(functionality);

                    ArrayList<HashMap<String,String>>h_list=new ArrayList<>();
                    h_list.add(human);
                    ArrayList<HashMap<String,String>>m_list=new ArrayList<>();
                    m_list.add(micro);

                    ArrayList<HashMap<String,String>>v_list=new ArrayList<>();
                    v_list.add(vaccine);

                    ArrayList<HashMap<String,String>>s_list=new ArrayList<>();
                    s_list.add(stock);

                    ArrayList<HashMap<String,String>>d_list=new ArrayList<>();
                    d_list.add(datarecording);

                    ArrayList<HashMap<String,String>>k_list=new ArrayList<>();
                    k_list.add(knowledage);

                    ArrayList<HashMap<String,String>>superv_list=new ArrayList<>();
                    superv_list.add(supervisor);




                    //Json
                    String json_detail= g.toJson(detail_list);
                    String json_functionality= g.toJson(f_list);
                    String json_human= g.toJson(h_list);
                    String json_micro= g.toJson(m_list);
                    String json_vaccine= g.toJson(v_list);
                    String json_stock= g.toJson(s_list);
                    String json_datarecodrig= g.toJson(d_list);
                    String json_knowledge= g.toJson(k_list);
                    String json_supervisor= g.toJson(superv_list);


                    //Date
                    Calendar cal = Calendar.getInstance();
                    // The date is the device's current local day in zero-padded year-month-day
                    // form, taken at the moment send is pressed.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String formatted=sdf.format(cal.getTime());
                 
                 
                 
                 
                    // A fresh map on every send, so a second attempt does not carry file paths
                    // added by an earlier local-save handler.
                    map = new HashMap<String, String>();

                    map.put("user_id", user_id_str);
                    map.put("plan_id", p_id);
                    map.put("date", formatted);
                    // String concatenation turns the Double into text, for example 0.0 when no fix
                    // has arrived yet.
                    map.put("latitude", currentLatitude + "");
                    map.put("longitude", currentLongitude + "");
                    map.put("detail", json_detail);
                    map.put("functionality", json_functionality);
                    map.put("human", json_human);
                    map.put("micro", json_micro);
                    map.put("vaccine", json_vaccine);
                    map.put("stock", json_stock);
                    map.put("datarecording", json_datarecodrig);
                    map.put("knowledage", json_knowledge);
                    map.put("supervisor", json_supervisor);


                    // getActiveNetworkInfo returns null when no network is active. That case and
                    // any type other than Wi-Fi or mobile both lead to the local-save dialog
                    // instead of CheckListServices.
                    ConnectivityManager cm =(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                    if (activeNetwork != null) { // connected to the internet

                        // Only these two connection types start the upload; CheckListServices
                        // receives the map field itself, not a copy.
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // connected to wifi/mobile net

                            new CheckListServices(map).execute();
                        }
                        else
                        {
                            // other network types: offer to save locally
                            final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            // The dialog cannot be cancelled, so OK is the only way out, and OK
                            // saves locally and closes the activity.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog);
                            // 0x7F000000 is black at roughly half opacity, dimming the screen
                            // behind the dialog.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                            ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                            TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                            TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                            dialog_icon.setImageResource(R.drawable.nointer);
                            dialog_title.setText("Internet not Available");
                            dialog_text.setText("No Internet Connection\nTry to Save it Locally");
                            Button ok=(Button)dialog.findViewById(R.id.ok);
                            ok.setText("Ok");
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // OK resets count for the next checklist, adds filepath
                                    // through filepath10 from fileinfo, stores the map and
                                    // finishes. A key absent from fileinfo makes HashMap.get
                                    // return null, so that entry is stored with a null value.
                                    count=0;
                                    map.put("filepath",fileinfo.get("filepath"));
                                    map.put("filepath2",fileinfo.get("filepath2"));
                                    map.put("filepath3",fileinfo.get("filepath3"));
                                    map.put("filepath4",fileinfo.get("filepath4"));
                                    map.put("filepath5",fileinfo.get("filepath5"));
                                    map.put("filepath6",fileinfo.get("filepath6"));
                                    map.put("filepath7",fileinfo.get("filepath7"));
                                    map.put("filepath8",fileinfo.get("filepath8"));
                                    map.put("filepath9",fileinfo.get("filepath9"));
                                    map.put("filepath10",fileinfo.get("filepath10"));
                                    // Local save receives the same keys the upload sends plus the
                                    // ten file paths.
                                    dbHelperClass.addCheckVisitFixedEpi(map);
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }

                    else
                    {
                        // No active network at all: the same dialog and save path as the
                        // other-network branch above.
                        final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                        dialog_icon.setImageResource(R.drawable.nointer);
                        dialog_title.setText("Internet not Available");
                        dialog_text.setText("No Internet Connection\nTry to Save it Locally");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same OK behaviour as the other local-save dialogs: reset count,
                                // copy the ten paths, store, close.
                                count=0;
                                map.put("filepath",fileinfo.get("filepath"));
                                map.put("filepath2",fileinfo.get("filepath2"));
                                map.put("filepath3",fileinfo.get("filepath3"));
                                map.put("filepath4",fileinfo.get("filepath4"));
                                map.put("filepath5",fileinfo.get("filepath5"));
                                map.put("filepath6",fileinfo.get("filepath6"));
                                map.put("filepath7",fileinfo.get("filepath7"));
                                map.put("filepath8",fileinfo.get("filepath8"));
                                map.put("filepath9",fileinfo.get("filepath9"));
                                map.put("filepath10",fileinfo.get("filepath10"));
                                dbHelperClass.addCheckVisitFixedEpi(map);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();

                    }



                }
                else
                {
                    Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                    snackbar.show();
                }
            }
        });

        


    }
    
    
    
    
    /**
     * Jumps the buttons to the final state: backward and forward are hidden, send is shown, and
     * count is set to 8. The fragment in containerView is not changed here, and send casts
     * whatever it finds there to the supervisor remarks fragment, so that fragment must be showing
     * before send is pressed.
     */
    public void UIClosed()
    {
        backward.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);
        count=8;

    }
    
    /**
     * Marks the facility closed and fills the functionality, human, micro, vaccine, stock, data
     * recording and knowledge maps and fileinfo with blank strings for a fixed set of keys. The
     * submission and local save still carry those keys. It writes into the maps currently held,
     * and a later storeData on forward replaces a whole map and drops these entries.
     */
    public void CaseClosed()
    {

        // "Closed" under status is the only non-blank value this method writes.
        functionality.put("status","Closed");

        functionality.put("building","");
        functionality.put("electricity","");
        functionality.put("backup","");

        // Five blank human resource fields, written whether or not the map already has answers for
        // them.
        human.put("posted", "");
        human.put("present", "");
        human.put("train", "");
        human.put("providing", "");
        human.put("attach","");

        // Blank paths here become the filepath entries the local-save handlers copy into the
        // request map, so none of them ends up null.
        fileinfo.put("filename", "");
        fileinfo.put("filepath", "");

        fileinfo.put("filename2", "");
        fileinfo.put("filepath2", "");

        fileinfo.put("filename3", "");
        fileinfo.put("filepath3", "");

        fileinfo.put("filename4", "");
        fileinfo.put("filepath4", "");

        fileinfo.put("filename5", "");
        fileinfo.put("filepath5","");


        fileinfo.put("filename6", "");
        fileinfo.put("filepath6", "");


        fileinfo.put("filename7", "");
        fileinfo.put("filepath7", "");


        fileinfo.put("filename8", "");
        fileinfo.put("filepath8", "");


        fileinfo.put("filename9", "");
        fileinfo.put("filepath9", "");

        fileinfo.put("filename10", "");
        fileinfo.put("filepath10","");

        // Micro planning blanks, including both seekbar fields.
        micro.put("ucgroup", "");

        micro.put("tpgroup", "");

        micro.put("outgroup", "");

        micro.put("motorgroup", "");

        micro.put("mobilegroup", "");

        micro.put("currentoutreachgroup", "");
        micro.put("out_seekbar", "");
        micro.put("out_cond_seekbar", "");

        //Group Values
        vaccine.put("a_value", "");
        // The same f_value key is written twice with the same blank, so the map ends up with one
        // entry for it.
        vaccine.put("f_value", "");
        vaccine.put("f_value", "");

        vaccine.put("cold_value", "");
        vaccine.put("stand_value", "");
        vaccine.put("tempgroup","");
        vaccine.put("canepi", "");

        vaccine.put("monitorgroup", "");
        vaccine.put("coldheatgroup", "");
        vaccine.put("physicalgroup", "");

        vaccine.put("expirevmgroup", "");

        vaccine.put("syringgroup", "");

        //File Uploader
        vaccine.put("upload_name","");
        // Ten blank upload names matching the ten filename and filepath pairs in fileinfo.
        vaccine.put("upload_name2","");
        vaccine.put("upload_name3","");
        vaccine.put("upload_name4","");
        vaccine.put("upload_name5","");
        vaccine.put("upload_name6","");
        vaccine.put("upload_name7","");
        vaccine.put("upload_name8","");
        vaccine.put("upload_name9","");
        vaccine.put("upload_name10","");

        // Nine vaccine keys here, each paired below with an o_ prefixed key, plus three supply
        // fields at the end.
        stock.put("bcg", "");

        stock.put("bopv", "");

        stock.put("hepb", "");

        stock.put("penta", "");

        stock.put("pcv10", "");

        stock.put("measles","");


        stock.put("ipv", "");

        stock.put("rota", "");

        stock.put("tt", "");


        stock.put("o_bcg", "");

        stock.put("o_bopv", "");

        stock.put("o_hepb", "");

        stock.put("o_penta", "");

        stock.put("o_pcv10", "");

        stock.put("o_measles", "");


        stock.put("o_ipv", "");

        stock.put("o_rota", "");

        stock.put("o_tt", "");


        stock.put("ad", "");

        stock.put("reconstitution", "");

        stock.put("safety_value", "");

        // Data recording blanks; all fourteen keys are written regardless of earlier answers.
        datarecording.put("permregister","");
        datarecording.put("dailyregister", "");

        datarecording.put("vaccinestock", "");
        datarecording.put("surreport", "");

        datarecording.put("mcoverage", "");
        datarecording.put("copyvpd", "");
        datarecording.put("copiesepi", "");
        datarecording.put("immunization", "");
        datarecording.put("validatedaily", "");
        datarecording.put("deafulter", "");
        datarecording.put("deafulter_children", "");
        datarecording.put("infantrec", "");
        datarecording.put("infantpenta", "");
        datarecording.put("calculatepenta", "");

        // Ten blank knowledge and attitude answers, the last map this method fills.
        knowledage.put("service_provider", "");
        knowledage.put("d_service", "");
        knowledage.put("know_services", "");
        knowledage.put("providerinquire", "");
        knowledage.put("providerprovide", "");
        knowledage.put("provideinform", "");
        knowledage.put("serviceprovider", "");
        knowledage.put("providerfollow", "");
        knowledage.put("multidosgae", "");
        knowledage.put("servicesafe", "");








    }



    /**
     * System back. count is set from the back-stack size before popping: with the detail fragment
     * at the bottom, the entry count equals the step being returned to. Example: on step 4 the
     * stack holds 3 entries, count becomes 3 and the pop shows human resources. On the detail step
     * the count is 0, and super closes the activity.
     */
    @Override
    public void onBackPressed() {
        count=getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
        // backward shows only when a further pop is possible. Forward and send are reset for any
        // step, which fits because popping can never land on the remarks step.
        backward.setVisibility(count>1?View.VISIBLE:View.GONE);
        forward.setVisibility(View.VISIBLE);
        send.setVisibility(View.GONE);
    }

    /**
     * Gate run from onCreate. It reads the value last stored by addStatus, defaulting to "No" when
     * nothing is stored, and finishes the activity for any other value, an empty string included.
     */
    public void status ()
    {
        shareStatus = getApplicationContext().getSharedPreferences(statusConst, MODE_PRIVATE);
        // The string default means a first launch, with no stored status yet, passes the gate.
        String status_bin = shareStatus.getString("status", "No");
        if(!status_bin.equals("No"))
        {
            finish();
        }
    }



    /////Check List Services ////////////////
    public class CheckListServices extends AsyncTask {
        /**
         * Posts the checklist form in the background and turns every outcome into a dialog on the
         * UI thread. result starts null, so the first += makes the text begin with "null", and
         * doInBackground strips that again.
         */
        String result;
        int response;

        /**
         * Holds the map given to the constructor, the activity's map field, so a later change made
         * by a local-save handler is visible through either reference.
         */
        HashMap<String,String> postData = new HashMap<String,String>();

        public CheckListServices(HashMap<String,String>map)
        {
            postData=map;
        }
        /**
         * Runs on the UI thread before the request starts and shows the progress overlay.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (CheckListFixedEpiScreen.this != null) {
                CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }

        }

        /**
         * Hides the overlay once doInBackground returns, whichever dialog that run produced.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (CheckListFixedEpiScreen.this != null) {
                CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

        }

        /**
         * Sends a POST with the encoded form and branches on the status code. On 200 it reads the
         * body and passes it to CheckListServicesResponse on this background thread. Other codes
         * and IOExceptions show the local-save dialog through runOnUiThread, because views may
         * only be changed on the UI thread. It returns null; every outcome is delivered through
         * dialogs.
         */
        @Override
        protected Object doInBackground(Object[]params) {
            try {
                // Endpoint taken from ApiConfig.TAG_CHECKED_FIXED_EPI.
                URL url = new URL(ApiConfig.TAG_CHECKED_FIXED_EPI);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Fifteen seconds each for connecting and reading, half the timeout the status
                // request uses; going past either raises the IOException handled below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                // The body is written and the writer closed before getResponseCode, which sends
                // the request and waits for the reply.
                writer.write(CheckListServicesNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                // Only exactly 200 counts as a readable reply; any other code, redirects and
                // server errors included, goes to the else branch.
                if (response == HttpURLConnection.HTTP_OK)
                {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without separators, so a multi-line JSON body still
                        // parses but loses its line breaks.
                        result += line;
                    }
                    br.close();
                    conn.disconnect();
                    // Example: a body {"success":1} read into a null result gives
                    // "null{"success":1}", and replaceFirst yields {"success":1}. An empty body
                    // leaves "null", which becomes an empty string and fails JSON parsing.
                    String end = String.valueOf(result).replaceFirst("null", "");
                    CheckListServicesResponse(end);
                }
                else {
                    // Any code other than 200 ends in the same save-locally dialog that a missing
                    // connection produces.
                    if (CheckListFixedEpiScreen.this != null) {
                        CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.dialog);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                                ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                                TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                                TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                                dialog_icon.setImageResource(R.drawable.nointer);
                                dialog_title.setText("Internet not Available");
                                dialog_text.setText("No Internet Connection\nTry to Save it Locally");
                                Button ok=(Button)dialog.findViewById(R.id.ok);
                                ok.setText("Ok");
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same local-save OK behaviour as in the send handler:
                                        // reset count, copy the ten paths, store, close.
                                        count=0;
                                        map.put("filepath",fileinfo.get("filepath"));
                                        map.put("filepath2",fileinfo.get("filepath2"));
                                        map.put("filepath3",fileinfo.get("filepath3"));
                                        map.put("filepath4",fileinfo.get("filepath4"));
                                        map.put("filepath5",fileinfo.get("filepath5"));
                                        map.put("filepath6",fileinfo.get("filepath6"));
                                        map.put("filepath7",fileinfo.get("filepath7"));
                                        map.put("filepath8",fileinfo.get("filepath8"));
                                        map.put("filepath9",fileinfo.get("filepath9"));
                                        map.put("filepath10",fileinfo.get("filepath10"));
                                        dbHelperClass.addCheckVisitFixedEpi(map);
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                dialog.show();

                            }
                        });
                    }
                }

            } catch (final IOException e) {

                // Timeouts, refused connections and stream failures all land here and offer local
                // saving.
                if (CheckListFixedEpiScreen.this != null) {
                    CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                            ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                            TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                            TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                            dialog_icon.setImageResource(R.drawable.nointer);
                            dialog_title.setText("Internet not Available");
                            dialog_text.setText("No Internet Connection\nTry to Save it Locally");
                            Button ok=(Button)dialog.findViewById(R.id.ok);
                            ok.setText("Ok");
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    count=0;
                                    map.put("filepath",fileinfo.get("filepath"));
                                    map.put("filepath2",fileinfo.get("filepath2"));
                                    map.put("filepath3",fileinfo.get("filepath3"));
                                    map.put("filepath4",fileinfo.get("filepath4"));
                                    map.put("filepath5",fileinfo.get("filepath5"));
                                    map.put("filepath6",fileinfo.get("filepath6"));
                                    map.put("filepath7",fileinfo.get("filepath7"));
                                    map.put("filepath8",fileinfo.get("filepath8"));
                                    map.put("filepath9",fileinfo.get("filepath9"));
                                    map.put("filepath10",fileinfo.get("filepath10"));
                                    dbHelperClass.addCheckVisitFixedEpi(map);
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.show();


                        }
                    });
                }

            }
            // The return value is unused by onPostExecute, which only hides the overlay.
            return null;
        }
    }

    /**
     * Encodes a map as application/x-www-form-urlencoded text: pairs joined with &, each key and
     * value UTF-8 encoded. Order follows HashMap iteration, not insertion. Example: key "a b" with
     * value "x&y" gives a+b=x%26y. Every key and value must be non-null because URLEncoder.encode
     * throws on null, and an empty map gives an empty string.
     */
    public String CheckListServicesNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // The flag puts & only between pairs, never before the first one or after the last.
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
     * Runs on the background thread. It parses the reply and posts one dialog to the UI thread:
     * success when the success field is 1, the save-locally dialog for any other number, and the
     * same dialog when the text is not a JSON object or lacks the field.
     */
    private void CheckListServicesResponse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // getInt throws JSONException when the field is missing or not numeric; a numeric
            // string such as "1" is accepted.
            int success = jo.getInt("success");
            Log.e("CheckList",jo.toString());

            if (success == 1) {
                CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                        dialog_icon.setImageResource(R.drawable.tick);
                        dialog_title.setText("Success");
                        dialog_text.setText("Check List of Fixed Epi Successfully Added\nThanks For Using Our Services");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The success dialog's OK resets count and closes without storing
                                // anything locally.
                                count=0;
                                dialog.dismiss();
                                finish();

                            }
                        });
                        dialog.show();

                    }
                });


            }
            else
                {
                // A reply with any success value other than 1 is treated like a failed connection
                // and offers local saving.
                CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                        dialog_icon.setImageResource(R.drawable.nointer);
                        dialog_title.setText("Internet not Available");
                        dialog_text.setText("No Internet Connection\nTry to Save it Locally");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                count=0;
                                map.put("filepath",fileinfo.get("filepath"));
                                map.put("filepath2",fileinfo.get("filepath2"));
                                map.put("filepath3",fileinfo.get("filepath3"));
                                map.put("filepath4",fileinfo.get("filepath4"));
                                map.put("filepath5",fileinfo.get("filepath5"));
                                map.put("filepath6",fileinfo.get("filepath6"));
                                map.put("filepath7",fileinfo.get("filepath7"));
                                map.put("filepath8",fileinfo.get("filepath8"));
                                map.put("filepath9",fileinfo.get("filepath9"));
                                map.put("filepath10",fileinfo.get("filepath10"));
                                dbHelperClass.addCheckVisitFixedEpi(map);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();

                    }
                });

            }
            }
            catch (JSONException e)
            {

                // A body that is not a JSON object, or has no usable success field, also offers
                // local saving.
                CheckListFixedEpiScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog dialog = new Dialog(CheckListFixedEpiScreen.this, android.R.style.Theme_Translucent);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView dialog_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);


                        dialog_icon.setImageResource(R.drawable.nointer);
                        dialog_title.setText("Internet not Available");
                        dialog_text.setText("No Internet Connection\nTry to Save it Locally");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                count=0;
                                map.put("filepath",fileinfo.get("filepath"));
                                map.put("filepath2",fileinfo.get("filepath2"));
                                map.put("filepath3",fileinfo.get("filepath3"));
                                map.put("filepath4",fileinfo.get("filepath4"));
                                map.put("filepath5",fileinfo.get("filepath5"));
                                map.put("filepath6",fileinfo.get("filepath6"));
                                map.put("filepath7",fileinfo.get("filepath7"));
                                map.put("filepath8",fileinfo.get("filepath8"));
                                map.put("filepath9",fileinfo.get("filepath9"));
                                map.put("filepath10",fileinfo.get("filepath10"));
                                dbHelperClass.addCheckVisitFixedEpi(map);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();

                    }
                });

            }
        }



    /**
     * Called after each connect from onResume. Without fine location permission it only asks for
     * it and leaves the coordinates unchanged. With permission, a cached last location is used at
     * once; when there is none, live updates start and onLocationChanged fills the coordinates.
     * Any exception is swallowed, keeping the previous values.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {
                Location l = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (l == null) {
                    // Updates keep arriving until onPause removes them.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } else {
                    currentLatitude = l.getLatitude();
                    currentLongitude = l.getLongitude();
                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Suspension is ignored; the coordinates keep their last values.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only failures that have a resolution start one, under CONNECTION_FAILURE_RESOLUTION_REQUEST.
     * Others, and a resolution intent that cannot be sent, are ignored, so the coordinates can
     * stay 0.0.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {

            }
        }

    }



    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on this request code with exactly one granted result; a denial leaves the
        // coordinates unchanged.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        }
    }

    /**
     * Receives the settings check from checkLocationSettings. Only RESOLUTION_REQUIRED does
     * anything visible: it opens the system dialog for changing settings, and the answer returns
     * to onActivityResult under REQUEST_CHECK_SETTINGS. The other two codes are only logged.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("", "All location settings are satisfied.");
                Log.e("Internet", "No");
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("", "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");
                Log.e("NO Internet", "No");
                // A failure to send the resolution intent is logged, and the activity carries on
                // with whatever location it can get.
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(CheckListFixedEpiScreen.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("", "PendingIntent unable to execute request.");
                    Log.e("Wait", "No");
                }
                break;
            // Settings that cannot be changed from here leave the coordinates to whatever the
            // client can still deliver, possibly 0.0.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is examined, and both of its answers are only logged; other
     * request codes pass through after the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("", "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("", "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }


    /**
     * Each fix overwrites both coordinates, so send uses the most recent one it sees.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }


    /**
     * Connecting here pairs with the disconnect in onPause, and onConnected runs after each
     * successful connect.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    /**
     * Updates are removed before disconnecting, and only while connected, since both calls need a
     * connected client.
     */
    @Override
    public void onPause() {
        super.onPause();
        //stop location updates when Activity is no longer active
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Wraps mLocationRequest into the request that checkLocationSettings sends, so it must run
     * after mLocationRequest is created.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
       mLocationSettingsRequest= builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        // The result is delivered to onResult on this activity through setResultCallback.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }




    /**
     * Background request whose only effect is StatusServicesResponse writing preferences; it shows
     * no progress and ignores its return value. Any failure leaves the stored status as it was.
     */
    public class StatusServices extends AsyncTask {
        String result;
        int response;

        /**
         * Holds the map from onCreate, which contains only data=data.
         */
        HashMap<String,String> postData = new HashMap<String,String>();

        public StatusServices(HashMap<String,String>map)
        {
            postData=map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);


        }

        @Override
        protected Object doInBackground(Object[]params) {
            try {

                // The endpoint comes from the R.string.status resource instead of ApiConfig.
                URL url = new URL(getResources().getString(R.string.status));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Thirty seconds each for connecting and reading.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(StatusServicesNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();

                if (response == HttpURLConnection.HTTP_OK)
                {

                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                    br.close();
                    conn.disconnect();
                    // Same null-prefix stripping as the checklist request: "null{...}" becomes
                    // "{...}".
                    String end = String.valueOf(result).replaceFirst("null", "");
                    StatusServicesResponse(end);
                }
                else {
                    // A reply other than 200 leaves preferences untouched.
                    result = "no data found";
                }
            } catch (IOException e) {
                // I/O failures are only printed, so the previously stored status stays in force.
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Same encoding as CheckListServicesNetwrokWrite; with the map from onCreate it produces
     * data=data.
     */
    public String StatusServicesNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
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
     * Parses the status reply on the background thread and hands each entry's status to addStatus;
     * every parsing failure is swallowed, and nothing is stored.
     */
    private void StatusServicesResponse(String json) {

        HashMap<String,String>data=new HashMap<>();

        try {
            JSONObject jo=new JSONObject(json);
            // category is read before success, so a reply without a category array fails here even
            // when success is 1, and nothing is stored.
            JSONArray category = jo.getJSONArray("category");
            int success =jo.getInt("success");


            // Any success value other than 1 stores nothing, keeping the earlier status.
            if(success==1){

                // Every entry writes the same key, so the last entry's status is what status()
                // sees next time. Example: [{"status":"No"},{"status":"Off"}] stores Off and the
                // next launch closes at once, while an empty array stores nothing.
                for (int i=0;i<category.length();i++)
                {
                    JSONObject o = category.getJSONObject(i);
                    String status= o.getString("status");

                    addStatus(status);

                }
            }


        } catch (JSONException e) {
            // status fails to download
        }
    }

    /**
     * Stores one value under "status" in the s_pref file. It relies on shareStatus, which onCreate
     * sets before starting the status request.
     */
    public void addStatus( String status)
    {
        editorStatus = shareStatus.edit();
        editorStatus.putString("status", status);
        // commit writes synchronously and returns only after the write, so the value is stored
        // before doInBackground returns.
        editorStatus.commit();
    }


    /**
     * Resets count so the next instance reaches step 1 after onCreate's increment, even when this
     * one was left by system back or by status().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        count=0;
    }
}
