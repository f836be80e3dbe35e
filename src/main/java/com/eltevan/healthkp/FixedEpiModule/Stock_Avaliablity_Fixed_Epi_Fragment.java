/*
 * Reads twelve text fields and nine check boxes and returns their contents as a string map.
 * onCreateView inflates the layout and then calls FirstEditUI, SecondEditUI and ThirdEditUI to
 * look up the views. validate and storeData need those lookups to be done first, since the fields
 * are null until then. validate requires all twelve text fields to be filled and ignores the check
 * boxes. storeData produces 21 entries: text values, with "0" for an empty box, and each check box
 * as the string "true" or "false".
 */
package com.eltevan.healthkp.FixedEpiModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Stock_Avaliablity_Fixed_Epi_Fragment extends Fragment {

    View rootview = null;

    /**
     * The first nine are paired by name with the check boxes below, such as bcg with o_bcg; ad,
     * reconstitution and safety_box_valueseekbar have no check box.
     */
    EditText bcg, bopv, hepb, penta, pcv10, measles, ipv, rota, tt, ad, reconstitution, safety_box_valueseekbar;

    /**
     * Read only in storeData, where each one becomes "true" or "false"; they play no part in
     * validate.
     */
    CheckBox o_bcg, o_bopv, o_hepb, o_penta, o_pcv10, o_measles, o_ipv, o_rota, o_tt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment host adds the
        // returned view.
        rootview = inflater.inflate(R.layout.fixed_epi_sixth_screen, null);

        // All three lookups must run after rootview is assigned. They touch separate sets of
        // views, so their order among themselves does not matter.
        FirstEditUI();
        SecondEditUI();
        ThirdEditUI();

        return rootview;
    }

    public void FirstEditUI() {
        bcg = (EditText) rootview.findViewById(R.id.bcg);
        bopv = (EditText) rootview.findViewById(R.id.bopv);
        hepb = (EditText) rootview.findViewById(R.id.hepb);
        penta = (EditText) rootview.findViewById(R.id.penta);
        pcv10 = (EditText) rootview.findViewById(R.id.pcv10);
        measles = (EditText) rootview.findViewById(R.id.measles);
        ipv = (EditText) rootview.findViewById(R.id.ipv);
        rota = (EditText) rootview.findViewById(R.id.rota);
        tt = (EditText) rootview.findViewById(R.id.tt);
    }

    public void SecondEditUI() {
        o_bcg = (CheckBox) rootview.findViewById(R.id.o_bcg);
        o_bopv = (CheckBox) rootview.findViewById(R.id.o_bopv);
        o_hepb = (CheckBox) rootview.findViewById(R.id.o_hepb);
        o_penta = (CheckBox) rootview.findViewById(R.id.o_penta);
        o_pcv10 = (CheckBox) rootview.findViewById(R.id.o_pcv10);
        o_measles = (CheckBox) rootview.findViewById(R.id.o_measles);
        o_ipv = (CheckBox) rootview.findViewById(R.id.o_ipv);
        o_rota = (CheckBox) rootview.findViewById(R.id.o_rota);
        o_tt = (CheckBox) rootview.findViewById(R.id.o_tt);

    }

    public void ThirdEditUI() {
        ad = (EditText) rootview.findViewById(R.id.ad);
        reconstitution = (EditText) rootview.findViewById(R.id.reconstitution);
        safety_box_valueseekbar = (EditText) rootview.findViewById(R.id.safety_box_valueseekbar);

    }

    /**
     * Checks the twelve text fields in a fixed order and stops at the first empty one; for
     * example, an empty penta ends the chain before pcv10 is read. Text made only of spaces counts
     * as filled, because TextUtils.isEmpty tests only for null or zero length.
     */
    public boolean validate() {
        boolean Validation = true;
        if (TextUtils.isEmpty(bcg.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(bopv.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(hepb.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(penta.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(pcv10.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(measles.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(ipv.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(rota.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(tt.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(ad.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(reconstitution.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(safety_box_valueseekbar.getText().toString())) {
            Validation = false;
        }
        return Validation;
    }

    /**
     * Every key is always written, so the map has the same 21 keys whether or not validate would
     * pass.
     */
    public HashMap<String, String> storeData() {
        HashMap<String, String> Store = new HashMap<>();

        if (TextUtils.isEmpty(bcg.getText().toString())) {
            Store.put("bcg", "0");
        } else {
            Store.put("bcg", bcg.getText().toString());
        }
        if (TextUtils.isEmpty(bopv.getText().toString())) {
            Store.put("bopv", "0");
        } else {
            Store.put("bopv", bopv.getText().toString());
        }
        if (TextUtils.isEmpty(hepb.getText().toString())) {
            Store.put("hepb", "0");
        } else {
            Store.put("hepb", hepb.getText().toString());
        }
        if (TextUtils.isEmpty(penta.getText().toString())) {
            Store.put("penta", "0");
        } else {
            Store.put("penta", penta.getText().toString());
        }
        if (TextUtils.isEmpty(pcv10.getText().toString())) {
            Store.put("pcv10", "0");
        } else {
            Store.put("pcv10", pcv10.getText().toString());
        }
        if (TextUtils.isEmpty(measles.getText().toString())) {
            Store.put("measles", "0");
        } else {
            Store.put("measles", measles.getText().toString());
        }
        if (TextUtils.isEmpty(ipv.getText().toString())) {
            Store.put("ipv", "0");
        } else {
            Store.put("ipv", ipv.getText().toString());
        }
        if (TextUtils.isEmpty(rota.getText().toString())) {
            Store.put("rota", "0");
        } else {
            Store.put("rota", rota.getText().toString());
        }
        if (TextUtils.isEmpty(tt.getText().toString())) {
            Store.put("tt", "0");
        } else {
            Store.put("tt", tt.getText().toString());
        }

        // Check boxes are stored as the literal strings "true" and "false", so every value in the
        // map stays a String.
        if (o_bcg.isChecked()) {
            Store.put("o_bcg", "true");
        } else {
            Store.put("o_bcg", "false");
        }
        if (o_bopv.isChecked()) {
            Store.put("o_bopv", "true");
        } else {
            Store.put("o_bopv", "false");
        }
        if (o_hepb.isChecked()) {
            Store.put("o_hepb", "true");
        } else {
            Store.put("o_hepb", "false");
        }
        if (o_penta.isChecked()) {
            Store.put("o_penta", "true");
        } else {
            Store.put("o_penta", "false");
        }
        if (o_pcv10.isChecked()) {
            Store.put("o_pcv10", "true");
        } else {
            Store.put("o_pcv10", "false");
        }
        if (o_measles.isChecked()) {
            Store.put("o_measles", "true");
        } else {
            Store.put("o_measles", "false");
        }
        if (o_ipv.isChecked()) {
            Store.put("o_ipv", "true");
        } else {
            Store.put("o_ipv", "false");
        }
        if (o_rota.isChecked()) {
            Store.put("o_rota", "true");
        } else {
            Store.put("o_rota", "false");
        }
        if (o_tt.isChecked()) {
            Store.put("o_tt", "true");
        } else {
            Store.put("o_tt", "false");
        }

        // ad and reconstitution come after the check boxes in the map, but they use the same rule
        // as the first nine fields: an empty box becomes "0".
        if (TextUtils.isEmpty(ad.getText().toString())) {
            Store.put("ad", "0");
        } else {
            Store.put("ad", ad.getText().toString());
        }
        if (TextUtils.isEmpty(reconstitution.getText().toString())) {
            Store.put("reconstitution", "0");
        } else {
            Store.put("reconstitution", reconstitution.getText().toString());
        }
        // The value of safety_box_valueseekbar goes under the key safety_value, unlike the other
        // text fields, whose keys match their field names.
        if (TextUtils.isEmpty(safety_box_valueseekbar.getText().toString())) {
            Store.put("safety_value", "0");
        } else {
            Store.put("safety_value", safety_box_valueseekbar.getText().toString());
        }

        return Store;
    }

}
