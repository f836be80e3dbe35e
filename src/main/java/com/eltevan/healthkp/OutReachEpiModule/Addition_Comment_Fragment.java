/*
 * Collects free-text remarks for the outreach EPI checklist. It is the screen
 * Data_Epi_Technichine_Fragment swaps in when its EPI technician question is answered No.
 * onCreateView must run first, because UI binds the EditText that Validate and storeData read.
 */
package com.eltevan.healthkp.OutReachEpiModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Addition_Comment_Fragment extends Fragment {
    View rootview = null;

    EditText editText_newprom_description;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview              = inflater.inflate(R.layout.outreach_epi_six_screen, null);
        UI();
        return rootview;
    }

    /**
     * Passes once the remarks field holds any character; spaces alone count as filled.
     */
    public boolean Validate(){
        if(TextUtils.isEmpty(editText_newprom_description.getText().toString())){
            return false;
        }
        else{
            return true;
        }
    }

    public void UI(){
        editText_newprom_description = rootview.findViewById(R.id.editText_newprom_description);

    }

    /**
     * Always returns exactly one entry under "remarks": the typed text, or "0" when the field is
     * empty.
     */
    public HashMap<String,String>storeData(){
        HashMap<String,String>map = new HashMap<>();
        if(TextUtils.isEmpty(editText_newprom_description.getText().toString())){
            map.put("remarks","0");
        }
        else{
            map.put("remarks",editText_newprom_description.getText().toString());
        }
        return map;
    }
}
