/*
 * Runs a six-page outreach checklist inside one activity. It swaps one fragment per page into a
 * single container and copies each page's answers into its own string map as the user moves
 * forward. The static counter count tracks which page is showing, so the forward, previous, send
 * and hardware back handlers all read and adjust it together with the fragment back stack. On
 * send, each map is wrapped in a one-element list, turned into JSON and combined with user id,
 * date, plan id and the latest coordinates into one parameter map, which an AsyncTask posts as a
 * form body. No usable network, a non-200 status, an I/O error, a reply without success 1 or an
 * unparsable reply each end in a dialog whose button stores that same map through DBHelperClass
 * and closes the screen. A Google API client runs alongside to fill the coordinates, connecting in
 * onResume and disconnecting in onPause.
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
import android.support.v4.app.FragmentTransaction;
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
import com.eltevan.healthkp.OutReachEpiModule.Addition_Comment_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Data_Epi_Technichine_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Data_OutReach_Session_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Data_Stock_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.Knowledge_Attitude_Fragment;
import com.eltevan.healthkp.OutReachEpiModule.OutReach_Detail_Fragment;
import com.eltevan.healthkp.Prefrences.Login_Prefrences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the Google API client connection, fused location updates, the
 * location settings check and the permission answer, so every location callback below writes
 * straight into this activity's fields.
 */
