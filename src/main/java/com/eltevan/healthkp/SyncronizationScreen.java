/*
 * Lists pending locally stored checklist records and sends a chosen record to the server. onCreate
 * fills two count labels and a ListView from DBHelperClass. Sync takes one record map and checks
 * for a Wi-Fi or mobile network. With a network, it queues up to ten file uploads through the
 * upload service and then starts FixEpiSync, which POSTs the record's fields as a form body. On a
 * success reply, FixEpiSyncResponse deletes the local row and rebuilds the list. model_list,
 * adapter, withdrawlist and the progress overlay views are shared between the UI thread and the
 * background task.
 */
package com.eltevan.healthkp;

import com.eltevan.healthkp.Util.ApiConfig;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.healthkp.AdapterModule.SyncronizationAdapter;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Util.FilePath;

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
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the list state that onCreate builds and FixEpiSyncResponse rebuilds
 * after a successful sync.
 */
public class SyncronizationScreen extends AppCompatActivity {
    /**
     * Rows returned by showKeyFixedEpi; each map uses the keys Sync reads, such as check_fix_id
     * and upload_name through upload_name10.
     */
    ArrayList<HashMap<String,String>> model_list=new ArrayList<HashMap<String, String>>();
    SyncronizationAdapter adapter;
    ListView withdrawlist;
    TextView outreach_oval,plan_oval;
    /**
     * Created at field initialisation with the activity as context, so it is ready before onCreate
     * runs and is reused by the background response handler.
     */
    DBHelperClass dbHelperClass = new DBHelperClass(this);
    /**
     * Overlay container shown while a sync request runs; it is hidden again on every exit path of
     * FixEpiSync and FixEpiSyncResponse.
     */
    RelativeLayout prgress_layout;
    ProgressBar progressBar;


