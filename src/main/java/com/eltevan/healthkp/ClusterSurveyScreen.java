/*
 * Collects one child's vaccination survey record from a form and posts it, with the device's
 * location, to a server endpoint. onCreate builds the location client and wires the date picker,
 * spinner, radio groups, checkboxes and submit area, whose listeners store choices in activity
 * fields. onResume connects the client so onConnected can read a fix or start updates, and onPause
 * stops them. A submit click validates the text fields and runs ClusterSurveyServices, which
 * form-encodes the map via ClusterSurveyServicesNetwrokWrite, posts it off the main thread and
 * hands the reply to ClusterSurveyServicesResponse, which shows a result dialog.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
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
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the Play services connection, location and settings callbacks itself, so
 * the same object is passed to the client builder, the settings check and requestLocationUpdates,
 * and removeLocationUpdates in onPause can unregister it by that reference.
 */
public class ClusterSurveyScreen extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener, ResultCallback<LocationSettingsResult>, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Bound in SpinnerUI to the district_type view and filled from vaccine_type_array.
     */
    Spinner vaccine_type;

    CheckBox bcg,bopv,hepb,penta,pcv10,measles,ipv,rota,tt;

    /**
     * Index 0 is a prompt rather than a vaccine; the other nine names follow the same order as the
     * nine checkboxes declared above.
     */
    String[] vaccine_type_array = {
            "Select Vaccine",
            "BCG",
            "bOPV",
            "Hep-B",
            "Penta",
            "PCV10",
            "Measles",
            "IPV",
            "Rota",
            "TT"
    };

    /**
     * Comma-joined text of the nine antigen flags, rebuilt on every submit click just before
     * validation.
     */
    String antigen_value;

    RadioGroup child_safe,status_group;

    /**
     * Texts of the checked radio buttons, posted as child_safe and epi_card_shown; they start as
     * Yes so a form sent without touching a group still carries a value.
     */
    String childsafe="Yes",statusgroup="Yes";

    EditText childname,fathername,nicno,cardno;

    /**
     * Passed to requestPermissions in onConnected and matched in onRequestPermissionsResult to
     * recognise the answer.
     */
    private static final int REQUEST_CODE_LOCATION = 2;

    ImageView date_selection;

    EditText set_date;
    /**
     * Date the picker opens at: today on first load, then the last date picked; Month is
     * zero-based, as Calendar and the picker both use it.
     */
    int Year;
    int Month;
    int Day;

    /**
     * Text built by pickerListener in year-month-day form and copied into set_date, which is what
     * the submit handler actually reads.
     */
    String plan_date;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays 0.0 until onConnected or onLocationChanged stores a real reading; whatever value is
     * held at click time is sent as text with the form.
     */
    Double currentLatitude = 0.0 , currentLongitude = 0.0;

    /**
     * Built by buildLocationSettingsRequest from mLocationRequest; checkLocationSettings reads it,
     * so it must exist first.
     */
    LocationSettingsRequest mLocationSettingsRequest;
    private LocationRequest mLocationRequest;
    /**
     * Request code for the settings dialog started in onResult and checked in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Request code used when onConnectionFailed launches the Play services resolution screen.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    RelativeLayout send_relative;

    DatePickerDialog datePickerDialog;

    /**
     * Overlay shown by ClusterSurveyServices while a post is running and hidden again on each
     * completion path.
     */
    RelativeLayout prgress_layout;
    ProgressBar progressBar;

    /**
     * Mirror the checked state of each antigen checkbox, kept current by CheckUI's listeners so
     * the submit click can read them without querying the views.
     */
    boolean bcg1 = false,bopv1 = false,hepb1 = false,penta1 = false,pcv101 = false,measles1 = false,ipv1 = false,rota1 = false,tt1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clustersurveyscreen);

        // The client is only built here; connect happens in onResume, so location callbacks begin
        // once the screen is in front.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // High-accuracy updates about every ten seconds, accepted as often as once a second; the
        // same request drives both the settings check and requestLocationUpdates.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        // Must run before checkLocationSettings, which passes mLocationSettingsRequest to the
        // settings API.
        buildLocationSettingsRequest();

        // The outcome arrives asynchronously in onResult, which may open the system dialog that
        // asks to turn location on.
        checkLocationSettings();

        prgress_layout = (RelativeLayout)findViewById(R.id.prgress_layout);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // Each helper binds its views and attaches listeners; set_date, read by the submit
        // handler, is bound in dateUI.
        dateUI();
        SpinnerUI();
        GroupUI();
        EditButtonUI();

        CheckUI();
    }

    /**
     * Binds the nine antigen checkboxes and gives each a listener that copies its checked state
     * into the matching boolean field, which stays false until a box is ticked.
     */
    public void CheckUI(){

        bcg = (CheckBox)findViewById(R.id.bcg);
        bopv = (CheckBox)findViewById(R.id.bopv);
        hepb = (CheckBox)findViewById(R.id.hepb);
        penta = (CheckBox)findViewById(R.id.penta);
        pcv10 = (CheckBox)findViewById(R.id.pcv10);
        measles = (CheckBox)findViewById(R.id.measles);
        ipv = (CheckBox)findViewById(R.id.ipv);
        rota = (CheckBox)findViewById(R.id.rota);
        tt = (CheckBox)findViewById(R.id.tt);

        // The parameter b is the new checked state, so unticking writes false back and the field
        // keeps tracking the box.
        bcg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                bcg1 = b;
            }
        });
        bopv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                bopv1 = b;
            }
        });
        hepb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                hepb1 = b;
            }
        });
        penta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                penta1 = b;
            }
        });
        pcv10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                pcv101 = b;
            }
        });
        measles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                measles1 = b;
            }
        });
        ipv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                ipv1 = b;
            }
        });
        rota.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                rota1 = b;
            }
        });
        tt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                tt1 = b;
            }
        });


    }


    /**
     * Binds the four text fields and the submit area, whose click handler builds the antigen
     * string, validates the form and starts the upload.
     */
    public void EditButtonUI(){

        childname      = (EditText)findViewById(R.id.childname);
        fathername      = (EditText)findViewById(R.id.fathername);
        nicno      = (EditText)findViewById(R.id.nicno);
        cardno      = (EditText)findViewById(R.id.cardno);

        send_relative = (RelativeLayout)findViewById(R.id.send_relative);

        send_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fixed order matching the checkboxes: with only BCG and Penta ticked this gives
                // true,false,false,true,false,false,false,false,false.
                antigen_value = bcg1+","+bopv1+","+hepb1+","+penta1+","+pcv101+","+measles1+","+ipv1+","+rota1+","+tt1;

                Log.e("Tester",antigen_value);

                // The checks stop at the first empty field, so one error shows per click and
                // nothing is sent; the checkboxes, spinner and radio groups are not part of this
                // validation.
                if(TextUtils.isEmpty(childname.getText().toString())){

                    childname.setError("Enter child name");
                }
                else if(TextUtils.isEmpty(fathername.getText().toString())){

                    fathername.setError("Enter father/mother name");
                }
                else if(TextUtils.isEmpty(nicno.getText().toString())){

                    nicno.setError("Enter NIC number");
                }
                else if(TextUtils.isEmpty(cardno.getText().toString())){

                    cardno.setError("Enter card number");
                }
                else if(TextUtils.isEmpty(set_date.getText().toString())){

                    set_date.setError("Enter Date of birth");
                }
                else{

                    // Keys are the server's parameter names; latitude and longitude are turned
                    // into text by concatenation, so without a fix they go out as 0.0.
                    HashMap<String ,String> postData = new HashMap<String , String >();
                    postData.put("child_name",childname.getText().toString());
                    postData.put("f_name",fathername.getText().toString());
                    postData.put("nic",nicno.getText().toString());
                    postData.put("epi_card_no",cardno.getText().toString());
                    postData.put("dob",set_date.getText().toString());
                    postData.put("antigen",antigen_value);
                    postData.put("epi_card_shown",statusgroup);
                    postData.put("child_safe",childsafe);
                    postData.put("latitude",""+currentLatitude);
                    postData.put("longitude",""+currentLongitude);

                    // The post starts only when an active network exists and is mobile or Wi-Fi;
                    // otherwise the click ends here with no message and no progress overlay.
                    ConnectivityManager cmanager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cmanager.getActiveNetworkInfo();
                    if(networkInfo != null){

                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ||
                                networkInfo.getType() == ConnectivityManager.TYPE_WIFI ){

                            // A new task is created per click because an AsyncTask instance can be
                            // executed only once.
                            ClusterSurveyServices clusterSurveyServices = new  ClusterSurveyServices(postData);
                            clusterSurveyServices.execute();
                        }

                    }

                }
            }
        });

    }

    /**
     * Records the label text of whichever radio button becomes checked in each group; the text
     * itself, not an id or index, is what gets posted.
     */
    public void GroupUI(){

        child_safe = (RadioGroup)findViewById(R.id.child_safe);
        status_group = (RadioGroup)findViewById(R.id.status_group);

        child_safe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Looks up the button by the id the group reports so its visible text can be
                // stored; the isChecked test limits the store to a button that is now checked.
                RadioButton rb = (RadioButton)radioGroup.findViewById(i);
                if(rb.isChecked()==true){
                    childsafe=rb.getText()+"";
                }
            }
        });

        status_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                RadioButton rb = (RadioButton) radioGroup.findViewById(i);

                if(rb.isChecked()==true){
                    statusgroup=rb.getText()+"";
                }
            }
        });

    }

    /**
     * Fills the spinner from vaccine_type_array using the app's own item and dropdown layouts.
     */
    public void SpinnerUI(){

        vaccine_type = (Spinner)findViewById(R.id.district_type);
        ArrayAdapter ad = new ArrayAdapter(getApplicationContext(),R.layout.plan_spinneritem,vaccine_type_array);
        ad.setDropDownViewResource(R.layout.plan_dropdownitem);
        vaccine_type.setAdapter(ad);

    }

    /**
     * Seeds Year, Month and Day with today's date and opens the picker from the calendar icon; the
     * chosen date comes back through pickerListener.
     */
    public void dateUI(){

        date_selection = (ImageView)findViewById(R.id.date_selection);
        set_date = (EditText)findViewById(R.id.set_date);

        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);

        date_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // newInstance is static, so calling it through the field works even before the
                // field is set; each click gets a fresh dialog opened at the stored Year, Month
                // and Day.
                datePickerDialog = datePickerDialog.newInstance(pickerListener, Year, Month,Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#356a96"));
                datePickerDialog.setTitle("Date of Planned Visit");
                // Show
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
            }
        });

    }

    /**
     * Runs after every connect from onResume. Without fine-location permission it requests it and
     * stores no fix; with it, it takes the last known fix or, when none is cached, starts updates
     * to onLocationChanged. Any exception leaves the stored coordinates untouched.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try{

            if (ActivityCompat.checkSelfPermission(ClusterSurveyScreen.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ClusterSurveyScreen.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {

                Location mLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);

                // getLastLocation returns null when the provider has no cached fix, in which case
                // updates are requested instead of waiting.
                if(mLocation == null){
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
                else{


                    currentLatitude = mLocation.getLatitude();
                    currentLongitude = mLocation.getLongitude();
                }
            }

        }catch (Exception e){
            // location stays at its last known value
        }

    }

    @Override
    public void onConnectionSuspended(int i) {


    }

    /**
     * Acts only when the failure carries a resolution, by opening the Play services screen for it;
     * other failures, and a failure to launch that screen, are ignored and leave the coordinates
     * as they are.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(ClusterSurveyScreen.this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
            }
        }

    }

    /**
     * Acts only on a single granted result for REQUEST_CODE_LOCATION; permission is checked again
     * before the fused API is called, and a denial leaves the coordinates unchanged.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length == 1
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                return;
            }



            LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }

    }

    /**
     * Receives the check started in checkLocationSettings; the RESOLUTION_REQUIRED branch is the
     * only one that acts, and no branch starts location updates, which happen in onConnected.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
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
                    status.startResolutionForResult(ClusterSurveyScreen.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("", "PendingIntent unable to execute request.");
                    Log.e("Wait", "No");

                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are inadequate, and cannot be fixed here. Dialog not created.
                Log.i("", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * Both answers to the settings dialog are only logged; location is read when onConnected runs
     * after the next connect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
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
     * Each update overwrites the stored fix; the coordinates are read only at submit time, so the
     * last update before the click is what gets posted.
     */
    @Override
    public void onLocationChanged(Location location) {

        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

    }

    /**
     * Pairs with the disconnect in onPause, so every return to the screen runs onConnected again
     * and refreshes the location.
     */
    @Override
    public void onResume() {
        super.onResume();

        mGoogleApiClient.connect();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The fused API calls need a connected client, so both steps are skipped when connect has
        // not completed; updates are removed before disconnecting so none arrive afterwards.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * Wraps mLocationRequest in a settings request so the check covers the same high-accuracy
     * priority that is later used for updates.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks Play services whether device settings satisfy the request; the answer goes to onResult
     * because this activity is registered as the callback.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }



    /**
     * Stores the picked date as the next default and formats it with two-digit month and day; the
     * month is zero-based, so month index 2 with day 5 yields the year followed by -03-05.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePickerDialog view, int selectedYear, int selectedMonth,
                              int selectedDay) {


            Year  = selectedYear;
            Month = selectedMonth;
            Day   = selectedDay;

            plan_date = Year+"-"+(Month+1<10 ? "0"+(Month+1) : Month+1)+"-"+(Day<10? "0"+Day:Day);

            // Setting the text through runOnUiThread keeps the EditText update on the main thread
            // whichever thread delivers the callback.
            ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    set_date.setText(plan_date);
                }
            });

        }
    };


    /**
     * Posts one form map to ApiConfig.TAG_CLUSTERSURVEY off the main thread: onPreExecute shows
     * the progress overlay, doInBackground sends the request, reads the reply and shows error
     * dialogs itself, and onPostExecute hides the overlay again.
     */
    public class ClusterSurveyServices extends AsyncTask{

        /**
         * Replaced by the constructor argument; the map is read once, when doInBackground encodes
         * it.
         */
        HashMap<String ,String> postData = new HashMap<String , String >();

        /**
         * HTTP status of the post; only 200 leads to reading and parsing the body.
         */
        int response;

        String result;

        public ClusterSurveyServices(HashMap<String, String> postData) {

            this.postData = postData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(ClusterSurveyScreen.this != null){
                ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if(ClusterSurveyScreen.this != null){
                ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {

            try {
                // Both timeouts are fifteen seconds; exceeding either throws a subtype of
                // IOException, which lands in the catch below and shows the No Internet dialog.
                URL url = new URL(ApiConfig.TAG_CLUSTERSURVEY);

                HttpURLConnection connection = (HttpURLConnection)url.openConnection();

                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                // Needed before getOutputStream so the connection can carry a request body.
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();

                // After URLEncoder the body is plain ASCII, so the writer's default charset does
                // not change the bytes sent.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));

                writer.write(ClusterSurveyServicesNetwrokWrite(postData));

                // Closing the writer also closes the connection's output stream, which completes
                // the body before getResponseCode waits for the reply.
                writer.flush();
                writer.close();

                response = connection.getResponseCode();

                // Any status other than 200 skips the body and shows the same No Internet dialog
                // as a network error.
                if(response == HttpURLConnection.HTTP_OK){

                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = "";

                    while((line = reader.readLine()) != null){

                        // Lines are joined without separators, which JSON parsing tolerates; a
                        // one-line body {"success":1} makes result null{"success":1}, and the next
                        // step strips that first null.
                        result += line;
                    }
                    reader.close();
                    connection.disconnect();

                    // result starts as null, so the concatenation begins with "null"
                    String json_cut = String.valueOf(result).replaceFirst("null","");

                    // With an empty body result stays null, String.valueOf gives null, the replace
                    // leaves an empty string, and the parse fails into the error dialog; the call
                    // runs on the background thread, so its view changes go through runOnUiThread.
                    ClusterSurveyServicesResponse(json_cut);
                }
                else{

                    // Views cannot be touched from doInBackground, so the overlay is hidden and
                    // the dialog built on the main thread; the dialog is not cancelable, so only
                    // its Ok button closes it.
                    if(ClusterSurveyScreen.this != null){
                        ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                // The translucent theme with a dark half-transparent window
                                // background dims the screen behind the shared dialog layout.
                                final Dialog dialog = new Dialog(ClusterSurveyScreen.this, android.R.style.Theme_Translucent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.dialog);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                                ImageView dialog_icon = (ImageView)dialog.findViewById(R.id.s_e_icon);
                                TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
                                TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);

                                dialog_icon.setImageResource(R.drawable.nointer);
                                dialog_title.setText("No Internet");

                                dialog_text.setText("No Internet Connection\nTry it later");

                                Button okay = (Button)dialog.findViewById(R.id.ok);

                                okay.setText("Ok");
                                okay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                            }
                        });
                    }

                }
            } catch (IOException e) {

                // Any IOException, including timeouts and an unreachable host, ends here: the
                // overlay is hidden and the same dialog as for a non-200 status is shown.
                if(ClusterSurveyScreen.this != null){
                    ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                            final Dialog dialog = new Dialog(ClusterSurveyScreen.this, android.R.style.Theme_Translucent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                            ImageView dialog_icon = (ImageView)dialog.findViewById(R.id.s_e_icon);
                            TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
                            TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);

                            dialog_icon.setImageResource(R.drawable.nointer);
                            dialog_title.setText("No Internet");

                            dialog_text.setText("No Internet Connection\nTry it later");

                            Button okay = (Button)dialog.findViewById(R.id.ok);

                            okay.setText("Ok");
                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    });
                }


            }

            // Returns null on every normal path; the outcome is reported through dialogs, not
            // through this value.
            return null;
        }

    }

    /**
     * Builds a form-urlencoded body: each key and value is percent-encoded as UTF-8 and pairs are
     * joined by &, with the first flag preventing a leading &. HashMap has no fixed order, so pair
     * order can vary between calls; a value x y&z becomes x+y%26z.
     */
    public String ClusterSurveyServicesNetwrokWrite(HashMap<String,String> hashMap) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        Boolean first = true;

        for(Map.Entry<String,String> entry : hashMap.entrySet()){

            if(first){
                first = false;
            }
            else{

                result.append("&");

            }

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));

        }

        return result.toString();
    }

    /**
     * Parses the reply as a JSON object and reads its integer success field: 1 shows a success
     * dialog whose Ok button returns RESULT_OK and closes the screen; any other value, a missing
     * field or unparsable text shows a dialog that keeps the form open.
     */
    private void ClusterSurveyServicesResponse(String json){

        try {
            final JSONObject jsonObject = new JSONObject(json);
            // getInt throws JSONException when success is absent or not numeric, which routes to
            // the catch dialog below.
            final int success = jsonObject.getInt("success");

            Log.e("Plan",jsonObject.toString());

            if(success == 1){

                ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        final Dialog dialog = new Dialog(ClusterSurveyScreen.this, android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                        ImageView dialog_icon = (ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);

                        dialog_icon.setImageResource(R.drawable.tick);
                        dialog_title.setText("Success");

                        dialog_text.setText("Cluster Survey Successfully Added\nThanks For Using Our Services");

                        Button okay = (Button)dialog.findViewById(R.id.ok);

                        okay.setText("Ok");
                        okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                                // An empty Intent is returned with RESULT_OK, so the calling
                                // screen learns only that the survey was saved.
                                Intent result = new Intent();

                                setResult(Activity.RESULT_OK, result);
                                // Ending this activity is what delivers the result to the caller.
                                finish();
                            }
                        });

                        dialog.show();

                    }
                });
            }
            else{

                // The server answered but without success equal to 1; the form is left filled, so
                // the user can send it again.
                ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        final Dialog dialog = new Dialog(ClusterSurveyScreen.this, android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                        ImageView dialog_icon = (ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);

                        dialog_icon.setImageResource(R.drawable.nointer);
                        dialog_title.setText("No Internet");

                        dialog_text.setText("No Internet Connection\nTry it Locally");

                        Button okay = (Button)dialog.findViewById(R.id.ok);

                        okay.setText("Ok");
                        okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

            }

        } catch (JSONException e) {

            // Reached when the reply is not valid JSON or lacks an integer success; shows the same
            // dialog as the failure branch above.
            ClusterSurveyScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    final Dialog dialog = new Dialog(ClusterSurveyScreen.this, android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                    ImageView dialog_icon = (ImageView)dialog.findViewById(R.id.s_e_icon);
                    TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
                    TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);

                    dialog_icon.setImageResource(R.drawable.nointer);
                    dialog_title.setText("No Internet");

                    dialog_text.setText("No Internet Connection\nTry it Locally");

                    Button okay = (Button)dialog.findViewById(R.id.ok);

                    okay.setText("Ok");
                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

        }

    }


}
