/*
 * Collects the record-keeping part of a fixed EPI checklist: three typed-in counts, four
 * register-status spinners and seven radio-button answers. onCreateView inflates the layout, then
 * binds the EditTexts, radio groups and spinners. The listeners copy each choice into a String
 * field, so the fragment's current answers live in those fields rather than being read back from
 * the views. validaity and storeData must only be called after the view exists, because both read
 * the EditTexts that SeekBarUi assigns. storeData packs every answer into one map keyed by fixed
 * strings.
 */
package com.eltevan.healthkp.FixedEpiModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Data_Recording_Fixed_Epi_Fragement extends Fragment

{

    //XML Elements
    EditText  infant_rec_valueseekbar;
    EditText  infant_rec_penta_valueseekbar;
    EditText  calculate_penta_valueseekbar;
    RadioGroup  m_coverage_report_group;
    RadioGroup copy_vpd_group;
    RadioGroup copies_aefi_group;
    RadioGroup immunization_monit_group;
    RadioGroup validate_daily_group;
    RadioGroup deafulter_list_group;
    RadioGroup deafulter_children_group;
    Spinner perm_register;
    Spinner daily_register;
    Spinner vaccine_stock;
    Spinner surviellencerepot;


    //Variables
    View rootview=null;
    /**
     * Spinner answers. Each stays null until its spinner's listener first reports a selection, and
     * storeData puts that null into the map as it is.
     */
    String permregister;
    String dailyregister;
    String vaccinestock;
    String surreport;
    /**
     * Each array is shared by position with the adapter built from it, so a selected position
     * indexes straight back into the same array. The four arrays hold identical labels, but each
     * spinner reads only its own.
     */
    String[] p_array={"Available and maintained","Available and not maintained","Not available"};
    String[] d_array={"Available and maintained","Available and not maintained","Not available"};
    String[] c_array={"Available and maintained","Available and not maintained","Not available"};
    String[] s_array={"Available and maintained","Available and not maintained","Not available"};
    /**
     * Radio answers start with these defaults, and storeData returns them unchanged for any group
     * the user never touches. A change replaces the default with the tapped button's label text.
     */
    String mcoverage="Yes";
    String copyvpd="Yes";
    String copiesepi="Yes";
    String immunization="Yes";
    String validatedaily="Accurate";
    String deafulter="Yes";
    String deafulter_children="Yes";

    /**
     * The returned rootview becomes this fragment's view, and it is the only place the widgets
     * below are looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without a parent, so layout params from container are not applied. rootview
        // must be set before the three UI methods below run, since each of them finds its views
        // through it.
        rootview=inflater.inflate(R.layout.fixed_epi_seventh_screen,null);

        SeekBarUi();
        RadioUI();
        SpinnerUI();


        return rootview;

    }



    public void SpinnerUI()
    {
        perm_register=(Spinner)rootview.findViewById(R.id.perm_register);
        daily_register=(Spinner)rootview.findViewById(R.id.daily_register);
        vaccine_stock=(Spinner)rootview.findViewById(R.id.vaccine_stock);
        surviellencerepot=(Spinner)rootview.findViewById(R.id.surviellencerepot);


        // plan_spinneritem draws the closed spinner and plan_dropdownitem draws each row of the
        // open list.
        ArrayAdapter dataAdapter=new ArrayAdapter(getActivity(),R.layout.plan_spinneritem,p_array);
        dataAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
        perm_register.setAdapter(dataAdapter);

        perm_register.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // position comes from the adapter over p_array, so it is a valid index into
                // p_array. For example, position 2 stores "Not available".
                permregister=p_array[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter ad1=new ArrayAdapter(getActivity(),R.layout.plan_spinneritem,d_array);
         ad1.setDropDownViewResource(R.layout.plan_dropdownitem);
         daily_register.setAdapter(ad1);

         daily_register.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                 dailyregister=d_array[position];

             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
         });


        ArrayAdapter ad2=new ArrayAdapter(getActivity(),R.layout.plan_spinneritem,c_array);
         ad2.setDropDownViewResource(R.layout.plan_dropdownitem);
         vaccine_stock.setAdapter(ad2);


        vaccine_stock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // vaccine_stock's adapter is backed by c_array, so the lookup must use c_array to
                // stay aligned with the rows shown.
                vaccinestock=c_array[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter ad3=new ArrayAdapter(getActivity(),R.layout.plan_spinneritem,s_array);
         ad3.setDropDownViewResource(R.layout.plan_dropdownitem);
         surviellencerepot.setAdapter(ad3);

         surviellencerepot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                surreport=s_array[position];

             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
         });



    }

    public void SeekBarUi()
    {
        // These are EditText fields whatever their names say. Their text is read only in validaity
        // and storeData; no listener watches them.
        infant_rec_valueseekbar=(EditText)rootview.findViewById(R.id.infant_rec_valueseekbar);
        infant_rec_penta_valueseekbar=(EditText)rootview.findViewById(R.id.infant_rec_penta_valueseekbar);
        calculate_penta_valueseekbar=(EditText)rootview.findViewById(R.id.calculate_penta_valueseekbar);


    }


    public void RadioUI()
    {

        m_coverage_report_group=(RadioGroup)rootview.findViewById(R.id.m_coverage_report_group);
        copy_vpd_group=(RadioGroup)rootview.findViewById(R.id.copy_vpd_group);
        copies_aefi_group=(RadioGroup)rootview.findViewById(R.id.copies_aefi_group);
        immunization_monit_group=(RadioGroup)rootview.findViewById(R.id.immunization_monit_group);
        validate_daily_group=(RadioGroup)rootview.findViewById(R.id.validate_daily_group);
        deafulter_list_group=(RadioGroup)rootview.findViewById(R.id.deafulter_list_group);
        deafulter_children_group=(RadioGroup)rootview.findViewById(R.id.deafulter_children_group);

        // Each group's listener resolves the checked id to its RadioButton and stores that
        // button's label. The same pattern repeats for all seven groups, each writing to its own
        // field.
        deafulter_children_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    // Prefixing with "" turns the CharSequence from getText into a String.
                    deafulter_children=""+r.getText();

                }

            }
        });


        deafulter_list_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    deafulter=""+r.getText();

                }

            }
        });

        validate_daily_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    validatedaily=""+r.getText();

                }

            }
        });

        immunization_monit_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    immunization=""+r.getText();

                }

            }
        });



        copies_aefi_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    copiesepi=""+r.getText();

                }

            }
        });


        copy_vpd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    copyvpd=""+r.getText();

                }

            }
        });


        m_coverage_report_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton r=(RadioButton)group.findViewById(checkedId);

                if(r.isChecked())
                {
                    mcoverage=""+r.getText();

                }

            }
        });

    }


    /**
     * Returns true only when all three count fields hold text. The checks run in order and stop at
     * the first empty field. The content is not parsed as a number, so any non-empty text passes.
     */
    public boolean validaity()
    {
        if(TextUtils.isEmpty(infant_rec_valueseekbar.getText().toString()))
        {
            return false;
        }
        else if(TextUtils.isEmpty(infant_rec_penta_valueseekbar.getText().toString()))
        {
            return false;
        }
        else if(TextUtils.isEmpty(calculate_penta_valueseekbar.getText().toString()))
        {
            return false;
        }
        else {
            return true;
        }
    }



    /**
     * Builds a new map on each call with fourteen keys: the four spinner strings, the seven radio
     * strings and the three counts.
     */
    public HashMap<String,String> storeData()
    {
        HashMap<String,String> data=new HashMap<>();
        data.put("permregister",permregister);
        data.put("dailyregister",dailyregister);
        data.put("vaccinestock",vaccinestock);
        data.put("surreport",surreport);
        data.put("mcoverage",mcoverage);
        data.put("copyvpd",copyvpd);
        data.put("copiesepi",copiesepi);
        data.put("immunization",immunization);
        data.put("validatedaily",validatedaily);
        data.put("deafulter",deafulter);
        data.put("deafulter_children",deafulter_children);
        // An empty count is stored as "0" rather than "", so the three count keys always carry a
        // value. For example, an untouched infant_rec_valueseekbar yields infantrec = "0", while
        // "12" is stored as "12".
        if(TextUtils.isEmpty(infant_rec_valueseekbar.getText().toString()))
        {
            data.put("infantrec","0");

        }
        else {
            data.put("infantrec",infant_rec_valueseekbar.getText().toString());
        }
        if(TextUtils.isEmpty(infant_rec_penta_valueseekbar.getText().toString()))
        {
            data.put("infantpenta","0");

        }
        else {
            data.put("infantpenta",infant_rec_penta_valueseekbar.getText().toString());
        }
        if(TextUtils.isEmpty(calculate_penta_valueseekbar.getText().toString()))
        {
            data.put("calculatepenta","0");

        }
        else {
            data.put("calculatepenta",calculate_penta_valueseekbar.getText().toString());
        }
        return  data;
    }
}
