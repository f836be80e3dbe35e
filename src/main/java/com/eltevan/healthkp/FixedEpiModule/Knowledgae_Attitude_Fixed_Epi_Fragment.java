/*
 * Collects one free-text answer, two choices from fixed drop-down lists and seven answers from
 * radio groups, and returns them as a string map. onCreateView inflates the layout and then wires
 * the views in the order EditUI, RadioUI, SpinnerUI. The radio and spinner listeners write the
 * chosen label into string fields as the user picks. storeData later reads those fields rather
 * than the views; only the text field is read directly. validaity only checks that the text field
 * is not empty, because every radio field already starts with a value.
 */
package com.eltevan.healthkp.FixedEpiModule;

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

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Knowledgae_Attitude_Fixed_Epi_Fragment extends Fragment {

    View rootview = null;
    EditText service_provider;
    Spinner d_service_provder, know_service_provder;
    RadioGroup provider_inquire_group, provider_provide_group, provider_inform_group, service_provider_group,
            provider_follow_group, multi_dose_group, service_safe_group;

    /**
     * These arrays back the spinner adapters and are also indexed by the selected position, so
     * their order must match what the spinners show.
     */
    String[] d_array = {"EPI technician", "Paramedic"};
    String[] k_array = {"Excellent", "Good", "Fair", "Poor", "Very Poor"};

    /**
     * Set only by the spinner listeners; until a selection event arrives they are null, and
     * storeData then puts null values into the map.
     */
    String d_service, know_services;

    /**
     * Each starts at "Yes" and is overwritten with the label of the button the user picks in the
     * matching group, so a group whose selection never changes reports "Yes".
     */
    String providerinquire = "Yes", providerprovide = "Yes", provideinform = "Yes", serviceprovider = "Yes", providerfollow = "Yes", multidosgae = "Yes", servicesafe = "Yes";

    /**
     * Only the service_provider text is checked; the spinners and radio groups are not checked
     * here.
     */
    public boolean validaity() {
        boolean Validation = true;
        if (TextUtils.isEmpty(service_provider.getText().toString())) {
            Validation = false;
        }
        return Validation;
    }

    /**
     * Returns ten entries. An empty service_provider text becomes "0", and the other nine values
     * are copied from the fields that the listeners keep up to date.
     */
    public HashMap<String, String> storeData() {
        HashMap<String, String> Store = new HashMap<>();

        if (TextUtils.isEmpty(service_provider.getText().toString())) {
            Store.put("service_provider", "0");
        } else {
            Store.put("service_provider", service_provider.getText().toString());
        }

        // Either value may be null if no spinner selection has been reported yet; HashMap accepts
        // null values.
        Store.put("d_service", d_service);
        Store.put("know_services", know_services);

        Store.put("providerinquire", providerinquire);
        Store.put("providerprovide", providerprovide);
        Store.put("provideinform", provideinform);
        Store.put("serviceprovider", serviceprovider);
        Store.put("providerfollow", providerfollow);
        Store.put("multidosgae", multidosgae);
        Store.put("servicesafe", servicesafe);

        return Store;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment host adds the
        // returned view.
        rootview = inflater.inflate(R.layout.fixed_epi_eight_screen, null);

        // Each of these calls needs rootview to be set already. SpinnerUI also uses getActivity()
        // as the context for its adapters.
        EditUI();
        RadioUI();
        SpinnerUI();

        return rootview;
    }

    public void EditUI() {
        service_provider = (EditText) rootview.findViewById(R.id.service_provider);
    }

    /**
     * Looks up the seven groups and gives each its own listener. Each listener writes into exactly
     * one string field, so groups and fields pair up one to one; for example, service_safe_group
     * writes servicesafe.
     */
    public void RadioUI() {
        provider_inquire_group = (RadioGroup) rootview.findViewById(R.id.provider_inquire_group);
        provider_provide_group = (RadioGroup) rootview.findViewById(R.id.provider_provide_group);
        provider_inform_group = (RadioGroup) rootview.findViewById(R.id.provider_inform_group);
        service_provider_group = (RadioGroup) rootview.findViewById(R.id.service_provider_group);
        provider_follow_group = (RadioGroup) rootview.findViewById(R.id.provider_follow_group);
        multi_dose_group = (RadioGroup) rootview.findViewById(R.id.multi_dose_group);
        service_safe_group = (RadioGroup) rootview.findViewById(R.id.service_safe_group);

        service_safe_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked button, which is found inside the
                // group. The isChecked test lets only a checked button replace the stored label,
                // and appending "" turns the CharSequence label into a String.
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    servicesafe = selected.getText() + "";
                }
            }
        });
        multi_dose_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    multidosgae = selected.getText() + "";
                }
            }
        });
        provider_follow_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    providerfollow = selected.getText() + "";
                }
            }
        });
        service_provider_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    serviceprovider = selected.getText() + "";
                }
            }
        });
        provider_inform_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    provideinform = selected.getText() + "";
                }
            }
        });
        provider_provide_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    providerprovide = selected.getText() + "";
                }
            }
        });
        provider_inquire_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    providerinquire = selected.getText() + "";
                }
            }
        });

    }

    /**
     * Both spinners use the same item and drop-down layouts and store the label found at the
     * selected position.
     */
    public void SpinnerUI() {
        d_service_provder = (Spinner) rootview.findViewById(R.id.d_service_provder);
        know_service_provder = (Spinner) rootview.findViewById(R.id.know_service_provder);

        ArrayAdapter<String> de_server = new ArrayAdapter<>(getActivity(), R.layout.plan_spinneritem, d_array);
        de_server.setDropDownViewResource(R.layout.plan_dropdownitem);
        d_service_provder.setAdapter(de_server);
        d_service_provder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the adapter position, which lines up with d_array because the adapter was
                // built from that same array; picking the second item gives i = 1 and stores
                // "Paramedic".
                d_service = d_array[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> ke_server = new ArrayAdapter<>(getActivity(), R.layout.plan_spinneritem, k_array);
        ke_server.setDropDownViewResource(R.layout.plan_dropdownitem);
        know_service_provder.setAdapter(ke_server);
        know_service_provder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup for the rating list; for example, position 3 stores "Poor".
                know_services = k_array[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
