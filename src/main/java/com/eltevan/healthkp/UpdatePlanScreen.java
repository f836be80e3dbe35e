/*
 * Edits an existing visit plan. Districts are loaded from the local database into cascading
 * district, union council and fixed centre spinners, PlanInfo fetches the plan's stored values
 * from the server, and PlanServices submits the edited form. onCreate must set up the spinners
 * (SpinnerUI), the date picker (dateUI) and the submit button (sendData) before PlanInfo starts,
 * because PlanInfoResponse reorders the same lists and adapters those calls build. The selection
 * fields dic_id, un_c_id, fixed_epi_id and check_v_type are written by spinner listeners and read
 * by the submit handler. The u_p_ fields hold the fetched plan and decide which entries the
 * listeners move to the front. Both tasks post form-encoded data and parse the JSON reply on a
 * worker thread, then switch to the UI thread for view changes.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
 * Each spinner has a pair of parallel lists, one of ids and one of names, kept in the same order
 * so that a selected position i indexes both.
 */
public class UpdatePlanScreen extends AppCompatActivity {
    /**
     * The two visit type labels also act as keys: listeners and the submit handler compare strings
     * against them, so renaming an entry means changing every equals check that uses it.
     */
    ArrayList<String>visit_epi_array=new ArrayList<>();
    Spinner visit_type;
    ImageView date_selection;
    EditText set_date;
    RelativeLayout send_relative,prgress_layout;
    DatePickerDialog datePickerDialog;
    /**
     * Seeded with today in dateUI and overwritten by each pick, so the picker reopens on the last
     * chosen day; Month is zero-based, as Calendar gives it.
     */
    int Year,Month,Day;
    String plan_date;
    ProgressBar progressBar;
    /**
     * Built at field initialisation with the activity as its context, so it is ready before
     * onCreate calls SpinnerUI.
     */
    DBHelperClass dbHelperClass=new DBHelperClass(this);
    //district
    Spinner district_type;
    /**
     * Filled in parallel from showDistrict; PlanInfoResponse later moves the plan's district to
     * index 0 in both lists.
     */
    ArrayList<String>district_id;
    ArrayList<String>district_name;
    /**
     * Id of the selected union council, set by the union council listener and by PlanInfoResponse,
     * and sent as uc_id on submit.
     */
    String un_c_id;
    ArrayList<District_Model>getDistrict=new ArrayList<>();
    String dic_id;
    //UC
    Spinner union_council_type;
    /**
     * Filled from the maps returned by showUC, using their uc_id and uc_name keys, and cleared on
     * every district change.
     */
    ArrayList<String>uc_id;
    ArrayList<String>uc_name;
    ArrayList<HashMap<String,String>>getUC=new ArrayList<>();
    //fixed epi
    Spinner fixed_epi_type;
    /**
     * Ids and names of the fixed centres for the selected union council, rebuilt on each union
     * council change.
     */
    ArrayList<String>f_epi_id;
    ArrayList<String>f_epi_name;
    ArrayList<UnionCouncil_Model>getFixedEpi=new ArrayList<>();
    /**
     * Stays "0" until a fixed centre is selected, so a submit before then still sends epi_id=0.
     */
    String fixed_epi_id="0";
    //out reach
    EditText outreach_epi_type;
    /**
     * Sent as the outreach value for fixed visits; reset to "empty" on each fixed submit so text
     * typed in the outreach field earlier is not sent.
     */
    String outreachname="empty";
    String check_v_type;
    //UP details

