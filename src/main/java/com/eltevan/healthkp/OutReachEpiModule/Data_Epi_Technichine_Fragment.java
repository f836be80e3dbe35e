/*
 * Collects the EPI technician part of the outreach checklist. onCreateView creates a
 * DBHelperClass, then UI binds the views, wires three Yes/No radio groups and fills a technician
 * spinner from dbHelperClass.showTech(). Each radio listener copies the checked button's label
 * into a String field that storeData later returns. Answering No on the EPI technician group hands
 * control to the host activity and swaps this screen for Addition_Comment_Fragment. The technician
 * name in storeData comes from the EditText, not from the spinner.
 */
package com.eltevan.healthkp.OutReachEpiModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.eltevan.healthkp.CheckListOutReachEpiScreen;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Data_Epi_Technichine_Fragment extends Fragment {
    View rootview = null;


   RadioGroup epi_tech_group,motorcycle_group,mobility_group;
   Spinner technicaion_name;
   DBHelperClass dbHelperClass;
    EditText technicaion_name_;
    /**
     * Rows from showTech; each map is read for the keys "tech_id" and "tech_name".
     */
    ArrayList<HashMap<String,String>>gettechname = new ArrayList<>();
    /**
     * tech_id and tech_name are parallel arrays: index i in both comes from row i, and spinner
     * position i maps back to tech_id[i].
     */
    String tech_id[];
    String tech_name[];
    String techname;
    /**
     * The three answers start as "Yes" and change only when a radio listener fires, so an
     * untouched group is stored as Yes.
     */
    String epitech = "Yes";
    String motorcycle = "Yes";
    String mobility = "Yes";


    /**
     * Returns the typed technician name plus the three radio answers as last set by the listeners.
     */
    public HashMap<String,String>storeData(){
        HashMap<String,String>map = new HashMap<>();
        map.put("techname",technicaion_name_.getText().toString());
        map.put("epitech",epitech);
        map.put("motorcycle",motorcycle);
        map.put("mobility",mobility);
        return map;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview              = inflater.inflate(R.layout.outreach_epi_second_screen, null);
        dbHelperClass = new DBHelperClass(getActivity());

        UI();

        return rootview;
    }

    public  void UI(){
        technicaion_name = rootview.findViewById(R.id.technicaion_name);
        technicaion_name_= rootview.findViewById(R.id.technicaion_name_);
        epi_tech_group   = rootview.findViewById(R.id.epi_tech_group);
        motorcycle_group = rootview.findViewById(R.id.motorcycle_group);
        mobility_group   = rootview.findViewById(R.id.mobility_group);


        mobility_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                  // i is the id of the newly checked button; its visible label becomes the stored
                  // value, so the layout's button text decides what is saved.
                  RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                  if(radioButton.isChecked()){
                      mobility = radioButton.getText()+"";
                  }
            }
        });

        motorcycle_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                    motorcycle = radioButton.getText()+"";
                }
            }
        });


        epi_tech_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                     epitech            = radioButton.getText()+"";
                     // Exact match against the button label. The host activity must be a
                     // CheckListOutReachEpiScreen or the casts throw ClassCastException; UIClosed
                     // and CaseClose run before the transaction replaces containerView with the
                     // remarks screen.
                     if(epitech.equals("No")){
                        ((CheckListOutReachEpiScreen)getActivity()).UIClosed();
                        ((CheckListOutReachEpiScreen)getActivity()).CaseClose();
                          Addition_Comment_Fragment addition_comment_fragment = new Addition_Comment_Fragment();
                          FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                          transaction.replace(R.id.containerView,addition_comment_fragment);
                          transaction.commit();

                      }
                }
            }
        });

        try{
            // showTech is called once for the null check and again for the rows; when it returns
            // null the arrays stay null and the spinner gets no adapter.
            if(dbHelperClass.showTech()!= null) {
                gettechname = dbHelperClass.showTech();
                tech_id    = new String[gettechname.size()];
                tech_name  = new String[gettechname.size()];

                for(int i=0;i< gettechname.size();i++)
                {
                    HashMap<String,String>map1 = gettechname.get(i);
                    tech_id[i]   = map1.get("tech_id");
                    tech_name[i] = map1.get("tech_name");

                }


                ArrayAdapter arrayAdapter;
                // The adapter shows tech_name, so spinner positions match the array indices used
                // in onItemSelected.
                arrayAdapter = new ArrayAdapter<>(getActivity(),R.layout.plan_spinneritem,tech_name);
                arrayAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                technicaion_name.setAdapter(arrayAdapter);


            }
        }
        catch (Exception e){
            // A failure while reading rows or building the adapter is logged under the TechList
            // tag and the screen still loads.
            Log.e("TechList",e.toString());
        }

        technicaion_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the selected technician's id, not the name shown in the spinner.
                techname = tech_id[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



    }
}
