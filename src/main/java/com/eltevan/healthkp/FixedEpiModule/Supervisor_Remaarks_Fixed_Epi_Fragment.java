/*
 * Collects one free-text supervisor entry for a fixed EPI checklist screen. onCreateView inflates
 * the layout and UI binds the EditText, so both must run before validaity or storeData, which read
 * that field. storeData returns a one-entry map under "stand_value", with "0" standing in for
 * empty input.
 */
package com.eltevan.healthkp.FixedEpiModule;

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

public class Supervisor_Remaarks_Fixed_Epi_Fragment extends Fragment {
    View rootview = null;

    EditText editText_newprom_description;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview              = inflater.inflate(R.layout.fixed_epi_nine_screen, null);
        UI();
        return rootview;
    }

    public void UI(){
        editText_newprom_description = rootview.findViewById(R.id.editText_newprom_description);

    }

    /**
     * True once the field holds at least one character; TextUtils.isEmpty checks length only, so a
     * field of spaces counts as filled and is stored as typed.
     */
    public boolean validaity(){
        if(TextUtils.isEmpty(editText_newprom_description.getText().toString())){
            return false;
        }
        else{
            return true;
        }
    }

    public HashMap<String,String>storeData(){
        HashMap<String,String>map = new HashMap<>();
        if(TextUtils.isEmpty(editText_newprom_description.getText().toString())){
            map.put("stand_value","0");
        }
        else{
            map.put("stand_value",editText_newprom_description.getText().toString());
        }
        return map;
    }
}
