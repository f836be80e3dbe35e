/*
 * Lists pending records held as string maps, one row per map, showing each map's check_fix_plan_id
 * and check_fix_date values. Tapping a row's button passes that row's whole map to
 * SyncronizationScreen.Sync. The button does nothing when the adapter's Context is any other
 * class.
 */
package com.eltevan.healthkp.AdapterModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltevan.healthkp.R;
import com.eltevan.healthkp.SyncronizationScreen;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncronizationAdapter extends ArrayAdapter<HashMap<String, String>> {
    Context context;
    private LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> fixEpiList;


    public SyncronizationAdapter(Context context, ArrayList<HashMap<String, String>> fixEpiList) {
        super(context, R.layout.syncronizationadpater, fixEpiList);
        this.context = context;
        this.fixEpiList = fixEpiList;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        final View rowView;

        rowView = inflater.inflate(R.layout.syncronizationadpater, null);
        holder.visit_type = (TextView) rowView.findViewById(R.id.visit_type);
        holder.date = (TextView) rowView.findViewById(R.id.date);
        holder.update = (Button) rowView.findViewById(R.id.update);


        // The view with id visit_type is given the plan id value from the map, not a visit type
        // label.
        holder.visit_type.setText(fixEpiList.get(position).get("check_fix_plan_id"));

        holder.date.setText(fixEpiList.get(position).get("check_fix_date"));
        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The map is taken from the list when tapped, so Sync receives the object at that
                // position at tap time.
                HashMap<String, String> fixEpi=fixEpiList.get(position);
                if (context instanceof SyncronizationScreen){
                    ((SyncronizationScreen)context).Sync(fixEpi);
                }

            }
        });



        return rowView;
    }

    /**
     * Holds the three row views looked up in getView for this call only.
     */
    public class Holder

    {

        TextView visit_type;
        TextView date;
        Button update;


    }
}
