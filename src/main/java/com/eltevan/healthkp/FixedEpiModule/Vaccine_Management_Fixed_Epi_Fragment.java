/*
 * Collects one page of a multi-page form: four text entries, seven radio answers and up to ten PDF
 * attachments, and returns them as string maps. onCreateView inflates the layout and UI() binds
 * the views and listeners, so validaity() and storeData() rely on that having run first. Each
 * radio listener copies the checked button's label into its own String field. Each upload button
 * starts a document pick whose request code is its slot number, and onActivityResult writes the
 * picked name and Uri into the parallel filename and filepath arrays and the slot's label.
 * validatefile(), storeData() and getFileInfo() read those arrays back.
 */
package com.eltevan.healthkp.FixedEpiModule;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltevan.healthkp.R;

import java.util.HashMap;

/**
 * Fifth screen of the fixed EPI form. It has four numeric entries, seven radio groups and ten
 * PDF report uploads.
 */
public class Vaccine_Management_Fixed_Epi_Fragment extends Fragment {

    /**
     * Set in onCreateView, and every view lookup in UI() goes through it, so UI() cannot run
     * before inflation.
     */
    View rootview = null;

    /**
     * Stay null until UI() binds them; validaity() and storeData() call getText() on them
     * directly.
     */
    EditText a_value, f_value, cold_value, stand_value;
    RadioGroup temp_group, canepi_group, monitor_group, coldheat_group, physical_group, expirevm_group, syring_group;

    /**
     * Radio answers default to "Yes" and change only through the listeners set in UI().
     */
    String tempgroup = "Yes", canepi = "Yes", monitorgroup = "Yes", coldheatgroup = "Yes",
            physicalgroup = "Yes", expirevmgroup = "Yes", syringgroup = "Yes";

    /**
     * Upload slots 1 to 10 (index 0 to 9): the picked document's display name and its Uri
     * string, "" while the slot is empty. The request code of a pick is the slot number.
     */
    String[] filename = {"", "", "", "", "", "", "", "", "", ""};
    /**
     * Kept parallel to filename: onActivityResult writes both entries of a slot together, but
     * validatefile() looks only at this array.
     */
    String[] filepath = {"", "", "", "", "", "", "", "", "", ""};

    /**
     * Index i of upload_ids, upload_name_ids and upload_name all belong to slot i + 1, so the
     * three arrays must keep the same order; the loop in UI() assumes exactly ten entries.
     */
    int[] upload_ids = {R.id.upload, R.id.upload2, R.id.upload3, R.id.upload4, R.id.upload5,
            R.id.upload6, R.id.upload7, R.id.upload8, R.id.upload9, R.id.upload10};
    int[] upload_name_ids = {R.id.upload_name, R.id.upload_name2, R.id.upload_name3, R.id.upload_name4,
            R.id.upload_name5, R.id.upload_name6, R.id.upload_name7, R.id.upload_name8,
            R.id.upload_name9, R.id.upload_name10};
    /**
     * onActivityResult updates a label only when it is non-null, that is, after UI() has bound it.
     */
    TextView[] upload_name = new TextView[10];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootview = inflater.inflate(R.layout.fixed_epi_fifth_screen, null);

        // Must follow the inflate above, since UI() finds every view through rootview.
        UI();