    String u_p_id;
    /**
     * Plan values copied from the server reply by PlanInfoResponse. They stay null until that
     * reply arrives, which keeps the listeners' id comparisons false until then.
     */
    String u_p_type;
    String u_p_u_id;
    String u_p_d_id;
    String u_p_epiid;
    String u_p_outreach;
    String u_p_date;
    TextView fixed_epi_label;
    TextView outreach_epi_label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateplan_visit_activity);
        // Id of the plan to edit, read from the launching intent's event_id extra and posted as
        // plan_id.
        String idext= getIntent().getStringExtra("event_id");



        visit_epi_array.add("Fixed site visit");
        visit_epi_array.add("Outreach site visit");
        //district
        district_id=new ArrayList<>();
        district_name=new ArrayList<>();
        //UC
        uc_id=new ArrayList<>();
        uc_name=new ArrayList<>();
        //fixed epi
        f_epi_id=new ArrayList<>();
        f_epi_name=new ArrayList<>();
        prgress_layout=findViewById(R.id.prgress_layout);
        progressBar=findViewById(R.id.progressBar);
        // Runs before the fetch so every view, list and listener exists by the time
        // PlanInfoResponse reorders them.
        SpinnerUI();
        dateUI();
        sendData();
        // The plan is fetched only on a Wi-Fi or mobile connection; otherwise no request is made
        // and the form keeps the locally loaded lists with nothing taken from the plan.
        ConnectivityManager conMgr = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = conMgr.getActiveNetworkInfo();
        if(ninfo!=null)
        {
            if(ninfo.getType()==ConnectivityManager.TYPE_WIFI || ninfo.getType()==ConnectivityManager.TYPE_MOBILE )
            {

                Login_Prefrences.init(UpdatePlanScreen.this);
                String login_id=Login_Prefrences.read("login_id", "no user");
                HashMap<String, String> VisitPostData = new HashMap<>();
                VisitPostData.put("user_id", login_id);
                VisitPostData.put("plan_id", idext);
                // doInBackground runs on a worker thread; the reply is parsed there and applied to
                // the views through runOnUiThread.
                new PlanInfo(VisitPostData).execute();
            }
        }






    }

    /**
     * Binds the form's views, fills the visit type and district spinners and chains the listeners:
     * picking a district reloads union councils, picking a union council reloads fixed centres,
     * and picking a centre stores its id. Each reload sets a new adapter, so the next spinner's
     * selection restarts at index 0 and its listener fires again.
     */
    public void SpinnerUI()
    {
        visit_type=findViewById(R.id.visit_type);
        district_type=findViewById(R.id.district_type);
        union_council_type=findViewById(R.id.union_council_type);
        fixed_epi_type=findViewById(R.id.fixed_epi_type);
        outreach_epi_type=findViewById(R.id.outreach_epi_type);
        fixed_epi_label=findViewById(R.id.a5);
        outreach_epi_label=findViewById(R.id.a55);


        //visit_type
        ArrayAdapter<String> visit_Epi_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.plan_spinneritem, visit_epi_array);
        visit_Epi_Adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
        visit_type.setAdapter(visit_Epi_Adapter);

        visit_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Stored for the submit handler, which decides the visit type code from this
                // label.
                check_v_type=visit_epi_array.get(i);
                // Position 0 is drawn in the hint colour and any other position in black; the cast
                // relies on the item layout's root being a TextView.
                if (i == 0) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(UpdatePlanScreen.this, R.color.hint));
                }
                else {

                    ((TextView) view).setTextColor(ContextCompat.getColor(UpdatePlanScreen.this, R.color.black));

                }
                if(visit_epi_array.get(i).equals("Fixed site visit"))
                {
                    fixed_epi_type.setVisibility(View.VISIBLE);
                    fixed_epi_label.setVisibility(View.VISIBLE);
                    outreach_epi_type.setVisibility(View.GONE);
                    outreach_epi_label.setVisibility(View.GONE);

                }
                else if(visit_epi_array.get(i).equals("Outreach site visit"))
                {
                    fixed_epi_type.setVisibility(View.GONE);
                    fixed_epi_label.setVisibility(View.GONE);
                    outreach_epi_type.setVisibility(View.VISIBLE);
                    outreach_epi_label.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //district fill
        try{
            // showDistrict is queried once for the null test and again for the data. On null the
            // spinner gets no adapter and stays empty, and any exception here is swallowed with
            // the same result.
            if(dbHelperClass.showDistrict()!=null)
            {
                getDistrict=dbHelperClass.showDistrict();
                for (int i=0; i<getDistrict.size(); i++)
                {
                    District_Model district_model=getDistrict.get(i);
                    district_id.add(district_model.getDist_id());
                    district_name.add(district_model.getDist_name());

                }
                //disrict dropdown list
                ArrayAdapter<String>district_adapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.plan_spinneritem,district_name);
                district_adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                district_type.setAdapter(district_adapter);
            }

        }catch (Exception e)
        {

        }


        district_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // Kept for the submit handler as district_id.
                dic_id=district_id.get(i);

                try{
                    // The id lists are cleared before refilling so union councils of the
                    // previously chosen district do not remain.
                    if(dbHelperClass.showUC(district_id.get(i))!=null)
                    {
                        uc_id.clear();
                        uc_name.clear();
                        getUC=dbHelperClass.showUC(district_id.get(i));
                        Log.e("District",getUC.size()+"");
                        for (int a=0; a<getUC.size(); a++)
                        {
                            HashMap<String,String> uc_data=getUC.get(a);
                            uc_id.add(uc_data.get("uc_id"));
                            uc_name.add(uc_data.get("uc_name"));

                        }
                        // False while u_p_d_id is still null. For the plan's district, the plan's
                        // union council is moved to the front: remove drops its first match and
                        // add(0, ...) reinserts it, so ids [11, 12, 13] with plan id 13 become
                        // [13, 11, 12] without a duplicate, and the new adapter selects it at
                        // index 0.
                        if(district_id.get(i).equals(u_p_d_id))
                        {
                            HashMap<String,String> plan_uc=dbHelperClass.showSingle_UC(u_p_u_id);
                            uc_id.remove(plan_uc.get("uc_id"));
                            uc_name.remove(plan_uc.get("uc_name"));
                            uc_id.add(0,plan_uc.get("uc_id"));
                            uc_name.add(0,plan_uc.get("uc_name"));
                        }
                        //uc dropdown list
                        ArrayAdapter<String>uc_adapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.plan_spinneritem,uc_name);
                        uc_adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                        union_council_type.setAdapter(uc_adapter);
                    }
                    else
                    {
                        Log.e("District","District Empty");
                    }

                }catch (Exception e)
                {
                    // Any failure during the reload is only logged, and the union council spinner
                    // keeps what it showed before.
                    Log.e("District",e.toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //UC FILL
        union_council_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // Kept for the submit handler and used as the key for the centre lookup below.
                un_c_id=uc_id.get(i);
                try{
                    // Cleared before the query so the centres of another union council do not
                    // remain.
                    f_epi_id.clear();
                    f_epi_name.clear();
                    // The centre lookup passes "0", the same code the submit handler sends for a
                    // fixed visit.
                    if(dbHelperClass.showEPI("0",un_c_id)!=null)
                    {
                        getFixedEpi=dbHelperClass.showEPI("0",un_c_id);
                        for (int a=0; a<getFixedEpi.size(); a++)
                        {
                            UnionCouncil_Model fixedepi=getFixedEpi.get(a);
                            f_epi_id.add(fixedepi.getU_id());
                            f_epi_name.add(fixedepi.getU_name());


                        }
                        // The plan's centre is moved to index 0 only when this is the plan's union
                        // council and the plan is a fixed visit, using the same remove-then-insert
                        // move as for union councils. && short-circuits, so u_p_type is not read
                        // while u_p_u_id is still null.
                        if(un_c_id.equals(u_p_u_id) && u_p_type.equals("0"))
                        {
                            HashMap<String,String> plan_epi=dbHelperClass.showSingleEPI("0",u_p_epiid);
                            f_epi_id.remove(plan_epi.get("epi_id"));
                            f_epi_name.remove(plan_epi.get("epi_name"));
                            f_epi_id.add(0,plan_epi.get("epi_id"));
                            f_epi_name.add(0,plan_epi.get("epi_name"));
                        }
                        //fixed epi dropdown list
                        ArrayAdapter<String>epi_adapter=new ArrayAdapter<String>(getApplicationContext(),R.layout.plan_spinneritem,f_epi_name);
                        epi_adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                        fixed_epi_type.setAdapter(epi_adapter);
                    }

                }catch (Exception e)
                {

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        fixed_epi_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // Last picked centre id, sent as epi_id; it is not cleared when the visit type
                // switches to outreach.
                fixed_epi_id=f_epi_id.get(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Seeds Year, Month and Day with today so the first picker opens there. Each tap builds a new
     * dialog from the current fields, and pickerListener writes the chosen date back.
     */
    public void dateUI()
    {
        date_selection=findViewById(R.id.date_selection);
        set_date=findViewById(R.id.set_date);
        final Calendar calendar = Calendar.getInstance();
        Year=calendar.get(Calendar.YEAR);
        Month=calendar.get(Calendar.MONTH);
        Day=calendar.get(Calendar.DAY_OF_MONTH);
        date_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                datePickerDialog = DatePickerDialog.newInstance(pickerListener, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#356a96"));
                datePickerDialog.setTitle("Date of Planned Visit");
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

            }
        });
    }

    /**
     * Formats the pick as year-MM-DD with zero padding. Month is zero-based, so 1 is added: month
     * index 2 and day 5 end in "-03-05", and month index 10 and day 21 end in "-11-21".
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            Year=year;
            Month=month;
            Day=day;
            plan_date = new StringBuilder().append(Year).append("-")
                    .append((Month + 1)<10?"0"+(Month + 1):(Month + 1)).append("-").append(Day<10?"0"+Day:Day).toString();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The submit handler sends the text of set_date, not plan_date, so this line
                    // is what carries the pick into the request.
                    set_date.setText(plan_date);
                }
            });



        }
    };

    /**
     * Wires the submit button. Each tap rechecks connectivity, then builds the post from the
     * values that the spinner listeners and PlanInfoResponse left in the fields.
     */
    public void sendData()
    {
        send_relative=findViewById(R.id.send_relative);
        send_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                ConnectivityManager conMgr = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo ninfo = conMgr.getActiveNetworkInfo();
                if(ninfo!=null)
                {
                    if(ninfo.getType()==ConnectivityManager.TYPE_WIFI || ninfo.getType()==ConnectivityManager.TYPE_MOBILE )
                    {
                        Login_Prefrences.init(UpdatePlanScreen.this);
                        String login_id=Login_Prefrences.read("login_id", "no user");
                        Log.e("LoginUser",login_id);

                        //0->fixed 1->outreach
                        String out_come;
                        // check_v_type is set by the visit type listener. Any label other than the
                        // fixed one is sent as type "1" together with the outreach text.
                        if(check_v_type.equals("Fixed site visit"))
                        {
                            outreachname="empty";
                            out_come="0";
                        }
                        else {
                            out_come="1";
                            outreachname=outreach_epi_type.getText().toString();
                        }
                        // The date comes from the text field, so it is either the plan's stored
                        // date or the last pick. The ids are the latest selections, and epi_id is
                        // sent even for outreach visits.
                        String dat=set_date.getText().toString();
                        String did=dic_id;
                        String ucid=un_c_id;
                        String epi_id=fixed_epi_id;
                        // The keys of this map are the field names the update endpoint receives.
                        // visit_id comes from the fetched plan, so it is null if PlanInfo did not
                        // succeed, and the encoder then sends it as an empty value.
                        HashMap<String, String> VisitPostData = new HashMap<>();
                        VisitPostData.put("user_id", login_id);
                        VisitPostData.put("visit_id", u_p_id);
                        VisitPostData.put("visit_type", out_come);
                        Log.e("PlanDate",dat);
                        VisitPostData.put("date", dat);
                        VisitPostData.put("district_id", did);
                        VisitPostData.put("uc_id", ucid);
                        VisitPostData.put("epi_id", epi_id);
                        VisitPostData.put("outreach",outreachname);
                        new PlanServices(VisitPostData).execute();



                    }
                    else {
                        // Shown when the active network is neither Wi-Fi nor mobile. The dialog is
                        // not cancelable, so only Ok closes it; the background 0x7f000000 is black
                        // at about half opacity.
                        final Dialog dialog = new Dialog(UpdatePlanScreen.this,android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
                        ImageView s_e_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);
                        s_e_icon.setImageResource(R.drawable.nointer);
                        dialog_title.setText("No Internet");
                        dialog_text.setText("No Internet connection available\nTry later");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    }
                }
                else {
                    // The same dialog is shown when there is no active network at all.
                    final Dialog dialog = new Dialog(UpdatePlanScreen.this,android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
                    ImageView s_e_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                    TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                    TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);
                    s_e_icon.setImageResource(R.drawable.nointer);
                    dialog_title.setText("No Internet");
                    dialog_text.setText("No Internet connection available\nTry later");
                    Button ok=(Button)dialog.findViewById(R.id.ok);
                    ok.setText("Ok");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }


            }
        });
    }

    /**
     * Posts the edited plan to the update endpoint. With the raw AsyncTask type, execute takes no
     * arguments, so the data arrives through the constructor instead.
     */
    public class PlanServices extends AsyncTask
    {

        int response;
        /**
         * result starts null, so the first += yields a string that begins with "null";
         * doInBackground strips that prefix before parsing.
         */
        String in,result;
        HashMap<String,String> postData=new HashMap<>();

        public PlanServices(HashMap<String, String> postData)
        {
            this.postData = postData;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the request starts and shows the overlay.
            if(UpdatePlanScreen.this!=null)
            {
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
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
            // Runs on the UI thread after doInBackground returns and hides the overlay, which also
            // covers the success codes 2 and 3, whose dialogs leave it visible.
            super.onPostExecute(o);
            if(UpdatePlanScreen.this!=null)
            {
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            try {
                URL url_api=new URL(ApiConfig.TAG_UPDATE_PLAN);
                HttpURLConnection urlConnection=(HttpURLConnection)url_api.openConnection();
                // Connecting and reading are each limited to 15 seconds; exceeding either raises
                // an IOException, which is handled below.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                // The form-encoded fields are written as the POST body and the writer is closed
                // before getResponseCode, which completes the request and reads the status.
                OutputStream outputStream=urlConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream));
                bufferedWriter.write(PlanServicesNetwrokWrite(postData));
                bufferedWriter.flush();
                bufferedWriter.close();
                response=urlConnection.getResponseCode();

                if(response==HttpURLConnection.HTTP_OK)
                {
                    BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // Lines are appended without separators, which JSON parsing tolerates.
                    while ((in=bufferedReader.readLine())!=null)
                    {
                        result+=in;
                    }
                    bufferedReader.close();
                    urlConnection.disconnect();
                    // String.valueOf keeps a null result as "null", and replaceFirst removes the
                    // leading "null" left by the first +=. A body of {"success":1} is built as
                    // null{"success":1} and parsed as {"success":1}; an empty body gives "", which
                    // sends PlanServicesResponse into its JSONException branch.
                    String JSON=String.valueOf(result).replaceFirst("null","");
                    // Still on the worker thread, which is why the handler posts every view change
                    // to the UI thread.
                    PlanServicesResponse(JSON);
                }
                else {

                    // A non-200 status only hides the overlay, and no message is shown.
                    if(UpdatePlanScreen.this!=null)
                    {
                        UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prgress_layout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            } catch (IOException e) {
                // Network failures and timeouts also only hide the overlay.
                if(UpdatePlanScreen.this!=null)
                {

                    UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
            return null;
        }
    }
    /**
     * Builds a form-encoded body of key=value pairs, each UTF-8 encoded and joined by &, in
     * HashMap iteration order, which is unspecified. The frist flag puts & before every pair
     * except the first, and a null value becomes empty, so {user_id=7, visit_id=null} yields
     * user_id=7&visit_id= or the reverse order; spaces become +.
     */
    public String PlanServicesNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {

        StringBuilder stringBuilder=new StringBuilder();
        Boolean frist=true;
        for(Map.Entry<String,String> entry:params.entrySet())
        {
            if(frist)
            {
                frist=false;
            }
            else {
                stringBuilder.append("&");
            }
            stringBuilder.append(URLEncoder.encode(entry.getKey(),"UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(entry.getValue()==null?"":entry.getValue(),"UTF-8"));
        }
        return stringBuilder.toString();
    }
    /**
     * Maps the reply's success code to an outcome. 1 hides the overlay and shows a success dialog
     * whose Ok also closes the activity. 2 and 3 show the two refusal messages. Any other code, or
     * JSON that fails to parse, only hides the overlay.
     */
    private void PlanServicesResponse(String JSON)
    {
        try
        {
            JSONObject jsonObject=new JSONObject(JSON);
            // A reply without an integer success field throws JSONException and ends in the catch
            // branch.
            int success=jsonObject.getInt("success");
            Log.e("Plan",jsonObject.toString());
            if(success==1)
            {
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        final Dialog dialog = new Dialog(UpdatePlanScreen.this,android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
                        ImageView s_e_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);
                        s_e_icon.setImageResource(R.drawable.tick);
                        dialog_title.setText("Success");
                        dialog_text.setText("Plan Successfully Updated\nThanks For Using Our Services");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Finishing after dismissing means the screen closes only once the
                                // user acknowledges the update.
                                UpdatePlanScreen.this.finish();

                            }
                        });
                        dialog.show();
                    }
                });
            }
            else if (success==2)
            {
                // This branch leaves the overlay for onPostExecute to hide after doInBackground
                // returns.
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final Dialog dialog = new Dialog(UpdatePlanScreen.this,android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
                        ImageView s_e_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);
                        s_e_icon.setImageResource(R.drawable.error);
                        dialog_title.setText("Error");
                        dialog_text.setText("You Cannot Update Current Day Plan\nThanks for Using our Services");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    }
                });
            }
            else if (success==3)
            {
                // Same handling as code 2, with the message about choosing a date before the
                // current plan's date.
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final Dialog dialog = new Dialog(UpdatePlanScreen.this,android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
                        ImageView s_e_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);
                        s_e_icon.setImageResource(R.drawable.error);
                        dialog_title.setText("Error");
                        dialog_text.setText("You Cannot Select Previous Date from Current Date Plan\nThanks for Using our Services");
                        Button ok=(Button)dialog.findViewById(R.id.ok);
                        ok.setText("Ok");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    }
                });
            }else {
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

        } catch (JSONException e) {

            // An unparsable reply, including the empty string from a bodyless response, only hides
            // the overlay.
            UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });

        }
    }


    /**
     * Fetches the stored values of the plan to edit. It uses the same request and reading scheme
     * as PlanServices, but calls the plan info endpoint and passes the body to PlanInfoResponse.
     */
    public class PlanInfo extends AsyncTask
    {

        int response;
        String in,result;
        HashMap<String,String> postData=new HashMap<>();

        public PlanInfo(HashMap<String, String> postData)
        {
            this.postData = postData;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shows the overlay while the plan loads, so the form is covered until the fetched
            // values are applied.
            UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgress_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                }
            });
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Hides the overlay once doInBackground has returned, whatever the outcome.
            UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                }
            });

        }

        @Override
        protected Object doInBackground(Object[] objects)
        {


            try {
                URL url_api=new URL(ApiConfig.TAG_PLAN_VISIT_INFO);
                HttpURLConnection urlConnection=(HttpURLConnection)url_api.openConnection();
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                OutputStream outputStream=urlConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream));
                bufferedWriter.write(PlanInfoNetwrokWrite(postData));
                bufferedWriter.flush();
                bufferedWriter.close();
                response=urlConnection.getResponseCode();

                if(response==HttpURLConnection.HTTP_OK)
                {
                    BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((in=bufferedReader.readLine())!=null)
                    {
                        result+=in;
                    }
                    bufferedReader.close();
                    urlConnection.disconnect();
                    String JSON=String.valueOf(result).replaceFirst("null","");
                    PlanInfoResponse(JSON);
                }
                else {
                    UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    // On a non-200 status the text is set only so the log shows it; the form keeps
                    // its locally loaded values.
                    result="no data found";
                    Log.e("EPI",result);
                }

            } catch (IOException e) {
                // Timeouts and network errors are logged, and the overlay is hidden.
                Log.e("EPI",e.toString());
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            return null;
        }
    }
    /**
     * Same encoding as PlanServicesNetwrokWrite, but values go straight to URLEncoder; the pairs
     * here are the login id and the plan id from the intent.
     */
    public String PlanInfoNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {

        StringBuilder stringBuilder=new StringBuilder();
        Boolean frist=true;
        for(Map.Entry<String,String> entry:params.entrySet())
        {
            if(frist)
            {
                frist=false;
            }
            else {
                stringBuilder.append("&");
            }
            stringBuilder.append(URLEncoder.encode(entry.getKey(),"UTF-8"));
            stringBuilder.append("=");
            stringBuilder.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
        }
        return stringBuilder.toString();
    }
    private void PlanInfoResponse(String JSON)
    {
        try
        {
            JSONObject jsonObject=new JSONObject(JSON);
            // visit_plan_info is read before success is checked, so a reply without that array
            // goes to the JSONException branch and only hides the overlay.
            JSONArray jsonArray=jsonObject.getJSONArray("visit_plan_info");
            int success=jsonObject.getInt("success");
            Log.e("EPI info",JSON.toString());
            if(success==1)
            {
                // Each row overwrites the u_p_ fields, so with two rows the second row's values
                // are the ones used.
                for(int a=0; a<jsonArray.length(); a++)
                {
                    JSONObject row=jsonArray.getJSONObject(a);
                     u_p_id=row.getString("visit_id");
                     u_p_type=row.getString("visit_type");
                     u_p_d_id=row.getString("district_id");
                     u_p_u_id=row.getString("uc_id");
                     u_p_date=row.getString("date");
                     u_p_outreach=row.getString("epi_address");
                     u_p_epiid=row.getString("epi_id");


                }
                // Posted to the UI thread because this handler runs on the worker thread; it fills
                // the outreach text, reorders the district list, rebuilds the visit type spinner
                // and sets the date.
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        outreach_epi_type.setText(u_p_outreach);


                        // The plan's district is moved to the front of both lists with the same
                        // remove-then-insert move. Because the district adapter was built on
                        // district_name, this reordered list is what the spinner shows.
                        HashMap<String,String> plan_district=dbHelperClass.showSingle_District(u_p_d_id);
                        district_id.remove(plan_district.get("district_id"));
                        district_name.remove(plan_district.get("district_name"));
                        district_id.add(0,plan_district.get("district_id"));
                        district_name.add(0,plan_district.get("district_name"));
                        //shown again from its first entry, the plan's: the listeners put the plan's UC and centre first
                        district_type.setAdapter(district_type.getAdapter());
                        // Setting the ids directly means a submit without any spinner change still
                        // sends the plan's district, union council and centre.
                        dic_id=u_p_d_id; un_c_id=u_p_u_id; fixed_epi_id=u_p_epiid;

                        //plan visit type
                        if(u_p_type.equals("0"))
                        {
                            // The plan's type code chooses which label goes first, "0" for fixed
                            // and any other value for outreach, and the matching fields are shown
                            // right away.
                            visit_epi_array.remove("Fixed site visit");
                            visit_epi_array.add(0,"Fixed site visit");
                            fixed_epi_type.setVisibility(View.VISIBLE);
                            fixed_epi_label.setVisibility(View.VISIBLE);
                            outreach_epi_type.setVisibility(View.GONE);
                            outreach_epi_label.setVisibility(View.GONE);

                        }
                        else {
                            visit_epi_array.remove("Outreach site visit");
                            visit_epi_array.add(0,"Outreach site visit");
                            fixed_epi_type.setVisibility(View.GONE);
                            fixed_epi_label.setVisibility(View.GONE);
                            outreach_epi_type.setVisibility(View.VISIBLE);
                            outreach_epi_label.setVisibility(View.VISIBLE);

                        }
                        //visit_type
                        ArrayAdapter<String> visit_Epi_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.plan_spinneritem, visit_epi_array);
                        // A new adapter over the reordered list makes position 0, the plan's type,
                        // the initial selection, which in turn sets check_v_type through the
                        // listener below.
                        visit_Epi_Adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                        visit_type.setAdapter(visit_Epi_Adapter);

                        // Replaces the listener from SpinnerUI with one that only stores the type
                        // and toggles the fixed and outreach fields, without recolouring position
                        // 0.
                        visit_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                check_v_type=visit_epi_array.get(i);
                                if(visit_epi_array.get(i).equals("Fixed site visit"))
                                {
                                    fixed_epi_type.setVisibility(View.VISIBLE);
                                    fixed_epi_label.setVisibility(View.VISIBLE);
                                    outreach_epi_type.setVisibility(View.GONE);
                                    outreach_epi_label.setVisibility(View.GONE);

                                }
                                else if(visit_epi_array.get(i).equals("Outreach site visit"))
                                {
                                    fixed_epi_type.setVisibility(View.GONE);
                                    fixed_epi_label.setVisibility(View.GONE);
                                    outreach_epi_type.setVisibility(View.VISIBLE);
                                    outreach_epi_label.setVisibility(View.VISIBLE);

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                        //date
                        set_date.setText(u_p_date);
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);



                    }
                });

            }
            else {

                // Any success code other than 1 leaves the form as it was loaded locally and only
                // hides the overlay.
                UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }

        } catch (JSONException e) {
            // A malformed reply or a missing field is logged, and the overlay is hidden.
            Log.e("EPI",e.toString());
            UpdatePlanScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });

        }
    }


}
