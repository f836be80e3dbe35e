/*
 * Shows a screen of five text fields, checks that each one has been filled in, and packs their
 * contents into a string map. onCreateView inflates the layout and then calls UI to look up the
 * fields, so validaity and storeData can only be used once the view exists; before that the fields
 * are null. validaity and storeData each read the same five fields on their own, so either can be
 * called any number of times, in any order.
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

public class Human_Resource_Fixed_Epi_Fragment extends Fragment {

    /**
     * Holds the inflated layout so UI can find the fields inside it; stays null until onCreateView
     * runs.
     */
    View rootview = null;
    EditText epitechvalueseekbar, epitechpvalueseekbar, skillseekbar, skill2seekbar, lhwvalueseekbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment host adds the
        // returned view itself.
        rootview = inflater.inflate(R.layout.fixed_epi_third_screen, null);

        // Must come after the inflate call, since every lookup in UI searches inside rootview.
        UI();

        return rootview;
    }

    public void UI() {
        epitechvalueseekbar = (EditText) rootview.findViewById(R.id.epitechvalueseekbar);
        epitechpvalueseekbar = (EditText) rootview.findViewById(R.id.epitechpvalueseekbar);
        skillseekbar = (EditText) rootview.findViewById(R.id.skillseekbar);
        skill2seekbar = (EditText) rootview.findViewById(R.id.skill2seekbar);
        lhwvalueseekbar = (EditText) rootview.findViewById(R.id.lhwvalueseekbar);
    }



    /**
     * Returns false as soon as one field is empty, checking them in the order posted, present,
     * train, providing, attach; for example, an empty third field ends the chain before the last
     * two are read. Text made only of spaces counts as filled, because TextUtils.isEmpty tests
     * only for null or zero length.
     */
    public boolean validaity() {
        boolean Validate = true;
        if (TextUtils.isEmpty(epitechvalueseekbar.getText().toString())) {
            Validate = false;
        } else if (TextUtils.isEmpty(epitechpvalueseekbar.getText().toString())) {
            Validate = false;
        } else if (TextUtils.isEmpty(skillseekbar.getText().toString())) {
            Validate = false;
        } else if (TextUtils.isEmpty(skill2seekbar.getText().toString())) {
            Validate = false;
        } else if (TextUtils.isEmpty(lhwvalueseekbar.getText().toString())) {
            Validate = false;
        }
        return Validate;
    }

    /**
     * Builds a new map on every call with exactly five keys: posted, present, train, providing and
     * attach. An empty field is stored as "0" rather than left out, so all five keys are present
     * even when validaity would return false.
     */
    public HashMap<String, String> storeData() {
        HashMap<String, String> Store = new HashMap<>();
        if (TextUtils.isEmpty(epitechvalueseekbar.getText().toString())) {
            Store.put("posted", "0");
        } else {
            Store.put("posted", epitechvalueseekbar.getText().toString());
        }
        if (TextUtils.isEmpty(epitechpvalueseekbar.getText().toString())) {
            Store.put("present", "0");
        } else {
            Store.put("present", epitechpvalueseekbar.getText().toString());
        }

        if (TextUtils.isEmpty(skillseekbar.getText().toString())) {
            Store.put("train", "0");
        } else {
            Store.put("train", skillseekbar.getText().toString());
        }

        if (TextUtils.isEmpty(skill2seekbar.getText().toString())) {
            Store.put("providing", "0");
        } else {
            Store.put("providing", skill2seekbar.getText().toString());
        }

        if (TextUtils.isEmpty(lhwvalueseekbar.getText().toString())) {
            Store.put("attach", "0");
        } else {
            Store.put("attach", lhwvalueseekbar.getText().toString());
        }

        return Store;
    }
}