        return rootview;
    }

    public void UI() {
        a_value = (EditText) rootview.findViewById(R.id.a_value);
        f_value = (EditText) rootview.findViewById(R.id.f_value);
        cold_value = (EditText) rootview.findViewById(R.id.cold_value);
        stand_value = (EditText) rootview.findViewById(R.id.stand_value);
        temp_group = (RadioGroup) rootview.findViewById(R.id.temp_group);
        canepi_group = (RadioGroup) rootview.findViewById(R.id.canepi_group);
        monitor_group = (RadioGroup) rootview.findViewById(R.id.monitor_group);
        coldheat_group = (RadioGroup) rootview.findViewById(R.id.coldheat_group);
        physical_group = (RadioGroup) rootview.findViewById(R.id.physical_group);
        expirevm_group = (RadioGroup) rootview.findViewById(R.id.expirevm_group);
        syring_group = (RadioGroup) rootview.findViewById(R.id.syring_group);

        temp_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button's label text, not its id, becomes the answer; for example, tapping a
                // button labelled No makes storeData() put tempgroup=No. Appending "" turns the
                // CharSequence into a String.
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    tempgroup = selected.getText() + "";
                }
            }
        });
        // The remaining six groups follow the same pattern, and each one writes only its own
        // field.
        canepi_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    canepi = selected.getText() + "";
                }
            }
        });
        monitor_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    monitorgroup = selected.getText() + "";
                }
            }
        });
        coldheat_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    coldheatgroup = selected.getText() + "";
                }
            }
        });
        physical_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    physicalgroup = selected.getText() + "";
                }
            }
        });
        expirevm_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    expirevmgroup = selected.getText() + "";
                }
            }
        });
        syring_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selected = (RadioButton) group.findViewById(checkedId);
                if (selected.isChecked()) {
                    syringgroup = selected.getText() + "";
                }
            }
        });

        // Each upload button opens the document picker for PDFs; the result lands in the slot
        // named by the request code.
        for (int i = 0; i < 10; i++) {
            // A per-iteration final copy is needed because i changes and cannot be captured by the
            // listener. Codes start at 1, so button index 0 sends code 1 and onActivityResult maps
            // it back to index 0.
            final int slot = i + 1;
            upload_name[i] = (TextView) rootview.findViewById(upload_name_ids[i]);
            // Reapplies any name already picked, so a recreated view shows earlier picks; the
            // filename array belongs to the fragment, not the view.
            upload_name[i].setText(filename[i]);
            Button upload = (Button) rootview.findViewById(upload_ids[i]);
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_OPEN_DOCUMENT from API 19 (KitKat) on allows the persistable read
                    // grant taken in onActivityResult. Older versions use ACTION_GET_CONTENT.
                    Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
                    // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    // Called on the fragment, so the result comes back to this fragment's
                    // onActivityResult with the same request code.
                    startActivityForResult(intent, slot);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels, empty results and codes outside 1..10 are ignored. For example, code 3 with
        // RESULT_OK fills index 2.
        if (requestCode < 1 || requestCode > 10 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The file is uploaded later from SyncronizationScreen, so keep read access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Keeps the Uri readable after a restart. The call throws when the Uri came
                // without a persistable grant; that exception is ignored, so the pick is still
                // recorded.
                getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
            }
        }
        // Fallback name for when the provider gives no display name. It can be null, which becomes
        // "" below.
        String name = uri.getLastPathSegment();
        try {
            // Projects only OpenableColumns.DISPLAY_NAME, the user-facing file name, so column 0
            // is that name.
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        // Slot N is stored at index N - 1, and a second pick for the same slot overwrites the
        // first.
        filename[requestCode - 1] = name == null ? "" : name;
        filepath[requestCode - 1] = uri.toString();
        if (upload_name[requestCode - 1] != null) {
            upload_name[requestCode - 1].setText(filename[requestCode - 1]);
        }
    }

    /**
     * The four text fields are required, and the method returns false at the first empty one.
     * Radio groups always hold an answer. Call it only after onCreateView.
     */
    public boolean validaity() {
        boolean Validation = true;
        // Only null or zero-length text fails; a field holding just spaces passes.
        if (TextUtils.isEmpty(a_value.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(f_value.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(cold_value.getText().toString())) {
            Validation = false;
        } else if (TextUtils.isEmpty(stand_value.getText().toString())) {
            Validation = false;
        }
        return Validation;
    }

    /**
     * True once at least one PDF report is attached.
     */
    public boolean validatefile() {
        // A slot counts once its Uri string is stored, even if its display name came back empty.
        for (int i = 0; i < 10; i++) {
            if (!TextUtils.isEmpty(filepath[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty text is stored as "0". upload_name to upload_name10 hold the picked document's Uri
     * string ("" for an empty slot), the same value that getFileInfo() returns as filepathN and
     * that the saved row keeps as upload_nameN for SyncronizationScreen.
     */
    public HashMap<String, String> storeData() {
        // Rebuilt on every call from the current text fields and stored answers.
        HashMap<String, String> Store = new HashMap<>();

        // A blank entry becomes "0", so the numeric keys are never empty even when validaity() was
        // skipped.
        if (TextUtils.isEmpty(a_value.getText().toString())) {
            Store.put("a_value", "0");
        } else {
            Store.put("a_value", a_value.getText().toString());
        }
        if (TextUtils.isEmpty(f_value.getText().toString())) {
            Store.put("f_value", "0");
        } else {
            Store.put("f_value", f_value.getText().toString());
        }
        if (TextUtils.isEmpty(cold_value.getText().toString())) {
            Store.put("cold_value", "0");
        } else {
            Store.put("cold_value", cold_value.getText().toString());
        }
        if (TextUtils.isEmpty(stand_value.getText().toString())) {
            Store.put("stand_value", "0");
        } else {
            Store.put("stand_value", stand_value.getText().toString());
        }

        // Stored as they stand: "Yes" unless a listener has changed them.
        Store.put("tempgroup", tempgroup);
        Store.put("canepi", canepi);
        Store.put("monitorgroup", monitorgroup);
        Store.put("coldheatgroup", coldheatgroup);
        Store.put("physicalgroup", physicalgroup);
        Store.put("expirevmgroup", expirevmgroup);
        Store.put("syringgroup", syringgroup);

        // Slot 1's key has no number suffix, while index i gets suffix i + 1. For example, i = 1
        // gives upload_name2 and i = 9 gives upload_name10.
        Store.put("upload_name", filepath[0]);
        for (int i = 1; i < 10; i++) {
            Store.put("upload_name" + (i + 1), filepath[i]);
        }

        return Store;
    }

    /**
     * filename/filepath, filename2/filepath2 ... filename10/filepath10: display name and Uri
     * string of each slot, all present, "" for an empty slot.
     */
    public HashMap<String, String> getFileInfo() {
        HashMap<String, String> Store = new HashMap<>();

        // Uses the same naming as storeData(): bare keys for index 0 and suffix i + 1 otherwise,
        // for twenty entries in all.
        Store.put("filename", filename[0]);
        Store.put("filepath", filepath[0]);
        for (int i = 1; i < 10; i++) {
            Store.put("filename" + (i + 1), filename[i]);
            Store.put("filepath" + (i + 1), filepath[i]);
        }

        return Store;
    }
}
