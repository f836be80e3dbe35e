/*
 * Collects outreach session answers from three radio groups, an option spinner and a target field.
 * UI binds the views and attaches listeners that copy each choice into a String field; storeData
 * then packs those fields into a map. The coverd_group answer drives the layout: No reveals the
 * uncovered-area spinner and hides the presence question, any other answer does the reverse.
 * Validate only requires the target field.
 */
package com.eltevan.healthkp.OutReachEpiModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Data_OutReach_Session_Fragment extends Fragment {
    View rootview = null;

    RadioGroup coverd_group,present_during_group,defaulter_group;
    /**
     * Radio answers start as "Yes" and the spinner value as "Select", so untouched controls still
     * produce a value.
     */
    String cover = "Yes";
    String present = "Yes";
    String defaulter= "Yes";
    /**
     * Index 0, "Select", is a placeholder; onItemSelected copies uarray[i] from the same array the
     * adapter shows, so position i and uarray[i] always name the same option.
     */
    String uarray[]   = new String[]{"Select","Announcement in public spaces","volunteers","local government","Other","None"};
    String uncover = "Select";
    Spinner uncoverdarea;
    EditText target_outreach;
    TextView  presentLabel,uncoverAreaLabel;




    public boolean Validate(){
        if(TextUtils.isEmpty(target_outreach.getText().toString())){
               return false;
        }
        else{
            return true;
        }
    }

    /**
     * present is stored even while its group is hidden, keeping the last chosen or default value.
     * For example, cover No with the spinner left on Select and an empty target yields uncover
     * "empty" and target_outreach "0".
     */
    public HashMap<String,String>storeData(){
        HashMap<String,String>map = new HashMap<>();
        map.put("cover",cover);
        map.put("present",present);
        map.put("defaulter",defaulter);
       if(uncover.equals("Select")){
           map.put("uncover","empty");
       }
       else{
           map.put("uncover",uncover);
       }

        // Whitespace-only input is not empty for TextUtils.isEmpty and is stored as typed.
        if(TextUtils.isEmpty(target_outreach.getText().toString())){
            map.put("target_outreach","0");
        }
        else{
            map.put("target_outreach",target_outreach.getText().toString());
        }


        return map;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview              = inflater.inflate(R.layout.outreach_epi_third_screen, null);
        UI();
        return rootview;
    }


    public void UI(){
        // The labels are bound before the listeners are attached because the coverd_group listener
        // toggles their visibility.
        presentLabel      = rootview.findViewById(R.id.a2);
        uncoverAreaLabel  = rootview.findViewById(R.id.a3);
        uncoverdarea      = rootview.findViewById(R.id.uncoverdarea);
        ArrayAdapter arrayAdapter;
        arrayAdapter = new ArrayAdapter<>(getActivity(),R.layout.plan_spinneritem,uarray);
        arrayAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
        uncoverdarea.setAdapter(arrayAdapter);

        uncoverdarea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                uncover =  uarray[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        coverd_group       = rootview.findViewById(R.id.coverd_group);
        present_during_group = rootview.findViewById(R.id.present_during_group);
        defaulter_group    = rootview.findViewById(R.id.defaulter_group);
        target_outreach    = rootview.findViewById(R.id.target_outreach);

        defaulter_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's id; its label text becomes the stored answer.
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                    defaulter            = radioButton.getText()+"";
                }
            }
        });


        present_during_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                    present            = radioButton.getText()+"";
                }
            }
        });

        coverd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton=(RadioButton)radioGroup.findViewById(i);
                if(radioButton.isChecked()){
                     cover            = radioButton.getText()+"";
                     // Exact string match on the label; any label other than "No" takes the else
                     // branch.
                     if(cover.equals("No")){
                         uncoverAreaLabel.setVisibility(View.VISIBLE);
                         uncoverdarea.setVisibility(View.VISIBLE);
                         // GONE rather than INVISIBLE, so the hidden question frees its layout
                         // space.
                         presentLabel.setVisibility(View.GONE);
                         present_during_group.setVisibility(View.GONE);
                     }
                     else{
                         uncoverAreaLabel.setVisibility(View.GONE);
                         uncoverdarea.setVisibility(View.GONE);
                         presentLabel.setVisibility(View.VISIBLE);
                         present_during_group.setVisibility(View.VISIBLE);
                     }
                }
            }
        });
    }
}