public class CheckListOutReachEpiScreen extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<LocationSettingsResult>,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Navigation controls whose visibility follows the page: previous shows from page two on,
     * forward on pages one to five, and send only on the last page.
     */
    RelativeLayout forward, backward, send;
    /**
     * Number of the page on screen, 1 for the detail page up to 6 for the comment page; being
     * static it outlives an instance of this activity, so onCreate resets it to 1 before any
     * handler reads it.
     */
    static int count;
    /**
     * Parameters of the latest send; kept in a field because the offline dialogs and the
     * server-reply handler save this same map locally after the send handler has returned.
     */
    HashMap<String, String> map;
    /**
     * Plan identifier taken from the launching intent and posted as plan_id.
     */
    String p_id;
    /**
     * Overlay shown while the post runs; hidden again when the task finishes or a reply dialog is
     * built.
     */
    RelativeLayout prgress_layout;
    ProgressBar progressBar;
    /**
     * Answers of each page keyed by field name, replaced by that page's storeData when the user
     * leaves it; they start empty, so a page never reached is posted as an empty object.
     */
    HashMap<String, String> detail=new HashMap<>();
    HashMap<String, String> dataepi=new HashMap<>();
    HashMap<String, String> dataoutsession=new HashMap<>();
    HashMap<String, String> datastock=new HashMap<>();
    HashMap<String, String> knowattitude=new HashMap<>();
    /**
     * Answers of the final comment page, read only when send is pressed.
     */
    HashMap<String, String> supervisor=new HashMap<>();

    /**
     * Local fallback store; it receives the whole parameter map whenever the post cannot be
     * completed.
     */
    DBHelperClass dbHelperClass=new DBHelperClass(this);
    /**
     * Root layout that anchors the validation snackbars.
     */
    RelativeLayout lin;

    //..........................For Location
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for the location settings resolution dialog; onActivityResult matches on it.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code sent with the fine location permission request and checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Latest known position; stays 0.0 until a fix arrives, so a checklist sent before that is
     * posted with latitude and longitude "0.0".
     */
    Double currentLatitude=0.0,currentLongitude=0.0;
    /**
     * Connected in onResume and disconnected in onPause; getLastLocation and the update requests
     * need it connected.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    LocationSettingsRequest mLocationSettingsRequest;


    /**
     * Reads the intent extras, starts the location setup, shows the detail page and wires the
     * three navigation buttons; page answers live in the maps and count, not in the fragments'
     * arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklistoutreachepi);



        //...................................................................Bundle
        final Intent intent=getIntent();
        // District, union and name are only forwarded to the detail fragment; getStringExtra gives
        // null for a missing extra, which is passed on as is.
        String distt= intent.getStringExtra("dis");
        String union= intent.getStringExtra("uc");
        String name= intent.getStringExtra("name");
        p_id= intent.getStringExtra("p_id");
        lin=(RelativeLayout)findViewById(R.id.lin);

        //......................................................................Location
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // High-accuracy request used both for the settings check and for live updates when
        // onConnected finds no last known location.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        // buildLocationSettingsRequest must run first, because checkLocationSettings reads the
        // mLocationSettingsRequest it sets; the answer arrives later in onResult.
        buildLocationSettingsRequest();
        checkLocationSettings();



        forward=(RelativeLayout)findViewById(R.id.forward);
        backward=(RelativeLayout)findViewById(R.id.backward);
        send=(RelativeLayout)findViewById(R.id.send);


        //.............................Set The Detail Fragment
        Bundle bundle = new Bundle();
        // These three values only seed the detail page; its answers are read back through
        // storeData, not through this bundle.
        bundle.putString("dis", distt);
        bundle.putString("uc", union);
        bundle.putString("name", name);
        OutReach_Detail_Fragment detailf = new OutReach_Detail_Fragment();
        detailf.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first page is not added to the back stack, so the stack holds exactly one entry per
        // page after the first; onBackPressed relies on that to recompute count.
        ft.replace(R.id.containerView, detailf);
        ft.commit();



        prgress_layout = (RelativeLayout) findViewById(R.id.prgress_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //....................................Click on Forward Button
        count = 1;
        // Each click saves the visible page's answers into its map, replaces the container with
        // the next page, pushes that transaction and raises count by one. Pages three and four are
        // only left when their Validate passes; pages one, two and five are left without a check.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //...................................................................For Forward If Detail Fragment
                if (count == 1) {

                    // count 1 means the detail fragment is showing, so this cast matches the
                    // fragment placed in onCreate or popped back to.
                    OutReach_Detail_Fragment fragment = (OutReach_Detail_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    detail= fragment.storeData();
                    Log.e("Jordan",detail.toString());
                    backward.setVisibility(View.VISIBLE);
                    Data_Epi_Technichine_Fragment data_epi_technichine_fragment = new Data_Epi_Technichine_Fragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.containerView, data_epi_technichine_fragment);
                    // Pushing every forward step lets previous and the hardware back key return to
                    // the prior page by popping this transaction.
                    ft.addToBackStack("fragment");
                    ft.commit();
                    count++;
                }

                //...................................................................For Forward If Data of EPI Techinchine Fragment
                else if (count == 2) {

                    // count 2: technician answers go to dataepi without validation, then the
                    // session page is shown.
                    Data_Epi_Technichine_Fragment fragment = (Data_Epi_Technichine_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    dataepi= fragment.storeData();
                    Log.e("Jordan",dataepi.toString());

                    backward.setVisibility(View.VISIBLE);
                    Data_OutReach_Session_Fragment data_outreach_session_fragment = new Data_OutReach_Session_Fragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.containerView, data_outreach_session_fragment);
                    ft.addToBackStack("fragment");
                    ft.commit();
                    count++;
                }

                //...................................................................For Forward If Data of Out Reach Session Fragment
                else if (count == 3) {

                    Data_OutReach_Session_Fragment fragment = (Data_OutReach_Session_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    // On failure the user stays on the page, count is unchanged and only the
                    // snackbar appears.
                    if (fragment.Validate()) {
                        dataoutsession = fragment.storeData();
                        Log.e("Jordan",dataepi.toString());
                        backward.setVisibility(View.VISIBLE);
                        Data_Stock_Fragment data_stock_fragment = new Data_Stock_Fragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.containerView, data_stock_fragment);
                        ft.addToBackStack("fragment");
                        ft.commit();
                        count++;
                    } else {
                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();
                    }
                }

                //...................................................................For Forward If Data of Stock Fragment
                else if (count == 4) {

                    Data_Stock_Fragment fragment = (Data_Stock_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    // Same gate as page three: stock answers are stored and the knowledge page
                    // opened only when Validate returns true.
                    if (fragment.Validate()) {
                        datastock = fragment.storeData();
                        Log.e("Jordan",datastock.toString());
                        backward.setVisibility(View.VISIBLE);
                        Knowledge_Attitude_Fragment knowledge_attitude_fragment = new Knowledge_Attitude_Fragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.containerView, knowledge_attitude_fragment);
                        ft.addToBackStack("fragment");
                        ft.commit();
                        count++;
                    } else {
                        Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();
                    }
                }

                //...................................................................For Forward If Data of Knowledge Attitude  Fragment
                else if (count == 5) {

                    Knowledge_Attitude_Fragment fragment = (Knowledge_Attitude_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                    knowattitude= fragment.storeData();
                    Log.e("Jordan",knowattitude.toString());
                    backward.setVisibility(View.VISIBLE);
                    // The comment page is the last, so forward is hidden and send takes its place;
                    // count becomes 6, a value the forward handler has no branch for.
                    forward.setVisibility(View.GONE);
                    send.setVisibility(View.VISIBLE);
                    Addition_Comment_Fragment addition_comment_fragment = new Addition_Comment_Fragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.containerView, addition_comment_fragment);
                    ft.addToBackStack("fragment");
                    ft.commit();
                    count++;
                }
            }
        });
        //............................................Backward Button
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // count is lowered first so it names the page about to show. From the comment page
                // 6 becomes 5, which restores forward and hides send; from page two 2 becomes 1,
                // which hides previous since the first page has nothing before it.
                count--;
                if (count == 1) {
                    backward.setVisibility(View.GONE);

                } else if (count == 5) {
                    forward.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                }

                // Calls the Activity implementation directly, skipping this class's onBackPressed,
                // so count is not recomputed here; popping the transaction brings back the
                // previous page.
                CheckListOutReachEpiScreen.super.onBackPressed();


            }
        });
        //............................................Send Button
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // send shows only on the comment page, where this fragment sits; its Validate
                // gates the whole submission.
                Addition_Comment_Fragment addition_comment_fragment = (Addition_Comment_Fragment) getSupportFragmentManager().findFragmentById(R.id.containerView);
                if (addition_comment_fragment.Validate()) {
                    supervisor=addition_comment_fragment.storeData();
                    Log.e("Jordan",supervisor.toString());
                    Login_Prefrences.init(CheckListOutReachEpiScreen.this);
                    // "no user" is the value posted as user_id when no login id has been stored.
                    String userID=Login_Prefrences.read("login_id","no user");

                    //.........................HashMaperObject
                    Gson object = new GsonBuilder().create();
                    // Each page map is wrapped in a one-element list so its JSON is an array
                    // holding one object; detail {"a":"1"} becomes [{"a":"1"}], and an untouched
                    // page becomes [{}].
                    ArrayList<HashMap<String,String>> detailarrray=new ArrayList<>();
                    detailarrray.add(detail);
                    ArrayList<HashMap<String,String>> dataepiarrray=new ArrayList<>();
                    dataepiarrray.add(dataepi);
                    ArrayList<HashMap<String,String>> datasesssionarrray=new ArrayList<>();
                    datasesssionarrray.add(dataoutsession);
                    ArrayList<HashMap<String,String>> datastockarray=new ArrayList<>();
                    datastockarray.add(datastock);
                    ArrayList<HashMap<String,String>> knowattitudearray=new ArrayList<>();
                    knowattitudearray.add(knowattitude);
                    ArrayList<HashMap<String ,String>> supervisorarray=new ArrayList<HashMap<String, String>>();
                    supervisorarray.add(supervisor);

                    String detailarrray_string = object.toJson(detailarrray);
                    String dataepiarrray_string = object.toJson(dataepiarrray);
                    String datasesssionarrray_string = object.toJson(datasesssionarrray);
                    String  datastockarray_string= object.toJson(datastockarray);
                    String knowattitudearray_string = object.toJson(knowattitudearray);
                    String supervisorarray_string = object.toJson(supervisorarray);

                    // Submission date in the device's default time zone, as a four-digit year,
                    // two-digit month and two-digit day joined by dashes.
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                    String currentDateTimeString = sdf.format(cal.getTime());

                    //.................................................HashMaper For the Services
                    map = new HashMap<>();
                    map.put("user_id",userID);
                    map.put("date",currentDateTimeString);
                    map.put("plan_id",p_id);
                    map.put("latitude",String.valueOf(currentLatitude));
                    map.put("longitude",String.valueOf(currentLongitude));
                    map.put("detail", detailarrray_string);
                    map.put("dataepi", dataepiarrray_string);
                    map.put("dataoutsession", datasesssionarrray_string);
                    map.put("datastock", datastockarray_string);
                    map.put("knowattitude", knowattitudearray_string);
                    map.put("supervisor", supervisorarray_string);

                    // getActiveNetworkInfo gives null when no network is active, which leads to
                    // the last else branch; only Wi-Fi or mobile starts the post, and any other
                    // network type gets the same save-locally dialog.
                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // A fresh task per send, since an AsyncTask instance can be executed
                            // only once; the post and its reply handling run off the main thread.
                            CheckListServices checkListServices = new CheckListServices(map);
                            checkListServices.execute();
                        } else {
                            final Dialog planDialog = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                            planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Not cancelable, so the only way out of the dialog is the OK handler
                            // that saves the record.
                            planDialog.setCancelable(false);
                            planDialog.setContentView(R.layout.dialog);
                            // ColorDrawable takes ARGB, so this is black at alpha 0x7F, about half
                            // opacity, dimming the screen behind the translucent dialog.
                            planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                            ImageView image = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                            TextView heading = (TextView) planDialog.findViewById(R.id.dialog_title);
                            TextView description = (TextView) planDialog.findViewById(R.id.dialog_text);
                            image.setImageResource(R.drawable.nointer);
                            heading.setText("Internet not Available");
                            description.setText("No Internet Connection\nTry to Save it Locally");
                            Button dialogButton = (Button) planDialog.findViewById(R.id.ok);
                            dialogButton.setText("Ok");
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // count is cleared and the parameter map saved through
                                    // DBHelperClass before finish closes the checklist.
                                    count = 0;
                                    dbHelperClass.addCheckOutReachFixEpi(map);
                                    planDialog.dismiss();
                                    finish();
                                }
                            });
                            planDialog.show();
                        }
                    } else {
                        // No active network at all: the same save-locally dialog as for an
                        // unsupported network type.
                        final Dialog planDialog = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        planDialog.setCancelable(false);
                        planDialog.setContentView(R.layout.dialog);
                        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView image = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                        TextView heading = (TextView) planDialog.findViewById(R.id.dialog_title);
                        TextView description = (TextView) planDialog.findViewById(R.id.dialog_text);
                        image.setImageResource(R.drawable.nointer);
                        heading.setText("Internet not Available");
                        description.setText("No Internet Connection\nTry to Save it Locally");
                        Button dialogButton = (Button) planDialog.findViewById(R.id.ok);
                        dialogButton.setText("Ok");
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                count = 0;
                                dbHelperClass.addCheckOutReachFixEpi(map);
                                planDialog.dismiss();
                                finish();
                            }
                        });
                        planDialog.show();
                    }



                } else {
                    Snackbar snackbar = Snackbar.make(lin, "Fill all the field  ...", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                    snackbar.show();
                }
            }
        });

    }


    /**
     * Hides both arrows and leaves only send; setting count to 8 puts it outside the 1 to 5 values
     * the forward handler acts on.
     */
    public void UIClosed(){

        backward.setVisibility(View.GONE);
        forward.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);
        count=8;
    }
    /**
     * Writes fixed values into the technician, session, stock and knowledge maps: each listed key
     * becomes an empty string except epitech, which becomes "No". Because put overwrites,
     * collected answers for these keys are replaced and missing keys added, so the posted JSON
     * carries these keys even for pages never opened.
     */
    public void CaseClose(){
        dataepi.put("techname","");
        dataepi.put("epitech","No");
        dataepi.put("motorcycle","");
        dataepi.put("mobility","");
        dataoutsession.put("cover","");
        dataoutsession.put("present","");
        dataoutsession.put("defaulter","");
        dataoutsession.put("uncover","");
        dataoutsession.put("target_outreach","");
        datastock.put("standard","");
        datastock.put("sufficient","");
        datastock.put("safety","");
        datastock.put("daily","");
        datastock.put("adsyring","");
        knowattitude.put("know_s","");
        knowattitude.put("inquire","");
        knowattitude.put("provider","");
        knowattitude.put("inform","");
        knowattitude.put("know","");
        knowattitude.put("safe","");
        knowattitude.put("multi","");
    }









    //..........................................Physical Back steps back one page, as Previous does
    @Override
    public void onBackPressed() {

        // Reads the stack size before popping; since the first page is not on the stack, that size
        // equals the number of the page shown after the pop. On the comment page the stack holds 5
        // entries, count becomes 5 and the knowledge page returns; on the detail page the stack is
        // empty, count becomes 0 and super finishes the activity.
        count = getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
        // Previous stays visible only past the first page; forward and send are reset as for any
        // page other than the last.
        backward.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        forward.setVisibility(View.VISIBLE);
        send.setVisibility(View.GONE);




    }


    //Network operations
    //Methods For Write and Reading Data on Netwrok
    public String CheckListServicesNetwrokWrite(HashMap<String, String> postDataParams) throws UnsupportedEncodingException {

        // Builds a form-encoded body: each key and value is URL-encoded as UTF-8, joined with =
        // and the pairs separated by &. For {"a":"x y","b":"1"} the result is a=x+y&b=1 or
        // b=1&a=x+y, because HashMap iteration order is not fixed; the JSON values arrive with
        // their brackets and quotes percent-escaped.
        final StringBuilder result = new StringBuilder();
        Boolean firstValue = true;

        for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
            if (firstValue) {
                firstValue = false;

            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Runs on the task's background thread, so every UI change is posted with runOnUiThread. The
     * reply must be a JSON object with an integer success field: 1 shows the success dialog, any
     * other value shows the save-locally dialog, and a body that is not JSON or lacks success
     * throws JSONException and takes the same save path.
     */
    private void CheckListServicesResponse(final String response) {

        try {
            JSONObject object = new JSONObject(response);
            final int success = object.getInt("success");
            Log.e("Plan",object.toString());
            if (success == 1) {
                // On success count is cleared and the progress hidden; nothing is stored locally
                // and OK only closes the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count = 0;
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog dialoge = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                        dialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialoge.setCancelable(false);
                        dialoge.setContentView(R.layout.dialog);
                        dialoge.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView image = (ImageView) dialoge.findViewById(R.id.s_e_icon);
                        TextView heading = (TextView) dialoge.findViewById(R.id.dialog_title);
                        TextView description = (TextView) dialoge.findViewById(R.id.dialog_text);
                        image.setImageResource(R.drawable.tick);
                        heading.setText("Success");
                        description.setText("Check List of Out Reach Epi Successfully Added\nThanks For Using Our Services");
                        Button dialogButton = (Button) dialoge.findViewById(R.id.ok);
                        dialogButton.setText("Ok");
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialoge.dismiss();
                                finish();



                            }
                        });
                        dialoge.show();
                    }
                });
            } else {
                // A reply with success other than 1 is handled like a lost connection: OK stores
                // map locally and finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count = 0;
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog dialoge = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                        dialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialoge.setCancelable(false);
                        dialoge.setContentView(R.layout.dialog);
                        dialoge.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView image = (ImageView) dialoge.findViewById(R.id.s_e_icon);
                        TextView heading = (TextView) dialoge.findViewById(R.id.dialog_title);
                        TextView description = (TextView) dialoge.findViewById(R.id.dialog_text);
                        image.setImageResource(R.drawable.nointer);
                        heading.setText("Internet not Available");
                        description.setText("No Internet Connection\nTry to Save it Locally");
                        Button dialogButton = (Button) dialoge.findViewById(R.id.ok);
                        dialogButton.setText("Ok");
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dbHelperClass.addCheckOutReachFixEpi(map);

                                dialoge.dismiss();
                                finish();


                            }
                        });
                        dialoge.show();
                    }
                });

            }
        } catch (JSONException e) {
            // Parsing failed; the dialog below matches the failure path above and saves map on OK.
            Log.e("Exep", e.toString());
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   count = 0;
                   prgress_layout.setVisibility(View.GONE);
                   progressBar.setVisibility(View.GONE);
                   final Dialog dialoge = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                   dialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialoge.setCancelable(false);
                   dialoge.setContentView(R.layout.dialog);
                   dialoge.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                   ImageView image = (ImageView) dialoge.findViewById(R.id.s_e_icon);
                   TextView heading = (TextView) dialoge.findViewById(R.id.dialog_title);
                   TextView description = (TextView) dialoge.findViewById(R.id.dialog_text);
                   image.setImageResource(R.drawable.nointer);
                   heading.setText("Internet not Available");
                   description.setText("No Internet Connection\nTry to Save it Locally");
                   Button dialogButton = (Button) dialoge.findViewById(R.id.ok);
                   dialogButton.setText("Ok");
                   dialogButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dbHelperClass.addCheckOutReachFixEpi(map);

                           dialoge.dismiss();
                           finish();


                       }
                   });
                   dialoge.show();
               }
           });
        }


    }



    /**
     * Raw AsyncTask whose doInBackground both posts and handles the reply; it returns nothing, so
     * onPostExecute only hides the overlay.
     */
    public class CheckListServices extends AsyncTask {
        /**
         * Replaced by the constructor argument, which from the send handler is the activity's map
         * field itself.
         */
        HashMap<String, String> postData = new HashMap<>();
        int response;
        String result;

        public CheckListServices(HashMap<String, String> postData) {
            this.postData = postData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (CheckListOutReachEpiScreen.this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);

                    }
                });
            }
        }

        /**
         * Runs after doInBackground returns, even when a reply dialog has already been posted, and
         * hides the overlay again.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (CheckListOutReachEpiScreen.this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }


        /**
         * Posts the form body to ApiConfig.TAG_OUTREACH_CHECKED_EPI and, for HTTP 200, reads the
         * whole reply and passes it to CheckListServicesResponse on this background thread. Any
         * other status, and any IOException, shows the save-locally dialog.
         */
        @Override
        protected Object doInBackground(Object[] arg0) {

            try {

                //............................................Postdata...................................
                URL url = new URL(ApiConfig.TAG_OUTREACH_CHECKED_EPI);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15000 ms each, so a connect or read that stalls for 15 s throws
                // SocketTimeoutException, an IOException that reaches the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os));
                // Writing through getOutputStream opens the connection, which is why setDoOutput
                // and the POST method are set first.
                writer.write(CheckListServicesNetwrokWrite(postData));
                writer.flush();
                writer.close();
                // Blocks until the server's status line arrives after the body has been flushed
                // and closed.
                response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader inputStream = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // result starts as null, so the text begins with "null", which is stripped below
                    while ((line = inputStream.readLine()) != null) {
                        // readLine drops line terminators, so a multi-line reply is joined into
                        // one string.
                        result = result + line;
                    }
                    inputStream.close();
                    conn.disconnect();
                    // With an empty body, result stays null, String.valueOf turns it into "null"
                    // and the strip leaves "", which then fails JSON parsing and takes the save
                    // path.
                    String result_string = String.valueOf(result).replaceFirst("null", "");

                    CheckListServicesResponse(result_string);
                } else {
                    // Non-200 status: only the code is logged, and the user gets the same
                    // save-locally dialog as when offline.
                    Log.e("Exe", "" + response);


                    if (CheckListOutReachEpiScreen.this != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                final Dialog planDialog = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                                planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                planDialog.setCancelable(false);
                                planDialog.setContentView(R.layout.dialog);
                                planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                                ImageView image = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                                TextView heading = (TextView) planDialog.findViewById(R.id.dialog_title);
                                TextView description = (TextView) planDialog.findViewById(R.id.dialog_text);
                                image.setImageResource(R.drawable.nointer);
                                heading.setText("Internet not Available");
                                description.setText("No Internet Connection\nTry to Save it Locally");
                                Button dialogButton = (Button) planDialog.findViewById(R.id.ok);
                                dialogButton.setText("Ok");
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        count = 0;
                                        dbHelperClass.addCheckOutReachFixEpi(map);
                                        planDialog.dismiss();
                                        finish();
                                    }
                                });
                                planDialog.show();
                            }
                        });
                    }
                }
            } catch (IOException e2) {
                // A failed connect, a timeout or a broken stream; the map is saved locally once
                // the user presses OK.
                Log.e("Exe", e2.toString());
                if (CheckListOutReachEpiScreen.this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            final Dialog planDialog = new Dialog(CheckListOutReachEpiScreen.this, android.R.style.Theme_Translucent);
                            planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            planDialog.setCancelable(false);
                            planDialog.setContentView(R.layout.dialog);
                            planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                            ImageView image = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                            TextView heading = (TextView) planDialog.findViewById(R.id.dialog_title);
                            TextView description = (TextView) planDialog.findViewById(R.id.dialog_text);
                            image.setImageResource(R.drawable.nointer);
                            heading.setText("Internet not Available");
                            description.setText("No Internet Connection\nTry to Save it Locally");
                            Button dialogButton = (Button) planDialog.findViewById(R.id.ok);
                            dialogButton.setText("Ok");
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    count = 0;
                                    dbHelperClass.addCheckOutReachFixEpi(map);
                                    planDialog.dismiss();
                                    finish();
                                }
                            });
                            planDialog.show();
                        }
                    });
                }
            }
            // The only return, so onPostExecute always receives null; outcomes travel through the
            // dialogs instead.
            return null;
        }
    }


    //..........................................Location


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Runs once the client connects after onResume. Without fine location permission it asks
        // for it and stops; otherwise it takes the last known location, or registers this activity
        // for updates when there is none. Any exception is swallowed and leaves the previous
        // coordinates in place.
        try {
            if (ActivityCompat.checkSelfPermission(CheckListOutReachEpiScreen.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                //....................................Permissions Checking
                ActivityCompat.requestPermissions(CheckListOutReachEpiScreen.this
                        , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);


                return;
            }

            Location mLastLocation =
                    LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, CheckListOutReachEpiScreen.this);

            } else {
                currentLatitude = mLastLocation.getLatitude();
                currentLongitude = mLastLocation.getLongitude();

            }
        } catch (Exception e) {

        }

    }

    /**
     * Nothing is done on suspension; the coordinates keep their last values.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * When the failure has a resolution, the system resolution screen is started; otherwise, or if
     * starting it fails, nothing happens and the coordinates stay as they are.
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

    /**
     * Acts only on the fine location request with exactly one granted result, then re-checks that
     * fine or coarse permission is held before querying the fused provider.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    /**
     * Only RESOLUTION_REQUIRED leads to action, by opening the system settings dialog; SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE are only logged, and a failed start is logged and ignored.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can
                // initialize location requests here.
                Log.i("", "All location settings are satisfied.");
                Log.e("Internet", "No");

                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                Log.i("", "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                Log.e("NO Internet", "No");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(CheckListOutReachEpiScreen.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                    Log.i("", "PendingIntent unable to execute request.");
                    Log.e("Wait", "No");

                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                Log.i("", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }


    /**
     * Only logs whether the user accepted the settings change; location itself is requested only
     * in onConnected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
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
     * Stores each update; the send handler reads these fields at submit time, so the last update
     * received before then is the one posted.
     */
    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        currentLatitude = lat;
        currentLongitude = lng;
    }

    /**
     * Connecting here leads asynchronously to onConnected or onConnectionFailed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    /**
     * Updates are removed and the client disconnected only while it is connected.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * Wraps mLocationRequest in a settings request, so it must run after onCreate has created
     * mLocationRequest.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks the settings API whether device settings satisfy the request; the answer reaches
     * onResult through this activity's ResultCallback.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }
}
