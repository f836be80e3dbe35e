/*
 * Lets a signed-in user plan a field visit: choose a fixed or outreach visit type, pick district,
 * union council and fixed site from cascading spinners fed by the local database, pick a date,
 * then submit. On submit the form is packed into a map with the latest GPS coordinates and posted
 * as form data on a background task, or kept in the local database when there is no usable network
 * or the server reply is not one of the known codes. A second background post fetches a status
 * value into shared preferences, and status() closes the screen at creation once such a value is
 * stored. Location comes from a Google API client that connects in onResume, disconnects in
 * onPause, and feeds currentLatitude and currentLongitude.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Model.District_Model;
import com.eltevan.healthkp.Model.UnionCouncil_Model;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as the form screen, the Google API connection and failure listener, the fused
 * location listener and the location settings callback, so all of these callbacks share the fields
 * below.
 */
public class PlanScreen extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult>, ActivityCompat.OnRequestPermissionsResultCallback {

    ImageView date_selection;
    EditText set_date;
    /**
     * All three spinners are filled from parallel id and name arrays. The spinner position indexes
     * both arrays, so each array pair must be rebuilt together with its adapter.
     */
    Spinner visit_type, district_type, union_council_type, fixed_epi_type;
    EditText outreach_epi_type;
    TextView outreach_epi_label, fixed_epi_label;

    /**
     * Request code passed to startResolutionForResult in onResult and matched again in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code for the fine location permission request in onConnected, checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Built once by buildLocationSettingsRequest from mLocationRequest. It must exist before
     * checkLocationSettings runs.
     */
    LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Local database helper that supplies districts, union councils and fixed sites, and stores
     * plans that cannot be sent.
     */
    DBHelperClass dbHelperClass = new DBHelperClass(this);

    /**
     * Filled by showDistrict(). district_id[i] and district_name[i] describe the same district at
     * spinner position i.
     */
    ArrayList<District_Model> getDistrict = new ArrayList<>();
    String[] district_id;
    String[] district_name;

    /**
     * Each map holds the keys "uc_id" and "uc_name". uc_id and uc_name are rebuilt from it
     * whenever a district is selected.
     */
    ArrayList<HashMap<String, String>> getUC = new ArrayList<>();
    String[] uc_id;
    String[] uc_name;

    /**
     * Fixed sites of the selected union council. f_epi_id[i] pairs with f_epi_name[i].
     */
    ArrayList<UnionCouncil_Model> getFixedEpi = new ArrayList<>();
    String[] f_epi_id;
    String[] f_epi_name;

    /**
     * Sent as epi_id. It starts at "0", takes the chosen fixed site id for a fixed visit, and
     * becomes "empty" for an outreach visit.
     */
    String fixed_epi_id = "0";
    /**
     * Sent as outreach. It holds the typed outreach name for an outreach visit and "empty"
     * otherwise.
     */
    String outreachname = "empty";


    /**
     * Coordinates sent with the plan. They stay 0.0 until onConnected or onLocationChanged stores
     * a real fix, so a plan sent before any fix carries 0.0 for both.
     */
    Double currentLatitude = 0.0, currentLongitude = 0.0;


    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Request code for the resolution started in onConnectionFailed.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Date last shown or picked. Month is zero-based, as Calendar returns it, and it seeds the
     * picker on each open.
     */
    int Month, Day, Year;

    /**
     * plan_date is the formatted date from the picker. dic_id and un_c_id are the ids of the
     * selected district and union council, and they are sent as district_id and uc_id.
     */
    String plan_date, dic_id, un_c_id;

    RelativeLayout send_relative;

    DatePickerDialog datePickerDialog;

    /**
     * The last payload built by the send button. It is a field so the save-locally handlers,
     * including those on PlanServices dialogs, store exactly what was sent.
     */
    HashMap<String, String> map;

    /**
     * prgress_layout overlays the form while PlanServices runs. lin is the anchor view for
     * validation snackbars.
     */
    RelativeLayout prgress_layout, lin;

    ProgressBar progressBar;

    /**
     * Name of the shared preferences file whose "status" entry is written by addStatus and read by
     * status().
     */
    public static final String statusConst = "s_pref";
    SharedPreferences shareStatus;

    SharedPreferences.Editor editorStatus;
    /**
     * Text of the selected visit type entry. The send button compares it against the entries of
     * visit_epi_array.
     */
    String check_v_type;

