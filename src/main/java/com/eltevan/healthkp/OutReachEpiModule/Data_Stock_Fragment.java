/*
 * Collects the stock part of the outreach checklist: three Yes/No radio groups, a daily-register
 * spinner and an adsyring field. UI binds the views and attaches listeners that copy each choice
 * into a String field, and storeData packs those fields into a map. onCreateView must run before
 * Validate or storeData. Validate checks only that adsyring is not empty.
 */
package com.eltevan.healthkp.OutReachEpiModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.TextView;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Data_Stock_Fragment extends Fragment {
    View rootview = null;

   RadioGroup satndard_group,sufficient_group,safety_group;
   /**
    * Radio answers default to "Yes" until a listener fires.
    */
   String standard = "Yes";
    String sufficient= "Yes";
    String safety= "Yes";
    EditText adsyring;
   Spinner daily_register;
    /**
     * Has no initial value; it is set only by the spinner's onItemSelected listener.
     */
    String daily;
    /**
     * Element 0 is the placeholder prompt; the listener copies d_array[position], so this order
     * must match the adapter built from it.
     */
    String d_array[] = new String[]{"Select Daily Register","Available and  maintained","Available and not maintained","not available"};

    public boolean Validate(){
        if(TextUtils.isEmpty(adsyring.getText().toString())){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * The placeholder text is stored as-is when position 0 is selected. An empty adsyring becomes
     * "0"; for example, leaving everything untouched yields adsyring "0" and Yes for the three
     * radio keys.
     */
    public HashMap<String,String>storeData(){
        HashMap<String,String>map = new HashMap<>();
        map.put("standard",standard);
        map.put("sufficient",sufficient);
        map.put("safety",safety);
        map.put("daily",daily);

        if(TextUtils.isEmpty(adsyring.getText().toString())){
            map.put("adsyring","0");
        }
        else{
            map.put("adsyring",adsyring.getText().toString());
        }


        return map;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview                     = inflater.inflate(R.layout.outreach_epi_fourth_screen, null);
        UI();
        return rootview;
    }


    public void UI(){
        satndard_group  = rootview.findViewById(R.id.satndard_group);
        sufficient_group= rootview.findViewById(R.id.sufficient_group);
        safety_group    = rootview.findViewById(R.id.safety_group);
        daily_register  = rootview.findViewById(R.id.daily_register);
        ArrayAdapter arrayAdapter;
        arrayAdapter = new ArrayAdapter<>(getActivity(),R.layout.plan_spinneritem,d_array);
        arrayAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
        daily_register.setAdapter(arrayAdapter);

        daily_register.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                daily       = d_array[position];
                try{
                    // Position 0 draws in the hint colour so the prompt looks unselected, while
                    // real choices draw in black. The cast and colour lookup sit in a try whose
                    // catch ignores failures, leaving the default colour.
                    if(position == 0){
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(),R.color.hint));
                    }
                    else{
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    }
                }
                catch (Exception e){

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Bound here, after the spinner setup; Validate and storeData depend on it, so UI must
        // have run.
        adsyring        = rootview.findViewById(R.id.adsyring);

        safety_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's id; its label becomes the stored answer, so changing
                // the button text changes the saved data.
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                    safety            = radioButton.getText()+"";
                }
            }
        });

        sufficient_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                    sufficient            = radioButton.getText()+"";
                }
            }
        });

        satndard_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                    standard            = radioButton.getText()+"";
                }
            }
        });
    }
}
