/*
 * Builds rows for a mixed list of plans, labelling visit type "0" as fixed site and anything else
 * as outreach. It gates the row's buttons by comparing the plan's yyyy-MM-dd date with today. A
 * plan dated today gets both buttons: update opens UpdatePlanScreen, and conduct opens the fixed
 * or outreach checklist depending on visit type. A plan dated tomorrow or later shows only update,
 * and an earlier plan shows neither. No database check is made before opening a checklist.
 */
package com.eltevan.healthkp.AdapterModule;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.applandeo.materialcalendarview.utils.DateUtils;
import com.eltevan.healthkp.CheckListFixedEpiScreen;
import com.eltevan.healthkp.CheckListOutReachEpiScreen;
import com.eltevan.healthkp.Model.PlanListModel;
import com.eltevan.healthkp.R;
import com.eltevan.healthkp.UpdatePlanScreen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlanListAdpater extends ArrayAdapter<PlanListModel> {
    Context context;
    private LayoutInflater inflater = null;
    ArrayList<PlanListModel> planList;

    public PlanListAdpater(Context context, ArrayList<PlanListModel> planList) {
        super(context, R.layout.listplan_adapter, planList);
        this.context = context;
        this.planList = planList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        final View rowView;

        rowView = inflater.inflate(R.layout.listplan_adapter, null);
        holder.visit_type = (TextView) rowView.findViewById(R.id.visit_type);
        holder.date = (TextView) rowView.findViewById(R.id.date);
        holder.update = (Button) rowView.findViewById(R.id.update);
        holder.conduct = (Button) rowView.findViewById(R.id.conduct);

        // The label uses an exact "0" match; every other visit type string, not just "1", is shown
        // as outreach.
        if (planList.get(position).getVisit_type().equals("0")) {

            holder.visit_type.setText("Fixed site visit");
        } else {

            holder.visit_type.setText("Outreach site visit");
        }

        holder.date.setText(planList.get(position).getDate());
        Calendar c = DateUtils.getCalendar();
        // Formatting today and parsing it back with the same pattern strips the time of day, so d1
        // is today at midnight and can equal a plan date parsed the same way.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        try {
            Date d1 = df.parse(formattedDate);
            // A plan date that doesn't match yyyy-MM-dd throws ParseException here. That skips all
            // the button logic below, leaving both buttons visible with no click handlers.
            Date d2 = df.parse(planList.get(position).getDate());

            // Logs whether today is past the plan date. It has no effect on the row.
            Log.e("PlanDebug", d1.after(d2) + "");
            if (d1.equals(d2)) {
                // plan is for today: allow updating and conducting it
                holder.update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, UpdatePlanScreen.class);
                        intent.putExtra("event_id", planList.get(position).getPlan_id());
                        context.startActivity(intent);

                    }
                });
                holder.conduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Visit type is read again on tap. Any value other than "0" goes to the
                        // outreach checklist, matching the label chosen above.
                        if (planList.get(position).getVisit_type().equals("0")) {

                            Intent intent = new Intent(context, CheckListFixedEpiScreen.class);
                            intent.putExtra("dis", planList.get(position).getDistrict());
                            intent.putExtra("uc", planList.get(position).getUc_id());
                            intent.putExtra("fe", planList.get(position).getEpi_id());
                            intent.putExtra("p_id", planList.get(position).getPlan_id());
                            context.startActivity(intent);


                        } else {
                            // The outreach screen gets no EPI id; it receives the getEpi_addres
                            // value under name instead of fe.
                            Intent intent = new Intent(context, CheckListOutReachEpiScreen.class);
                            intent.putExtra("dis", planList.get(position).getDistrict());
                            intent.putExtra("uc", planList.get(position).getUc_id());
                            intent.putExtra("p_id", planList.get(position).getPlan_id());
                            intent.putExtra("name", planList.get(position).getEpi_addres());
                            context.startActivity(intent);


                        }

                    }
                });
            } else {
                // Every date other than today hides both buttons here. The block below may turn
                // update back on for future dates.
                holder.conduct.setVisibility(View.GONE);
                holder.update.setVisibility(View.GONE);
            }
            // c is moved forward a day only after d1 was taken from it, so d1 stays today while d3
            // becomes tomorrow at midnight.
            c.add(Calendar.DATE, 1);
            String formattedDate1 = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            // For a plan two days ahead, d3 (tomorrow) is not after d2, so update is shown again
            // and conduct stays hidden. For a plan dated today or earlier, d3 is after d2, so the
            // choices made above stand.
            Date d3 = df.parse(formattedDate1);
            // future plans can only be updated
             if (!d3.after(d2)){
             holder.conduct.setVisibility(View.GONE);
             holder.update.setVisibility(View.VISIBLE);
             holder.update.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {

                     Intent intent = new Intent(context, UpdatePlanScreen.class);
                     intent.putExtra("event_id", planList.get(position).getPlan_id());
                     context.startActivity(intent);

                 }
             });
             }

        } catch (ParseException e) {
            // The stack trace is the only handling, and the row is still returned with whatever
            // state it reached.
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Groups the four row views looked up in getView. It is never stored on the row.
     */
    public class Holder

    {

        TextView visit_type;
        TextView date;
        Button update;
        Button conduct;


    }
}