    /**
     * Position 0 is a prompt, not a choice. The send button and the visit type listener match
     * these exact strings, so any change here must be made there too.
     */
    String[] visit_epi_array = {"Select Visit Type", "Fixed site visit", "Outreach site visit"};


    /**
     * Builds the location client and request, checks the stored status and the device location
     * settings, then wires the form. Connecting the client is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_visit_activity);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        shareStatus = getApplicationContext().getSharedPreferences(statusConst, MODE_PRIVATE);

        // Asks for high accuracy updates every 10 * 1000 = 10000 ms, accepting them as often as
        // every 1 * 1000 = 1000 ms.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);


        // Must run after mLocationRequest is built, because the settings request copies it, and
        // before checkLocationSettings, which sends it.
        buildLocationSettingsRequest();
        // Calling finish() here does not return from onCreate, so the rest of the setup still runs
        // even when the screen is closing.
        status();
        // The outcome arrives asynchronously in onResult.
        checkLocationSettings();
        lin = (RelativeLayout) findViewById(R.id.lin);
        prgress_layout = (RelativeLayout) findViewById(R.id.prgress_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // SpinnerUI must run before sendData, because the send handler reads the fields that the
        // spinner listeners fill.
        SpinnerUI();
        dateUI();
        sendData();
    }

    /**
     * Starts the status fetch and wires the cascade: visit type shows or hides the fixed site and
     * outreach inputs, district loads its union councils, union council loads its fixed sites, and
     * a fixed site sets fixed_epi_id.
     */
    public void SpinnerUI() {
        HashMap<String, String> statusHash = new HashMap<>();
        statusHash.put("data", "data");
        // Posts the single pair data=data in the background. The reply is handled by
        // StatusServicesResponse and may store a status for the next launch.
        StatusServices statusServices = new StatusServices(statusHash);
        statusServices.execute();

        visit_type = (Spinner) findViewById(R.id.visit_type);
        district_type = (Spinner) findViewById(R.id.district_type);
        union_council_type = (Spinner) findViewById(R.id.union_council_type);

        fixed_epi_type = (Spinner) findViewById(R.id.fixed_epi_type);
        outreach_epi_type = (EditText) findViewById(R.id.outreach_epi_type);
        fixed_epi_label = (TextView) findViewById(R.id.a5);
        outreach_epi_label = (TextView) findViewById(R.id.a55);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.plan_spinneritem, visit_epi_array);
        adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
        visit_type.setAdapter(adapter);

