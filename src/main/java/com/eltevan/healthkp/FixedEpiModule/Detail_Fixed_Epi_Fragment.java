/*
 * Presents the location part of a fixed EPI checklist: district, union council, fixed EPI site and
 * health facility type. Starting ids arrive in the fragment arguments, and each location spinner
 * is filled with the single database row for its id. The selection listeners cascade: choosing a
 * district loads the union council spinner, and choosing a union council loads the EPI spinner.
 * The chosen ids and facility type are kept in String fields, which validaity and storeData read
 * once the view has been created.
 */
package com.eltevan.healthkp.FixedEpiModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Detail_Fixed_Epi_Fragment extends Fragment

{

    //First XML Elements
    Spinner district_type;
    Spinner union_council_type;
    Spinner fixed_epi_type;
    Spinner type_of_hf;
    /**
     * Holds the label of the selected facility type, including the "Select hf" placeholder. It
     * stays null until the type spinner first reports a selection.
     */
    String hf_id;

    String d_id;
    String u_id;

    String f_id;

    /**
     * Parallel lists: index i of each id list pairs with index i of its name list. The name list
     * is what the matching spinner displays, so a selected position reads the id at the same
     * index.
     */
    ArrayList<String> district_id;

    ArrayList<String> district_name;
    ArrayList<String> uc_id;
    ArrayList<String> uc_name;

    ArrayList<String> f_epi_id;
    ArrayList<String> f_epi_name;

    /**
     * Entry 0 is a placeholder that validaity rejects; the remaining entries are the selectable
     * facility types.
     */
    String[] hf_array={"Select hf","CD","BHU","RHC","CH","THQ","DHQ","Tertiary","Care","Private","Other"};

    DBHelperClass dbHelperClass;

    //First Variables
    View rootview=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootview=inflater.inflate(R.layout.fixed_epi_first_screen,null);
        dbHelperClass=new DBHelperClass(getActivity());
        // The arguments must carry the keys dis, uc and fe. These ids seed the three database
        // lookups in UI.
        Bundle b=getArguments();
        d_id=b.getString("dis");
        u_id=b.getString("uc");
        f_id=b.getString("fe");
        district_id=new ArrayList<>();
        district_name=new ArrayList<>();
        uc_id=new ArrayList<>();
        uc_name=new ArrayList<>();
        f_epi_id=new ArrayList<>();
        f_epi_name=new ArrayList<>();



        UI();



        return rootview;
    }



    public void UI()
    {
        district_type=(Spinner)rootview.findViewById(R.id.district_type);
        union_council_type=(Spinner)rootview.findViewById(R.id.union_council_type);
        fixed_epi_type=(Spinner)rootview.findViewById(R.id.fixed_epi_type);
        type_of_hf=(Spinner)rootview.findViewById(R.id.type_of_hf);

        try {

            // When no district row comes back, the district spinner is left without an adapter, so
            // the union council and EPI cascade has nothing to start from.
            if (dbHelperClass.showSingle_District(d_id) != null)
            {

                HashMap<String, String> m = dbHelperClass.showSingle_District(d_id);
                // Inserting at index 0 in both lists keeps the new id and its name at the same
                // position.
                district_id.add(0,m.get("district_id"));

                district_name.add(0, m.get("district_name"));


                ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.plan_spinneritem, district_name);
                dataAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                district_type.setAdapter(dataAdapter);


            } else {
                Log.e("Else", "Else");
            }

        } catch (Exception e) {

            Log.e("Exception", e.toString());
        }

        district_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selecting a district records its id and then loads the union council named by
                // u_id, which comes from the uc argument rather than from the district just
                // picked.
                d_id=district_id.get(position);

               try{

                   if (dbHelperClass.showSingle_UC(u_id) != null)
                   {

                       HashMap<String, String> m = dbHelperClass.showSingle_UC(u_id);
                       uc_id.add(0,m.get("uc_id"));

                       uc_name.add(0, m.get("uc_name"));


                       ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.plan_spinneritem, uc_name);
                       dataAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                       union_council_type.setAdapter(dataAdapter);


                   } else {
                       Log.e("UC", "UC Empty");
                   }

               }

               catch (Exception e)
               {
                   Log.e("UC",e.toString());
               }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        union_council_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                u_id=uc_id.get(position);

                try{

                    // The EPI lookup passes "0" together with f_id. The result is appended, and
                    // the EPI spinner is rebuilt from the whole f_epi_name list. Any exception
                    // here is ignored, which leaves the EPI spinner as it was.
                    if (dbHelperClass.showSingleEPI("0",f_id) != null)
                    {

                        HashMap<String, String> m = dbHelperClass.showSingleEPI("0",f_id);
                        f_epi_id.add(m.get("epi_id"));

                        f_epi_name.add( m.get("epi_name"));


                        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.plan_spinneritem, f_epi_name);
                        dataAdapter.setDropDownViewResource(R.layout.plan_dropdownitem);
                        fixed_epi_type.setAdapter(dataAdapter);


                    }

                }

                catch (Exception e)
                {

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        fixed_epi_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                f_id=f_epi_id.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter dataAdapter2=new ArrayAdapter(getActivity(),R.layout.plan_spinneritem,hf_array);
        dataAdapter2.setDropDownViewResource(R.layout.plan_dropdownitem);
        type_of_hf.setAdapter(dataAdapter2);

        type_of_hf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                hf_id=hf_array[position];

               try {

                   // The placeholder is drawn in the hint colour and a real choice in black. The
                   // cast assumes the row view is a TextView; any failure is swallowed, and hf_id
                   // has already been set above.
                   if (position == 0)
                   {

                       ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(),R.color.hint));

                   }

                   else {


                       ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(),R.color.black));


                   }


               }

               catch (Exception e)
               {

               }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }


    /**
     * Returns false only while the placeholder is selected. hf_id starts as null, so this must not
     * run before the type spinner has reported a selection.
     */
    public boolean validaity()
    {
       if(hf_id.equals("Select hf"))
       {
           return false;
       }
       else {
           return true;
       }
    }

    /**
     * Returns the four current values under d_id, u_id, f_id and hf_id. An id that no selection
     * has changed keeps the value it was given from the arguments.
     */
    public HashMap<String,String> storeData()
    {
        HashMap<String ,String> data=new HashMap<>();
        //first screen attrributes
        data.put("d_id",d_id );
        data.put("u_id",u_id);
        data.put("f_id",f_id);
        data.put("hf_id",hf_id);
        return  data;
    }
}