    /**
     * Builds the screen from local data only; no network work happens here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syncronization);
        prgress_layout=(RelativeLayout)findViewById(R.id.prgress_layout);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        plan_oval=(TextView)findViewById(R.id.plan_oval);
        outreach_oval=(TextView)findViewById(R.id.outreach_oval);

        // Count failures are swallowed, so the labels keep their layout text if the database call
        // throws.
        try{
            outreach_oval.setText(dbHelperClass.outcount()+"");
            plan_oval.setText(dbHelperClass.plancount()+"");
        }catch (Exception e){

        }


        // The list is only bound when showKeyFixedEpi returns non-null; any exception leaves the
        // ListView without an adapter and the screen simply empty.
        try {
            if (dbHelperClass.showKeyFixedEpi() != null) {
                model_list = dbHelperClass.showKeyFixedEpi();
                withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                adapter = new SyncronizationAdapter(SyncronizationScreen.this, model_list);
                withdrawlist.setAdapter(adapter);
            }
        }catch (Exception e){

        }

    }








    /**
     * Starts the sync of one record: file uploads are queued first, then the form POST is
     * launched, without waiting for the uploads to finish.
     */
    public void Sync(final HashMap<String,String> fixEpi){
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all and falls to the outer else dialog.
        if(activeNetworkInfo != null) {
            // Only Wi-Fi and mobile count as usable; any other network type, such as Ethernet,
            // shows the same "No Internet" dialog as having no network.
            if (activeNetworkInfo.getType() == (ConnectivityManager.TYPE_WIFI) || activeNetworkInfo.getType() == (ConnectivityManager.TYPE_MOBILE)) {

                // Maps local column keys to the server's form field names; the server-side
                // spelling such as knowledage is kept exactly as sent.
                HashMap<String, String> postData = new HashMap<String, String>();

                postData.put("user_id", fixEpi.get("check_fix_user_id"));
                postData.put("plan_id", fixEpi.get("check_fix_plan_id"));
                postData.put("date", fixEpi.get("check_fix_date"));
                postData.put("latitude", fixEpi.get("check_fix_latitude"));
                postData.put("longitude", fixEpi.get("check_fix_longitude"));
                postData.put("detail",fixEpi.get("check_fix_detail"));
                postData.put("functionality", fixEpi.get("check_fix_function"));
                postData.put("human", fixEpi.get("check_fix_human"));
                postData.put("micro", fixEpi.get("check_fix_micro"));
                postData.put("vaccine", fixEpi.get("check_fix_vaccine"));
                postData.put("stock", fixEpi.get("check_fix_stock"));
                postData.put("datarecording", fixEpi.get("check_fix_data_recording"));
                postData.put("knowledage", fixEpi.get("check_fix_knowledge"));
                postData.put("supervisor",fixEpi.get("check_fix_supervisor"));
                // Kept separately so the row can be deleted locally once the server confirms
                // success.
                final String fixepiid=fixEpi.get("check_fix_id");


                // Each of the ten attachment slots repeats this pattern: parse the stored URI,
                // resolve it to a filesystem path, and upload only if resolution succeeds.
                Uri fileUri = Uri.parse(fixEpi.get("upload_name"));
                // A null path skips this slot's upload silently, while the other slots and the
                // form POST still go ahead.
                String filePath = FilePath.getPath(getApplicationContext(), fileUri);
                String lastSegment = null;
                for (String segment : fileUri.toString().split("/")) {
                    lastSegment = segment;
                }
                if (filePath != null) {
                    try {
                        // A fresh random id per upload keeps each queued upload distinct in the
                        // upload service.
                        String uploadId = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload = new MultipartUploadRequest(getApplicationContext(), uploadId, ApiConfig.TAG_UPLOAD_URL);

                        // Registers the file under the multipart field "pdf". The service retries
                        // a failed upload up to two times and shows progress through a
                        // notification.
                        upload.addFileToUpload(filePath, "pdf") //Adding file
                                .addParameter("name", lastSegment + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        // Errors raised while building or queuing the upload are only shown as a
                        // toast and do not stop the remaining slots or the POST.
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


                // Second attachment slot; same resolve, name and upload steps as the first.
                Uri fileUri2 = Uri.parse(fixEpi.get("upload_name2"));
                String filePath2 = FilePath.getPath(getApplicationContext(), fileUri2);
                String lastSegment2 = null;
                for (String segment : fileUri2.toString().split("/")) {
                    lastSegment2 = segment;
                }
                if (filePath2 != null) {
                    try {
                        String uploadId2 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload2 = new MultipartUploadRequest(getApplicationContext(), uploadId2, ApiConfig.TAG_UPLOAD_URL);

                        upload2.addFileToUpload(filePath2, "pdf") //Adding file
                                .addParameter("name", lastSegment2 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


                // Third attachment slot, same handling.
                Uri fileUri3 = Uri.parse(fixEpi.get("upload_name3"));
                String filePath3 = FilePath.getPath(getApplicationContext(), fileUri3);
                String lastSegment3 = null;
                for (String segment : fileUri3.toString().split("/")) {
                    lastSegment3 = segment;
                }
                if (filePath3 != null) {
                    try {
                        String uploadId3 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload3 = new MultipartUploadRequest(getApplicationContext(), uploadId3, ApiConfig.TAG_UPLOAD_URL);

                        upload3.addFileToUpload(filePath3, "pdf") //Adding file
                                .addParameter("name", lastSegment3 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Fourth attachment slot, same handling.
                Uri fileUri4 = Uri.parse(fixEpi.get("upload_name4"));
                String filePath4 = FilePath.getPath(getApplicationContext(), fileUri4);
                String lastSegment4 = null;
                for (String segment : fileUri4.toString().split("/")) {
                    lastSegment4 = segment;
                }
                if (filePath4 != null) {
                    try {
                        String uploadId4 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload4 = new MultipartUploadRequest(getApplicationContext(), uploadId4, ApiConfig.TAG_UPLOAD_URL);

                        upload4.addFileToUpload(filePath4, "pdf") //Adding file
                                .addParameter("name", lastSegment4 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Fifth attachment slot, same handling.
                Uri fileUri5 = Uri.parse(fixEpi.get("upload_name5"));
                String filePath5 = FilePath.getPath(getApplicationContext(), fileUri5);
                String lastSegment5 = null;
                for (String segment : fileUri5.toString().split("/")) {
                    lastSegment5 = segment;
                }
                if (filePath5 != null) {
                    try {
                        String uploadId5 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload5 = new MultipartUploadRequest(getApplicationContext(), uploadId5, ApiConfig.TAG_UPLOAD_URL);

                        upload5.addFileToUpload(filePath5, "pdf") //Adding file
                                .addParameter("name", lastSegment5 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Sixth attachment slot, same handling.
                Uri fileUri6 = Uri.parse(fixEpi.get("upload_name6"));
                String filePath6 = FilePath.getPath(getApplicationContext(), fileUri6);
                String lastSegment6 = null;
                for (String segment : fileUri6.toString().split("/")) {
                    lastSegment6 = segment;
                }
                if (filePath6 != null) {
                    try {
                        String uploadId6 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload6 = new MultipartUploadRequest(getApplicationContext(), uploadId6, ApiConfig.TAG_UPLOAD_URL);

                        upload6.addFileToUpload(filePath6, "pdf") //Adding file
                                .addParameter("name", lastSegment6 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Seventh attachment slot, same handling.
                Uri fileUri7 = Uri.parse(fixEpi.get("upload_name7"));
                String filePath7 = FilePath.getPath(getApplicationContext(), fileUri7);
                String lastSegment7 = null;
                for (String segment : fileUri7.toString().split("/")) {
                    lastSegment7 = segment;
                }
                if (filePath7 != null) {
                    try {
                        String uploadId7 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload7 = new MultipartUploadRequest(getApplicationContext(), uploadId7, ApiConfig.TAG_UPLOAD_URL);

                        upload7.addFileToUpload(filePath7, "pdf") //Adding file
                                .addParameter("name", lastSegment7 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Eighth attachment slot, same handling.
                Uri fileUri8 = Uri.parse(fixEpi.get("upload_name8"));
                String filePath8 = FilePath.getPath(getApplicationContext(), fileUri8);
                String lastSegment8 = null;
                for (String segment : fileUri8.toString().split("/")) {
                    lastSegment8 = segment;
                }
                if (filePath8 != null) {
                    try {
                        String uploadId8 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload8 = new MultipartUploadRequest(getApplicationContext(), uploadId8, ApiConfig.TAG_UPLOAD_URL);

                        upload8.addFileToUpload(filePath8, "pdf") //Adding file
                                .addParameter("name", lastSegment8 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


                // Ninth attachment slot, same handling.
                Uri fileUri9 = Uri.parse(fixEpi.get("upload_name9"));
                String filePath9 = FilePath.getPath(getApplicationContext(), fileUri9);
                String lastSegment9 = null;
                for (String segment : fileUri9.toString().split("/")) {
                    lastSegment9 = segment;
                }
                if (filePath9 != null) {
                    try {
                        String uploadId9 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload9 = new MultipartUploadRequest(getApplicationContext(), uploadId9, ApiConfig.TAG_UPLOAD_URL);

                        upload9.addFileToUpload(filePath9, "pdf") //Adding file
                                .addParameter("name", lastSegment9 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }



                // Tenth and last attachment slot, same handling.
                Uri fileUri10 = Uri.parse(fixEpi.get("upload_name10"));
                String filePath10 = FilePath.getPath(getApplicationContext(), fileUri10);
                String lastSegment10 = null;
                for (String segment : fileUri10.toString().split("/")) {
                    lastSegment10 = segment;
                }
                if (filePath10 != null) {
                    try {
                        String uploadId10 = UUID.randomUUID().toString();
                        final MultipartUploadRequest upload10 = new MultipartUploadRequest(getApplicationContext(), uploadId10, ApiConfig.TAG_UPLOAD_URL);

                        upload10.addFileToUpload(filePath10, "pdf") //Adding file
                                .addParameter("name", lastSegment10 + ".pdf")
                                .setNotificationConfig(new UploadNotificationConfig())
                                .setMaxRetries(2)
                                .startUpload(); //Starting the upload

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }




                // Runs the form POST on a background thread; its success path alone removes the
                // record from the local database, so upload results do not affect deletion.
                new FixEpiSync(postData, fixepiid).execute();




            }

            else {
                // The translucent theme with a non-cancelable dialog means only the Ok button can
                // close it.
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog);
                // The ARGB value gives a partly transparent black backdrop over the screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                ImageView s_e_icon = (ImageView) dialog.findViewById(R.id.s_e_icon);
                TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
                TextView dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
                s_e_icon.setImageResource(R.drawable.nointer);
                dialog_title.setText("No Internet");
                dialog_text.setText("No Internet connection available\nTry later");
                Button bt = (Button) dialog.findViewById(R.id.ok);
                bt.setText("Ok");

                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }else
        {
            // Same dialog as above, shown when there is no active network at all.
            final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
            ImageView s_e_icon = (ImageView)dialog.findViewById(R.id.s_e_icon);
            TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
            TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
            s_e_icon.setImageResource(R.drawable.nointer);
            dialog_title.setText("No Internet");
            dialog_text.setText("No Internet connection available\nTry later");
            Button bt = (Button) dialog.findViewById(R.id.ok);
            bt.setText("Ok");

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Background task that POSTs one record's form data and passes the reply to
     * FixEpiSyncResponse; it uses raw Object types, so params and the result are unused.
     */
    public class FixEpiSync extends AsyncTask{
        /**
         * Collects the response body line by line; it starts as null, which matters for the
         * cleanup in doInBackground.
         */
        String result;
        HashMap<String, String> postData = new HashMap<>();
        String fix_epi_id;
        /**
         * HTTP status of the last request, read after the body has been written.
         */
        int response;

        /**
         * Stores the form map built by Sync and the local row id to delete on success.
         */
        public FixEpiSync(HashMap<String,String> postData,String fix_epi_id){
            this.postData=postData;
            this.fix_epi_id=fix_epi_id;
        }
        /**
         * Shows the overlay before the request starts, so the user sees progress during the
         * network call.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                public void run() {
                    prgress_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        /**
         * Hides the overlay after doInBackground returns; the error branches have already hidden
         * it, so hiding it again leaves the same state.
         */
        protected void onPostExecute(Object edit) {
            super.onPostExecute(edit);

            runOnUiThread(new Runnable() {
                public void run() {         prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);}
            });

        }


        /**
         * doInBackground runs off the UI thread, so every view change below is posted through
         * runOnUiThread.
         */
        @SuppressLint("WrongThread")
        protected Object doInBackground(Object[] params) {

            try{
                // The target endpoint comes from ApiConfig; the same upload service URL is not
                // used here.
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.TAG_CHECKED_FIXED_EPI).openConnection();
                // 15000 ms, about 15 seconds, for connecting and again for reading; a timeout
                // raises an IOException handled below.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                // Enables a request body, which the form-encoded write below needs.
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                // The body is the URL-encoded string built by FixEpiSyncNetwrokWrite from
                // postData.
                writer.write(FixEpiSyncNetwrokWrite(postData));

                writer.flush();
                writer.close();

                // Reading the status code completes the request; only 200 leads to parsing the
                // reply.
                response = connection.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {


                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String line;
                    // Read Server Response
                    while ((line = br.readLine()) != null) {
                        // Append server response in string
                        result += line;

                    }
                    br.close();
                    connection.disconnect();
                    // Because result starts as null, concatenation yields "null" plus the body,
                    // for example "null{\"success\":1}", and replaceFirst strips that prefix. With
                    // no body lines, String.valueOf gives "null", which becomes "", and parsing
                    // then fails into the JSONException branch.
                    result = String.valueOf(result).replaceFirst("null", "");
                    // Called on this background thread; FixEpiSyncResponse moves its UI and list
                    // work onto the UI thread itself.
                    FixEpiSyncResponse(result,fix_epi_id);


                } else {
                    // Any non-200 status leaves the local record in place and only hides the
                    // overlay.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            prgress_layout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                        }
                    });


                }
            }catch (IOException e){


                // Connection, write or read failures also keep the record, so the user can sync it
                // again later.
                runOnUiThread(new Runnable() {
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                    }
                });

            }

            // The task produces no value; all outcomes are handled through side effects above.
            return null;
        }








    }


    /**
     * Builds an application/x-www-form-urlencoded body, e.g. {user_id=7, detail=a b} becomes
     * "user_id=7&detail=a+b". Pair order follows HashMap iteration, not insertion order.
     */
    public String FixEpiSyncNetwrokWrite(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Suppresses the "&" before the first pair only, so an empty map returns an empty string.
        Boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            // Keys and values are encoded as UTF-8 so spaces, "&" and "=" inside values cannot
            // break the pair structure.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }





    /**
     * Decides the outcome from the server's JSON: a success value of 1 deletes the local record
     * and refreshes the list; anything else keeps it.
     */
    private void FixEpiSyncResponse(String s,final String fixepiid) {
        try {
            JSONObject obj = new JSONObject(s);

            // getInt throws if "success" is missing or not numeric, which is handled as a failure
            // by the JSONException branch.
            String sucess=obj.getInt("success")+"";
            // Logs the parsed reply under the tag "CheckList" at error level, so it is visible
            // with default log filters.
            Log.e("CheckList",obj.toString());
            if(sucess.equalsIgnoreCase("1")){


                // Deletion and list rebuild run on the UI thread because this method is called
                // from doInBackground.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Uses the id captured in Sync, so only the record that was just sent is
                        // removed.
                        dbHelperClass.deleteFixedEpi(fixepiid);
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // Clears the old rows before reloading, so a null result from
                        // showKeyFixedEpi leaves the old adapter with an empty backing list.
                        SyncronizationScreen.this.model_list.clear();
                        SyncronizationScreen.this.withdrawlist = null;
                        try {
                            // Rebuilds the adapter from fresh database rows, so the synced record
                            // disappears from the list.
                            if (dbHelperClass.showKeyFixedEpi() != null) {
                                model_list = dbHelperClass.showKeyFixedEpi();
                                withdrawlist = (ListView) findViewById(R.id.withdrawlist);
                                adapter = new SyncronizationAdapter(SyncronizationScreen.this, model_list);
                                withdrawlist.setAdapter(adapter);





                            }
                        }catch (Exception e){

                        }

                    }
                });



            }else{
                // The server answered but did not report success; the record stays for a later
                // retry.
                runOnUiThread(new Runnable() {
                    public void run() {
                        prgress_layout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                    }
                });
            }
        } catch (JSONException e) {
            // Unparseable or empty replies are treated like a failed sync: the overlay is hidden
            // and nothing is deleted.
            runOnUiThread(new Runnable() {
                public void run() {
                    prgress_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                }
            });

        }
    }

    /**
     * Returns RESULT_OK with an empty intent so the calling screen always sees a successful result
     * when the user leaves with Back, whether or not anything was synced.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // setResult must come before super.onBackPressed, because the result is delivered when the
        // activity finishes.
        setResult(RESULT_OK,returnIntent);
        super.onBackPressed();
        finish();
    }
}
