/*
 * Collects a knowledge-and-attitude questionnaire screen: onCreateView inflates the layout and
 * calls UI, which fills a rating spinner from k_array and attaches a listener to each of six
 * yes/no radio groups. Every listener writes its answer into one String field as soon as the user
 * changes it, and the spinner does the same for know_s. storeData then reads only those fields, so
 * it reports whatever was last selected, or the starting defaults, without touching the views.
 */
package com.eltevan.healthkp.OutReachEpiModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.eltevan.healthkp.R;

import java.util.HashMap;

public class Knowledge_Attitude_Fragment extends Fragment{
	
	   View rootview=null;
	   /**
	    * Spinner positions map straight onto this array, so position 0 is "Excellent" and position
	    * 4 is "Very Poor".
	    */
	   String []k_array={"Excellent","Good","Fair","Poor","Very Poor"}; 

	   /**
	    * Stays null until the spinner reports a selection, so storeData can put null under
	    * "know_s".
	    */
	   String know_s;
	   /**
	    * Each answer starts as "Yes" and changes only when its radio group reports a change, so a
	    * group the user never touches is reported as "Yes" whatever button the layout shows as
	    * checked.
	    */
	   String inquire="Yes",provider="Yes",inform="Yes",know="Yes",safe="Yes",multi="Yes";

	    /**
	     * Builds a new map on every call with seven fixed keys, taking values from the fields
	     * rather than from the widgets, so it does not depend on the view still existing.
	     */
	    public HashMap<String, String> storeData() {		    	
	        HashMap<String, String> data = new HashMap<String, String>();	        
	        data.put("know_s", know_s);
	        data.put("inquire", inquire);
	        data.put("provider", provider);
	        data.put("inform", inform);
	        data.put("know", know);
	        data.put("safe", safe);
	        data.put("multi", multi);
	                        
	        return data;
	    }
	   
	   Spinner know_epi;
	   RadioGroup inquire_mother;
	   RadioGroup provide_mother;
	   RadioGroup informmother;
	   RadioGroup knowwaste;
	   RadioGroup safevaccine;
	   RadioGroup multidose;
	   
	   public Knowledge_Attitude_Fragment() {
		   
	   }
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		   // UI must run after this line because every lookup it makes goes through rootview.
		   rootview = inflater.inflate(R.layout.outreach_epi_fifth_screen, null);
		   UI();
		return rootview;
		   
	   }
	 
	   public void UI(){
		 
		   know_epi=(Spinner)rootview.findViewById(R.id.know_epi);
		   ArrayAdapter<String> adapter;
			// The adapter is built from k_array itself, which keeps spinner positions and array
			// indexes in step for the listener below.
			adapter = new ArrayAdapter<String>(getActivity(),R.layout.plan_spinneritem, k_array);
			adapter.setDropDownViewResource(R.layout.plan_dropdownitem);
			know_epi.setAdapter(adapter);
			know_epi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapterView,
						View arg1, int position, long arg3) {					
					// For example, picking the third entry gives position 2 and stores "Fair".
					know_s=k_array[position];								
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
				
			});
		   inquire_mother=(RadioGroup)rootview.findViewById(R.id.inquire_mother);		   
		   provide_mother=(RadioGroup)rootview.findViewById(R.id.provide_mother);		  
		   informmother=(RadioGroup)rootview.findViewById(R.id.informmother);
		   knowwaste=(RadioGroup)rootview.findViewById(R.id.knowwaste);
		   safevaccine=(RadioGroup)rootview.findViewById(R.id.safevaccine);
		   multidose=(RadioGroup)rootview.findViewById(R.id.multidose);
		   
		   // All six radio listeners follow one pattern: the stored answer is the checked button's
		   // visible label, so renaming a button in the layout changes the saved value.
		   multidose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {                           
	                RadioButton rb=(RadioButton)group.findViewById(checkedId);
	                if(rb.isChecked()){
	                	// Concatenating with an empty string turns the CharSequence label into a
	                	// String.
	                	multi=""+rb.getText();	               
	                }
	                
	            }
	        });
		   safevaccine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {                           
	                RadioButton rb=(RadioButton)group.findViewById(checkedId);
	                if(rb.isChecked()){
	                	safe=""+rb.getText();	               
	                }
	                
	            }
	        });
		   knowwaste.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {                           
	                RadioButton rb=(RadioButton)group.findViewById(checkedId);
	                if(rb.isChecked()){
	                	know=""+rb.getText();	               
	                }
	                
	            }
	        });
		  
		   informmother.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {                           
	                RadioButton rb=(RadioButton)group.findViewById(checkedId);
	                if(rb.isChecked()){
	                	inform=""+rb.getText();	               
	                }
	                
	            }
	        });
		   provide_mother.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {                           
	                RadioButton rb=(RadioButton)group.findViewById(checkedId);
	                if(rb.isChecked()){
	                	provider=""+rb.getText();	               
	                }
	                
	            }
	        });
		   inquire_mother.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {                           
	                RadioButton rb=(RadioButton)group.findViewById(checkedId);
	                if(rb.isChecked()){
	                	inquire=""+rb.getText();	               
	                }
	                
	            }
	        });
	   }

}