        // A spinner reports its current selection once laid out, so this also runs for position 0
        // without any user touch, which sets check_v_type to the prompt text.
        visit_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                check_v_type = visit_epi_array[position];
                // The prompt entry is drawn in the hint colour and real choices in black, so an
                // unchosen spinner looks like an empty field.
                if (position == 0) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(PlanScreen.this, R.color.hint));
                } else {
                    ((TextView) view).setTextColor(ContextCompat.getColor(PlanScreen.this, R.color.black));
                }

                // Fixed visit: show the fixed site spinner and hide the outreach name field.
                if (visit_epi_array[position].equals("Fixed site visit")) {
                    // getSelectedItemPosition() returns -1 when nothing is selected, so the id is
                    // copied only when a fixed site row is chosen. Otherwise fixed_epi_id keeps
                    // its previous value until the fixed site listener fires.
                    if (fixed_epi_type.getSelectedItemPosition() >= 0) fixed_epi_id = f_epi_id[fixed_epi_type.getSelectedItemPosition()];
                    fixed_epi_type.setVisibility(View.VISIBLE);
                    fixed_epi_label.setVisibility(View.VISIBLE);
                    outreach_epi_type.setVisibility(View.GONE);
                    outreach_epi_label.setVisibility(View.GONE);
                } else if (visit_epi_array[position].equals("Outreach site visit")) {
                    // Outreach visit: there is no fixed site id, so the marker "empty" is sent
                    // instead, and the typed outreach name is used.
                    fixed_epi_id = "empty";
                    fixed_epi_type.setVisibility(View.GONE);
                    fixed_epi_label.setVisibility(View.GONE);
                    outreach_epi_type.setVisibility(View.VISIBLE);
                    outreach_epi_label.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Any exception while loading districts is caught and dropped, so the district spinner
        // then stays without an adapter and the cascade does not start.
        try {
            if (dbHelperClass.showDistrict() != null) {

                getDistrict = dbHelperClass.showDistrict();

                // The arrays are sized to the list, so position i in the spinner maps straight to
                // district_id[i].
                district_id = new String[getDistrict.size()];
                district_name = new String[getDistrict.size()];

                for (int i = 0; i < getDistrict.size(); i++) {
                    District_Model district_model = getDistrict.get(i);
                    district_id[i] = district_model.getDist_id();
                    district_name[i] = district_model.getDist_name();
                }

                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.plan_spinneritem, district_name);
                adapter2.setDropDownViewResource(R.layout.plan_dropdownitem);
                district_type.setAdapter(adapter2);
            }
        } catch (Exception e) {
        }

        // Selecting a district stores its id and replaces the union council list with that
        // district's councils. This in turn makes the union council spinner report its first row
        // and load fixed sites.
        district_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is taken before the lookup, so dic_id follows the spinner even when
                // loading councils fails.
                dic_id = district_id[position];

                try {
                    // The helper is called twice: once for the null check and again for the data.
                    // With a null result the old council list and adapter stay in place.
                    if (dbHelperClass.showUC(district_id[position]) != null) {
                        getUC = dbHelperClass.showUC(district_id[position]);
                        Log.e("District", "" + getUC.size());
                        uc_id = new String[getUC.size()];
                        uc_name = new String[getUC.size()];
                        for (int i = 0; i < getUC.size(); i++) {
                            HashMap<String, String> uc_id_uc_name_hashmap = getUC.get(i);
                            uc_id[i] = uc_id_uc_name_hashmap.get("uc_id");
                            uc_name[i] = uc_id_uc_name_hashmap.get("uc_name");
                        }

                        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.plan_spinneritem, uc_name);
                        adapter2.setDropDownViewResource(R.layout.plan_dropdownitem);
                        union_council_type.setAdapter(adapter2);
                    } else {
                        Log.e("District", "District Empty");
                    }

                } catch (Exception e) {
                    Log.e("District", e.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting a union council stores its id and loads the fixed sites for it, queried with
        // "0" as the first argument.
        union_council_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // uc_id and the spinner rows were built from the same getUC list, so the position
                // indexes the right council.
                un_c_id = uc_id[position];
                try {
                    if (dbHelperClass.showEPI("0", un_c_id) != null) {
                        getFixedEpi = dbHelperClass.showEPI("0", un_c_id);


                        f_epi_id = new String[getFixedEpi.size()];
                        f_epi_name = new String[getFixedEpi.size()];

                        for (int i = 0; i < getFixedEpi.size(); i++) {
                            UnionCouncil_Model unionCouncil_model = getFixedEpi.get(i);
                            f_epi_id[i] = unionCouncil_model.getU_id();
                            f_epi_name[i] = unionCouncil_model.getU_name();
                        }

                        // Setting a new adapter makes the fixed site spinner report its first row,
                        // which sets fixed_epi_id to the first site of this council.
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.plan_spinneritem, f_epi_name);
                        adapter2.setDropDownViewResource(R.layout.plan_dropdownitem);
                        fixed_epi_type.setAdapter(adapter2);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps fixed_epi_id in step with the fixed site spinner. The visit type listener
        // overwrites it with "empty" when outreach is chosen.
        fixed_epi_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fixed_epi_id = f_epi_id[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Seeds the picker with today and opens it from the calendar icon. The chosen date reaches
     * set_date only through pickerListener.
     */
    public void dateUI() {
        date_selection = (ImageView) findViewById(R.id.date_selection);
        set_date = (EditText) findViewById(R.id.set_date);

        // Month is zero-based here, matching what the picker expects. pickerListener adds one only
        // when it formats the text.
        final Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH);
        Day = c.get(Calendar.DAY_OF_MONTH);

        date_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // date picker dialog
                datePickerDialog = DatePickerDialog.newInstance(
                        pickerListener,
                        Year,
                        Month,
                        Day
                );
                datePickerDialog.setThemeDark(false);

                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#356a96")); // custom accent color
                datePickerDialog.setTitle("Date of Planned Visit");

                datePickerDialog.show(getFragmentManager(), "DatePickerDialog"); //show dialog

            }
        });
    }

    /**
     * Validates the form on tap, builds the payload map, and then uploads it, or offers to save it
     * locally when no Wi-Fi or mobile network is active.
     */
    public void sendData() {
        send_relative = (RelativeLayout) findViewById(R.id.send_relative);

        send_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: visit type, then date, then, for outreach, the outreach
                // name. The first failure shows a snackbar and stops the submit.
                if (check_v_type.equals("Select Visit Type")) {
                    Snackbar snackbar = Snackbar.make(lin, "Select Visit Type", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                    snackbar.show();

                } else if (TextUtils.isEmpty(set_date.getText().toString())) {

                    Snackbar snackbar = Snackbar.make(lin, "Select Plan Date", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                    snackbar.show();
                } else {

                    // The preferences helper is initialised with this activity before it is read.
                    Login_Prefrences.init(PlanScreen.this);
                    // The stored login id is read, with "no user" passed as the fallback.
                    final String id = Login_Prefrences.read("login_id", "no user");
                    Log.e("DASKO", id);
                    String visit_type_id, date, district_id, uc_id, epi_id;

                    // Visit type codes sent to the server: "0" for a fixed site visit and "1" for
                    // an outreach visit.
                    if (check_v_type.equals("Fixed site visit") == true) {
                        visit_type_id = "0";
                        outreachname = "empty";
                    } else {
                        // An outreach plan needs a name. return leaves the click handler with
                        // nothing sent or saved.
                        if (TextUtils.isEmpty(outreach_epi_type.getText().toString()) == true) {
                            Snackbar snackbar = Snackbar.make(lin, "Enter Outreach Name", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                            snackbar.show();
                            return;

                        } else {
                            visit_type_id = "1";
                            outreachname = outreach_epi_type.getText().toString();
                        }

                    }

                    // The date is the yyyy-MM-dd text written by pickerListener, and the ids come
                    // from the spinner listeners.
                    date = set_date.getText().toString();
                    district_id = dic_id;
                    uc_id = un_c_id;
                    epi_id = fixed_epi_id;

                    // A new map is built on each submit and stored in the field, so the local-save
                    // handlers store this submission and not an older one.
                    map = new HashMap<String, String>();
                    map.put("user_id", id);
                    map.put("visit_type", visit_type_id);
                    map.put("date", date);
                    map.put("district_id", district_id);
                    map.put("uc_id", uc_id);
                    map.put("epi_id", epi_id);
                    map.put("outreach", outreachname);

                    // Coordinates are sent as Double text, for example "0.0" when no fix has
                    // arrived yet.
                    map.put("latitude", "" + currentLatitude);
                    map.put("longitude", "" + currentLongitude);
                    Log.e("Dasko", map.toString());


                    // getActiveNetworkInfo() returns null when no network is active, which leads
                    // to the outer else.
                    final ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) { // connected to the internet
                        // Only Wi-Fi and mobile data start the upload. Any other network type gets
                        // the same save-locally dialog as having no network.
                        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            // connected to wifi

                            new PlanServices(map).execute();
                        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // connected to the mobile provider's data plan

                            new PlanServices(map).execute();
                        } else {
                            // other network types are treated as offline
                            final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                            planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The dialog cannot be cancelled, so the only way out is OK, which
                            // saves and closes.
                            planDialog.setCancelable(false);
                            planDialog.setContentView(R.layout.dialog);

                            planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                            ImageView s_e_icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                            TextView dialog_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                            TextView dialog_text = (TextView) planDialog.findViewById(R.id.dialog_text);
                            s_e_icon.setImageResource(R.drawable.nointer);

                            dialog_title.setText("No Internet");
                            dialog_text.setText("No Internet Connection\nTry to Save it Locally");

                            Button ok = (Button) planDialog.findViewById(R.id.ok);
                            ok.setText("Ok");

                            // OK stores the payload through addPlan and finishes the screen
                            // without calling setResult, unlike the PlanServices paths.
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Save the plan locally and close
                                    dbHelperClass.addPlan(map);
                                    planDialog.dismiss();
                                    PlanScreen.this.finish();
                                }
                            });

                            planDialog.show();
                        }
                    } else {

                        // No active network at all: the same save-locally dialog as the one for
                        // other network types.
                        final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                        //requesting custome layout to show in alertdialog
                        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        planDialog.setCancelable(false);
                        planDialog.setContentView(R.layout.dialog);

                        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));

                        ImageView s_e_icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                        TextView dialog_text = (TextView) planDialog.findViewById(R.id.dialog_text);
                        s_e_icon.setImageResource(R.drawable.nointer);

                        dialog_title.setText("No Internet");
                        dialog_text.setText("No Internet Connection\nTry to Save it Locally");

                        Button ok = (Button) planDialog.findViewById(R.id.ok);
                        ok.setText("Ok");

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Save the plan locally and close
                                dbHelperClass.addPlan(map);
                                planDialog.dismiss();
                                PlanScreen.this.finish();
                            }
                        });

                        planDialog.show();
                    }

                }


            }
        });
    }


    /**
     * Formats the picked date and shows it in set_date, where sendData reads it.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {


        // when a date is picked, below method will be called.
        @Override
        public void onDateSet(DatePickerDialog view, int selectedYear, int selectedMonth, int selectedDay) {
            Year = selectedYear;
            Month = selectedMonth;
            Day = selectedDay;

            // The month is shifted to one-based and both parts are padded to two digits: month
            // index 2 becomes "03", day 5 becomes "05", and day 12 stays "12".
            plan_date = Year + "-" + ((Month + 1) < 10 ? "0" + (Month + 1) : (Month + 1)) + "-" + (Day < 10 ? "0" + Day : Day);

            // Show selected date
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    set_date.setText(plan_date);
                }
            });
        }
    };

    //Service For Status//
    public class StatusServices extends AsyncTask {

        /**
         * Background post of postData to the status URL. Its result is written to shared
         * preferences, not to the screen.
         */
        HashMap<String, String> postData = new HashMap<>();
        int response;
        String result;

        /**
         * The caller's map is used as given, replacing the empty map made at declaration.
         */
        public StatusServices(HashMap<String, String> dbData) {
            postData = dbData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        /**
         * Runs on a worker thread: it posts the form, reads the whole body when the reply is HTTP
         * 200, and hands it to StatusServicesResponse. IOExceptions are printed and the task ends
         * with null.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The endpoint URL is read from the string resource named status.
                URL url = new URL(getResources().getString(R.string.status));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 30000 ms gives 30 seconds each for connecting and for reading.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                // setDoOutput(true) allows a request body, and the body is written before
                // getResponseCode() sends the request and waits for the reply.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(StatusServicesNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine() strips line ends, so a body of several lines is joined with
                        // no separators.
                        result += line;
                    }
                    reader.close();
                    conn.disconnect();

                    // result starts as null, so the concatenation is prefixed with "null"
                    String destring = String.valueOf(result).replaceFirst("null", "");
                    // The response is parsed on this worker thread, and only shared preferences
                    // are written from it.
                    StatusServicesResponse(destring);
                } else {
                    // A non-200 status stores only this text in result, and nothing else changes.
                    result = "no data found";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as
     * UTF-8, joined by "=", and the pairs are joined by "&". For example {"data": "data"} becomes
     * "data=data", and a space becomes "+". Every value must be non-null, as URLEncoder cannot
     * encode null. HashMap gives no fixed pair order.
     */
    public String StatusServicesNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                // The flag puts "&" only between pairs, so there is none before the first pair or
                // after the last.
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Expects an object with an int "success" and an array "category" of objects that each have a
     * string "status". A parse failure is swallowed, leaving the stored status unchanged.
     */
    private void StatusServicesResponse(String sresult) {
        int success;
        JSONObject response;
        try {
            response = new JSONObject(sresult);
            // The array is read before success is checked, so a reply without "category" throws
            // and nothing is stored, whatever its success value.
            JSONArray data = response.getJSONArray("category");
            success = response.getInt("success");
            if (success == 1) {
                // Each entry overwrites the same preference key, so only the last entry's status
                // remains.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    String status = c.getString("status");
                    addStatus(status);
                }

            }
        } catch (JSONException e) {
        }
    }

    /**
     * Stores the value under "status". Any value other than "No" makes status() close this screen
     * the next time it is created.
     */
    public void addStatus(String status) {

        editorStatus = shareStatus.edit();
        editorStatus.putString("status", status);
        // commit() writes synchronously. This runs on the status task's worker thread, not on the
        // UI thread.
        editorStatus.commit();

    }

    //Service For Plan//
    public class PlanServices extends AsyncTask {

        /**
         * Background post of the plan payload. It shows the progress overlay while running and
         * routes every outcome to a dialog.
         */
        HashMap<String, String> postData = new HashMap<>();
        int response;
        String result;

        public PlanServices(HashMap<String, String> dbData) {
            postData = dbData;
        }

        /**
         * onPreExecute runs on the UI thread before doInBackground starts, so the overlay appears
         * before the request is sent.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (PlanScreen.this != null) {
                PlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        /**
         * Runs after doInBackground returns, so the overlay is hidden on every path, including the
         * server codes 2 and 3, whose dialogs do not hide it themselves.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (PlanScreen.this != null) {
                PlanScreen.this.runOnUiThread(new Runnable() {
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
                // The insert endpoint comes from ApiConfig, unlike the status URL, which comes
                // from a string resource.
                URL url = new URL(ApiConfig.TAG_PLAN_INSERT);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15000 ms gives 15 seconds each for connecting and for reading, half the status
                // request's limit.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(PlanServicesNetwrokWrite(postData));
                writer.flush();
                writer.close();
                response = conn.getResponseCode();
                // Only HTTP 200 goes on to parse the reply. Any other status code shows the
                // save-locally dialog.
                if (response == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    conn.disconnect();

                    // result starts as null, so the concatenation is prefixed with "null"
                    String destring = String.valueOf(result).replaceFirst("null", "");
                    // Called on the worker thread, so every dialog it opens goes through
                    // runOnUiThread.
                    PlanServicesResponse(destring);
                } else {
                    Log.e("Velrin", "Velrin");
                    //No Internet Connection
                    if (PlanScreen.this != null) {
                        // Views may only be touched on the UI thread, so the overlay is hidden and
                        // the dialog is built inside runOnUiThread.
                        PlanScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                                //Requesting style and layout of the dialog
                                planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                planDialog.setCancelable(false);
                                planDialog.setContentView(R.layout.dialog);
                                //Setting background of the dialog to semi-transparent
                                planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                                //Casting different views of dialog
                                ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                                TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                                TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                                //Changing the image resource
                                icon.setImageResource(R.drawable.nointer);
                                //Changing the title and text
                                d_title.setText("Success");
                                d_txt.setText("No Internet Connection\nTry to Save it Locally");
                                //Casting button and handling the click of ok button
                                Button ok = (Button) planDialog.findViewById(R.id.ok);
                                ok.setText("Ok");
                                // OK stores the activity's current map, which is the payload this
                                // task sent, then finishes with RESULT_OK.
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Save the plan locally and close
                                        dbHelperClass.addPlan(map);
                                        planDialog.dismiss();
                                        Intent mIntent = new Intent();
                                        setResult(RESULT_OK, mIntent);
                                        PlanScreen.this.finish();
                                    }
                                });

                                planDialog.show();
                            }
                        });
                    }
                }
            } catch (IOException e) {
                // Connection, timeout and stream failures all end here and offer the same local
                // save as a non-200 reply.
                Log.e("Velrin", e.toString());
                //No Internet Connection
                if (PlanScreen.this != null) {
                    PlanScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                            //Requesting style and layout of the dialog
                            planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            planDialog.setCancelable(false);
                            planDialog.setContentView(R.layout.dialog);
                            //Setting background of the dialog to semi-transparent
                            planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                            //Casting different views of dialog
                            ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                            TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                            TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                            //Changing the image resource
                            icon.setImageResource(R.drawable.nointer);
                            //Changing the title and text
                            d_title.setText("Success");
                            d_txt.setText("No Internet Connection\nTry to Save it Locally");
                            //Casting button and handling the click of ok button
                            Button ok = (Button) planDialog.findViewById(R.id.ok);
                            ok.setText("Ok");
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Save the plan locally and close
                                    dbHelperClass.addPlan(map);
                                    planDialog.dismiss();
                                    Intent mIntent = new Intent();
                                    setResult(RESULT_OK, mIntent);
                                    PlanScreen.this.finish();
                                }
                            });

                            planDialog.show();
                        }
                    });
                }
            }
            return null;
        }
    }

    /**
     * Same encoding as StatusServicesNetwrokWrite: UTF-8 URL-encoded key=value pairs joined by
     * "&". For example an outreach value of "Village A" is sent as outreach=Village+A.
     */
    public String PlanServicesNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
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
     * Routes on the int "success": 1 confirms the upload and closes with RESULT_OK, 2 and 3 reject
     * the date and keep the form open, and any other value or unparsable body offers to save the
     * plan locally and close.
     */
    private void PlanServicesResponse(String sresult) {
        int success;
        JSONObject response;
        try {
            response = new JSONObject(sresult);
            // A missing or non-numeric "success" throws JSONException and falls to the local-save
            // dialog at the end.
            success = response.getInt("success");
            Log.e("Plan", response.toString());
            if (success == 1) {

                // The success dialog's OK only closes the screen with RESULT_OK, because the
                // server already has the plan and nothing is saved locally.
                PlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        //Plan is added by user in database
                        //Create and show dialog regarding it
                        final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                        //Requesting style and layout of the dialog
                        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        planDialog.setCancelable(false);
                        planDialog.setContentView(R.layout.dialog);
                        //Setting background of the dialog to semi-transparent
                        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        //Casting different views of dialog
                        ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                        TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                        TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                        //Changing the image resource
                        icon.setImageResource(R.drawable.tick);
                        //Changing the title and text
                        d_title.setText("Success");
                        d_txt.setText("Plan Successfully Added\nThanks For Using Our Services");
                        //Casting button and handling the click of ok button
                        Button ok = (Button) planDialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // To dismiss the dialog
                                planDialog.dismiss();
                                Intent mIntent = new Intent();
                                setResult(RESULT_OK, mIntent);
                                PlanScreen.this.finish();
                            }
                        });

                        planDialog.show();
                    }
                });

            } else if (success == 2) {
                // Code 2: the server refused a plan for the current date. OK only dismisses the
                // dialog, so the user can pick another date and submit again.
                Log.e("Velrin", "2");
                PlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //A plan for the current date is not allowed
                        final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                        //Requesting style and layout of the dialog
                        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        planDialog.setCancelable(false);
                        planDialog.setContentView(R.layout.dialog);
                        //Setting background of the dialog to semi-transparent
                        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        //Casting different views of dialog
                        ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                        TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                        TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                        //Changing the image resource
                        icon.setImageResource(R.drawable.error);
                        //Changing the title and text
                        d_title.setText("Error");
                        d_txt.setText("Current Date Plan is not allowed\nYou can add plan in feature date");
                        //Casting button and handling the click of ok button
                        Button ok = (Button) planDialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        // Nothing is saved and the screen stays open. map is replaced on the next
                        // submit.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // To dismiss the dialog
                                planDialog.dismiss();
                            }
                        });

                        planDialog.show();

                    }
                });

            } else if (success == 3) {
                // Code 3: the server refused a plan for a past date, handled like code 2.
                Log.e("Velrin", "3");
                PlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //A plan for a previous date is not allowed
                        final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                        //Requesting style and layout of the dialog
                        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        planDialog.setCancelable(false);
                        planDialog.setContentView(R.layout.dialog);
                        //Setting background of the dialog to semi-transparent
                        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        //Casting different views of dialog
                        ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                        TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                        TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                        //Changing the image resource
                        icon.setImageResource(R.drawable.error);
                        //Changing the title and text
                        d_title.setText("Error");
                        d_txt.setText("Previous Date Plan is not Allowed\nYou can add plan in feature date");
                        //Casting button and handling the click of ok button
                        Button ok = (Button) planDialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // To dismiss the dialog
                                planDialog.dismiss();
                            }
                        });

                        planDialog.show();

                    }
                });

            } else {
                // Any other success value is treated as an upload failure, and the plan is offered
                // for local storage.
                Log.e("Velrin", "else");
                //No Internet Connection
                PlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                        //Requesting style and layout of the dialog
                        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        planDialog.setCancelable(false);
                        planDialog.setContentView(R.layout.dialog);
                        //Setting background of the dialog to semi-transparent
                        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        //Casting different views of dialog
                        ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                        TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                        TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                        //Changing the image resource
                        icon.setImageResource(R.drawable.nointer);
                        //Changing the title and text
                        d_title.setText("No Internet");
                        d_txt.setText("No Internet Connection\nTry to Save it Locally");
                        //Casting button and handling the click of ok button
                        Button ok = (Button) planDialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        // Saves the same payload through addPlan and returns RESULT_OK, as for a
                        // network failure.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Save the plan locally and close
                                dbHelperClass.addPlan(map);
                                planDialog.dismiss();
                                Intent mIntent = new Intent();
                                setResult(RESULT_OK, mIntent);
                                PlanScreen.this.finish();
                            }
                        });

                        planDialog.show();
                    }
                });
            }
        } catch (JSONException e) {
            // An unparsable body, such as empty text or HTML, gets the same local-save offer as an
            // unknown code.
            Log.e("Velrin", e.toString());
            //No Internet Connection
            PlanScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    final Dialog planDialog = new Dialog(PlanScreen.this, android.R.style.Theme_Translucent);
                    //Requesting style and layout of the dialog
                    planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    planDialog.setCancelable(false);
                    planDialog.setContentView(R.layout.dialog);
                    //Setting background of the dialog to semi-transparent
                    planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                    //Casting different views of dialog
                    ImageView icon = (ImageView) planDialog.findViewById(R.id.s_e_icon);
                    TextView d_title = (TextView) planDialog.findViewById(R.id.dialog_title);
                    TextView d_txt = (TextView) planDialog.findViewById(R.id.dialog_text);
                    //Changing the image resource
                    icon.setImageResource(R.drawable.nointer);
                    //Changing the title and text
                    d_title.setText("No Internet");
                    d_txt.setText("No Internet Connection\nTry to Save it Locally");
                    //Casting button and handling the click of ok button
                    Button ok = (Button) planDialog.findViewById(R.id.ok);
                    ok.setText("Ok");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Save the plan locally and close
                            dbHelperClass.addPlan(map);
                            planDialog.dismiss();
                            Intent mIntent = new Intent();
                            setResult(RESULT_OK, mIntent);
                            PlanScreen.this.finish();
                        }
                    });

                    planDialog.show();
                }
            });
        }
    }


    // Connected
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Any exception here is swallowed, which leaves the coordinates at their previous values,
        // 0.0 at first.
        try {
            // Location permission is not granted yet
            if (ActivityCompat.checkSelfPermission(PlanScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Ask for location permission
                ActivityCompat.requestPermissions(PlanScreen.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {
                // Without the permission, the request goes out and no location is read in this
                // call. With it, the cached last location is used when present, and otherwise live
                // updates start and arrive in onLocationChanged.
                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation == null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } else {
                    currentLatitude = mLastLocation.getLatitude();
                    currentLongitude = mLastLocation.getLongitude();
                }
            }
        } catch (Exception e) {

        }


    }

    // Connection Failed
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only failures with a resolution start the system dialog under
        // CONNECTION_FAILURE_RESOLUTION_REQUEST. Any other failure leaves the client disconnected
        // and the coordinates at their previous values.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {

            }
        }
    }

    // user about to give or deny the Location
    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Acts only on this screen's location request with exactly one result, and only when that
        // result is a grant.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Checks the permission Accuracy
            if (ActivityCompat.checkSelfPermission(PlanScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(PlanScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Leaves when neither fine nor coarse location is held, so the location call below
                // runs only with one of them.
                return;
            }
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        }

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        // The result comes from checkLocationSettings, started in onCreate. Only
        // RESOLUTION_REQUIRED needs any action.
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
                Log.i("", "All location settings are satisfied.");
                Log.e("Internet", "No");
                break;
            // Starts the system dialog to change location settings, and its answer comes back to
            // onActivityResult as REQUEST_CHECK_SETTINGS.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.

                Log.i("", "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                Log.e("NO Internet", "No");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(PlanScreen.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("", "PendingIntent unable to execute request.");
                    Log.e("Wait", "No");
                }
                break;
            // Nothing can be done from here, so the outcome is only logged and no dialog is shown.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                Log.i("", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Both answers to the settings dialog are only logged. Location keeps coming from onConnected
     * and onLocationChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.i("", "User agreed to make required location settings changes.");
                        break;

                    case RESULT_CANCELED:
                        Log.i("", "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    /**
     * Each update overwrites the coordinates, so a submit uses the newest fix received before the
     * tap.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

    }

    /**
     * Connecting here, and not in onCreate, pairs with the disconnect in onPause, so onConnected
     * runs again on each return to the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop location updates when the user navigates away from the activity
        if (mGoogleApiClient.isConnected()) {
            // Updates are removed before disconnecting, because the client must still be connected
            // to remove them.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Wraps mLocationRequest in a settings request, so the settings check tests the same accuracy
     * and interval as the updates.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Sends the check through the API client. The answer goes to onResult because this activity is
     * the result callback.
     */
    protected void checkLocationSettings() {
        // Check whether the device's location settings satisfy the request

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);

    }


    // To finish the activity on back pressed
    @Override
    public void onBackPressed() {
        // super.onBackPressed() starts the finish, and the result set below reports
        // RESULT_CANCELED to the caller.
        super.onBackPressed();

        Intent mIntent = new Intent();
        setResult(RESULT_CANCELED, mIntent);
        PlanScreen.this.finish();
    }

    /**
     * Reads the stored status, using "No" as the default when none is stored, and finishes the
     * screen for any other value. The value comes from an earlier StatusServices run.
     */
    public void status() {
        shareStatus = getApplicationContext().getSharedPreferences(statusConst, MODE_PRIVATE);
        // The preferences are loaded again here, as this runs from onCreate just after shareStatus
        // is first set.
        String stat = shareStatus.getString("status", "No");
        if (!stat.equals("No")) {
            PlanScreen.this.finish();
        }

    }

    /**
     * A suspended connection needs no handling here. The client reconnects when onResume calls
     * connect().
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

}
