/*
 * Gathers two free-text values and six radio-group answers and hands them back as a string map.
 * onCreateView inflates the layout and calls UI, which finds every view and attaches one listener
 * per radio group. Each listener copies the chosen button's label into a matching string field.
 * storeData then reads those six fields plus the two text boxes, so the radio answers come from
 * the last change event, not from the views. validaity checks only the two text fields, because
 * every radio field starts at "Yes".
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Micro_Planing_Fixed_Epi_Fragment extends Fragment {

    /**
     * Holds the inflated layout; stays null until onCreateView runs, and every lookup in UI
     * searches inside it.
     */
    View rootview = null;

    /**
     * Only these two views are read directly, by validaity and storeData.
     */
    EditText outreachsessionseekbar,outreachconductedseekbar;
    RadioGroup ucmap_group, tp_group, aoutreach_group, motorcycle_group, mobile_group, currentoutreach_group;

    /**
     * storeData reports these defaults for any group whose selection never changes. Each is
     * replaced by the label of the button picked in its group.
     */
    String ucgroup = "Yes",tpgroup = "Yes",outgroup = "Yes",motorgroup = "Yes"
            ,mobilegroup = "Yes",currentoutreachgroup = "Yes";

    /**
     * Stops at the first empty text field. Text made only of spaces passes, because
     * TextUtils.isEmpty tests only for null or zero length.
     */
    public boolean validaity(){
        boolean Validation = true;
        if(TextUtils.isEmpty(outreachsessionseekbar.getText().toString())){
            Validation = false;
        } else if(TextUtils.isEmpty(outreachconductedseekbar.getText().toString())){
            Validation = false;
        }
        return Validation;
    }

    /**
     * Always returns eight entries. The six radio labels go under their field names, and the two
     * text values go under out_seekbar and out_cond_seekbar, with an empty box stored as "0".
     */
    public HashMap<String, String> storeData(){
        HashMap<String, String> Store = new HashMap<>();

        Store.put("ucgroup",ucgroup);
        Store.put("tpgroup",tpgroup);
        Store.put("outgroup",outgroup);
        Store.put("motorgroup",motorgroup);
        Store.put("mobilegroup",mobilegroup);
        Store.put("currentoutreachgroup",currentoutreachgroup);

        if (TextUtils.isEmpty(outreachsessionseekbar.getText().toString())) {
            Store.put("out_seekbar", "0");
        } else {
            Store.put("out_seekbar", outreachsessionseekbar.getText().toString());
        }
        if (TextUtils.isEmpty(outreachconductedseekbar.getText().toString())) {
            Store.put("out_cond_seekbar", "0");
        } else {
            Store.put("out_cond_seekbar", outreachconductedseekbar.getText().toString());
        }

        return Store;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment host adds the
        // returned view.
        rootview = inflater.inflate(R.layout.fixed_epi_fourth_screen, null);

        // UI must run after rootview is set; until it runs, validaity and storeData would read
        // null fields.
        UI();

        return rootview;
    }

    /**
     * The order in which listeners are registered has no effect, since each group updates only its
     * own field; for example, aoutreach_group writes outgroup and ucmap_group writes ucgroup.
     */
    public void UI(){
        outreachsessionseekbar = (EditText)rootview.findViewById(R.id.outreachsessionseekbar);
        outreachconductedseekbar = (EditText)rootview.findViewById(R.id.outreachconductedseekbar);
        ucmap_group = (RadioGroup)rootview.findViewById(R.id.ucmap_group);
        tp_group = (RadioGroup)rootview.findViewById(R.id.tp_group);
        aoutreach_group = (RadioGroup)rootview.findViewById(R.id.aoutreach_group);
        motorcycle_group = (RadioGroup)rootview.findViewById(R.id.motorcycle_group);
        mobile_group = (RadioGroup)rootview.findViewById(R.id.mobile_group);
        currentoutreach_group = (RadioGroup)rootview.findViewById(R.id.currentoutreach_group);

        motorcycle_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the newly checked button by id within the group and, if it reports
                // checked, stores its label as a String through the empty-string concatenation.
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    motorgroup = selected.getText() + "";
                }
            }
        });
        mobile_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    mobilegroup = selected.getText() + "";
                }
            }
        });
        currentoutreach_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    currentoutreachgroup = selected.getText() + "";
                }
            }
        });

        ucmap_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    ucgroup = selected.getText() + "";
                }
            }
        });
        tp_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    tpgroup = selected.getText() + "";
                }
            }
        });
        aoutreach_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    outgroup = selected.getText() + "";
                }
            }
        });


    }

}
