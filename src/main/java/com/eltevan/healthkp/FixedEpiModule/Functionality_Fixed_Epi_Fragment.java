/*
 * Records the facility-functionality part of the checklist through four radio groups, each copying
 * its chosen label into a String field that starts with a default. A "Closed" status cuts the
 * checklist short: the host activity is switched to its closed state, and the supervisor remarks
 * fragment replaces the current one. dataStore returns the four current answers.
 */
package com.eltevan.healthkp.FixedEpiModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltevan.healthkp.CheckListFixedEpiScreen;
import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Functionality_Fixed_Epi_Fragment extends Fragment

{

    //Second XML Elements
    RadioGroup status_group;
    RadioGroup building_gruou;
    RadioGroup electricity_gruou;
    RadioGroup backup_group;

    //Second Variables
    View rootview=null;
    /**
     * dataStore returns these defaults for any group the user leaves untouched.
     */
    String status="Open";
    String building="Public Facility";
    String electricity="Available";
    String backup="Available & Functional";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootview=inflater.inflate(R.layout.fixed_epi_second_screen,null);



        UI();


        return rootview;
    }



    public void UI()
    {

        status_group=(RadioGroup)rootview.findViewById(R.id.status_group);

        status_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each listener resolves the checked id to its button and keeps that button's
                // label text, which the "" prefix turns into a String.
                RadioButton radioButton=(RadioButton)group.findViewById(checkedId);

                if(radioButton.isChecked())
                {
                    status=""+radioButton.getText();


                    // Only the exact label "Closed" enters this branch. getActivity() must be a
                    // CheckListFixedEpiScreen, or the casts throw ClassCastException. UIClosed
                    // runs before CaseClosed, and only then is the fragment swapped.
                    if(status.equals("Closed"))
                    {
                        ((CheckListFixedEpiScreen)getActivity()).UIClosed();
                        ((CheckListFixedEpiScreen)getActivity()).CaseClosed();

                        //Sending Directly to Supervisor Remarks
                        Fragment fragemnt=new Supervisor_Remaarks_Fixed_Epi_Fragment();

                        // The activity's fragment manager is used, so the replacement happens in
                        // the activity's containerView rather than inside this fragment's views.
                        FragmentTransaction t=getActivity().getSupportFragmentManager().beginTransaction();

                        t.replace(R.id.containerView, fragemnt);

                        t.commit();
                    }

                }
            }
        });


        building_gruou=(RadioGroup)rootview.findViewById(R.id.building_gruou);

        building_gruou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                RadioButton radioButton=(RadioButton)group.findViewById(checkedId);

                if(radioButton.isChecked())
                {
                    building=""+radioButton.getText();


                }


            }
        });


        electricity_gruou=(RadioGroup)rootview.findViewById(R.id.electricity_gruou);

        electricity_gruou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton=(RadioButton)group.findViewById(checkedId);

                if(radioButton.isChecked())
                {
                    electricity=""+radioButton.getText();


                }


            }
        });



        backup_group=(RadioGroup)rootview.findViewById(R.id.backup_group);

        backup_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton=(RadioButton)group.findViewById(checkedId);

                if(radioButton.isChecked())
                {
                    backup=""+radioButton.getText();


                }

            }
        });
    }

    /**
     * Builds a new map on each call with the keys status, building, electricity and backup.
     */
    public HashMap<String,String> dataStore()
    {
        HashMap<String,String> data=new HashMap<>();
        //second screen attrributes
        data.put("status",status );
        data.put("building",building );
        data.put("electricity",electricity );
        data.put("backup",backup );
        return  data;
    }




}
