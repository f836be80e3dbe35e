/*
 * Shows an outreach-visit detail screen where district, union council and fixed EPI spinners are
 * filled from DBHelperClass one after another. onCreateView reads the "dis", "uc" and "name"
 * arguments, then UI loads the district spinner. Selecting a district loads the union council for
 * u_id, and selecting a union council loads the fixed EPI list for that council. Each selection
 * overwrites d_id, u_id or f_id, and storeData returns those ids together with the village name.
 */
package com.eltevan.healthkp.OutReachEpiModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Model.UnionCouncil_Model;
import com.eltevan.healthkp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OutReach_Detail_Fragment extends Fragment{

	    /**
	     * Reads villagename directly, so it must only be called after onCreateView has run UI;
	     * f_id stays null until the fixed EPI spinner reports a selection.
	     */
	    public HashMap<String, String> storeData() {		    	
	        HashMap<String, String> data = new HashMap<String, String>();
	        data.put("d_id", d_id);
	        data.put("u_id", u_id);
	        data.put("f_id", f_id);
	        
	        // An empty village field is saved as "0" instead of an empty string.
	        if (TextUtils.isEmpty(villagename.getText().toString())) {
        		data.put("v_name", "0");
	        }
	        else {
	        	data.put("v_name", villagename.getText().toString());

	        }

	        return data;
	    }
	    String d_id;
	    /**
	     * district_id/district_name and uc_id/uc_name are kept index-aligned so a spinner position
	     * finds its id.
	     */
	    ArrayList<String>district_id;
	    ArrayList<String>district_name;
	    ArrayList<String>uc_id;
	    ArrayList<String> uc_name;
	    String u_id;
	    /**
	     * Parallel arrays rebuilt on each union council selection; index i holds the id and the
	     * name of the same model.
	     */
	    String[] f_epi_id,f_epi_name;
	    String f_id,name;
	    
	   DBHelperClass dbHelperClass;
	   View rootview=null;
	   Spinner district_type,union_council_type,fixed_epi_type;
	   
	   public OutReach_Detail_Fragment() {
		   
	   }
	   
	   ArrayList<UnionCouncil_Model> getFixedEpi=new ArrayList<UnionCouncil_Model>();
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		   rootview = inflater.inflate(R.layout.outreach_epi_first_screen, null);
		   dbHelperClass=new DBHelperClass(getActivity());
		   // The fragment needs an arguments Bundle; "dis" and "uc" seed the ids and "name"
		   // prefills the village field.
		   Bundle b=getArguments();
		  d_id=b.getString("dis");
		  u_id=b.getString("uc");
		  name=b.getString("name");
		  
		  district_id = new ArrayList<String>();
		  district_name = new ArrayList<String>();
		  uc_id = new ArrayList<String>();
		  uc_name = new ArrayList<String>();

		  UI();		 
		   
		return rootview;
		   
	   }
	  
	   
	   EditText villagename;
	   public void UI(){
		  
		  
		   district_type=(Spinner)rootview.findViewById(R.id.district_type);
		   union_council_type=(Spinner)rootview.findViewById(R.id.union_council_type);
		   fixed_epi_type=(Spinner)rootview.findViewById(R.id.fixed_epi_type);
			 villagename=(EditText)rootview.findViewById(R.id.villagename);
			 villagename.setText(name);
			  try {
					
					// Only the one district from the arguments is loaded, so the district spinner
					// offers a single entry.
					if(dbHelperClass.showSingle_District(d_id)!=null)
					{
						 HashMap<String,String> map;
						map=dbHelperClass.showSingle_District(d_id);
						// Inserting id and name at index 0 of their own lists keeps them aligned
						// for the position lookup in the listener.
						district_id.add(0,(map.get("district_id")));
						district_name.add(0,(map.get("district_name")));			
					      ArrayAdapter<String> adapter;
							adapter = new ArrayAdapter<String>(getActivity(),R.layout.plan_spinneritem, district_name);
							adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
							district_type.setAdapter(adapter);
						
					}
					else
					{
						Log.e("Else","Else");
					}
				}catch(Exception e) {
					Log.e("Exception", e.toString());
				}
				// The district selection fills the union council spinner from u_id, the id from
				// the arguments, rather than from the chosen district.
				district_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View arg1, int position, long arg3) {	
						// The position indexes district_id because the adapter was built over the
						// aligned district_name list.
						d_id=district_id.get(position);
						try {
						
							if(dbHelperClass.showSingle_UC(u_id)!=null)
							{
								 HashMap<String,String> map;
								map=dbHelperClass.showSingle_UC(u_id);
								uc_id.add(0,(map.get("uc_id")));
								uc_name.add(0,(map.get("uc_name")));			
							      ArrayAdapter<String> adapter;
									adapter = new ArrayAdapter<String>(getActivity(),R.layout.plan_spinneritem, uc_name);
									adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
									union_council_type.setAdapter(adapter);
								
							}
							else
							{
								Log.e("UC","UC Empty");
							}
						}catch(Exception e) {
							Log.e("UC", e.toString());
						}
													
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
				// A union council selection replaces the fixed EPI adapter, so the fixed EPI
				// choices follow the selected council.
				union_council_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View arg1, int position, long arg3) {	
					
						u_id=uc_id.get(position);
						// Any exception here is swallowed, leaving the fixed EPI spinner, f_epi_id
						// and f_epi_name as they were before.
						try {
								
							if(dbHelperClass.showEPI("0",u_id)!=null)
							{
								getFixedEpi=dbHelperClass.showEPI("0",u_id);
								// Arrays are sized to the query result; for example, three models
								// give three ids and three names at indexes 0 to 2.
								f_epi_id=new String[getFixedEpi.size()];
								f_epi_name=new String[getFixedEpi.size()];
								for(int i=0;i<getFixedEpi.size();i++)
								{
									UnionCouncil_Model model;
									model=getFixedEpi.get(i);
									f_epi_id[i]=model.getU_id();
									f_epi_name[i]=model.getU_name();
								}
								ArrayAdapter<String> adapter;
								adapter = new ArrayAdapter<String>(getActivity(),R.layout.plan_spinneritem, f_epi_name);
								adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
								fixed_epi_type.setAdapter(adapter);
								
							}
							
						}catch(Exception e) {
								
						}
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
				
				fixed_epi_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View arg1, int position, long arg3) {	
						// The spinner position indexes the parallel array; picking the second
						// entry (position 1) stores f_epi_id[1].
						f_id=f_epi_id[position];											
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
		   
		 
		 
		 
	   }


}
