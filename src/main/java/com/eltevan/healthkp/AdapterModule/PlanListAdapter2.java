/*
 * Builds rows for fixed-site plans from a list of PlanListModel, filling only rows whose visit
 * type is "0" and returning other rows as a bare inflated layout. Each filled row has two buttons:
 * update opens UpdatePlanScreen for the plan, and conduct first asks DBHelperClass whether the
 * plan already has a fixed-site checklist. If it does, a blocking error dialog is shown; otherwise
 * CheckListFixedEpiScreen opens and the host AllPlanListingScreen2 is closed through finishClass.
 */
package com.eltevan.healthkp.AdapterModule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.healthkp.AllPlanListingScreen2;
import com.eltevan.healthkp.CheckListFixedEpiScreen;
import com.eltevan.healthkp.DataBase.DBHelperClass;
import com.eltevan.healthkp.Model.PlanListModel;
import com.eltevan.healthkp.R;
import com.eltevan.healthkp.UpdatePlanScreen;

import java.util.ArrayList;

public class PlanListAdapter2 extends ArrayAdapter<PlanListModel> {
    Context context;
    private LayoutInflater inflater = null;
    ArrayList<PlanListModel> planList;
    DBHelperClass dbHelperClass;
    /**
     * The list is kept in planList and also handed to ArrayAdapter. The click handlers call
     * planList.get(position) when tapped, so they read whatever sits at that position at tap time,
     * not when the row was built.
     */
    public PlanListAdapter2(Context context, ArrayList<PlanListModel> planList, DBHelperClass dbHelperClass) {
        super(context, R.layout.listplan_adapter, planList);
        this.context=context;
        this.planList=planList;
        this.dbHelperClass=dbHelperClass;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder=new Holder();
        final View rowView;

        rowView = inflater.inflate(R.layout.listplan_adapter, null);
        holder.visit_type=(TextView)rowView.findViewById(R.id.visit_type);
        holder.date=(TextView) rowView.findViewById(R.id.date);
        holder.update=(Button)rowView.findViewById(R.id.update);
        holder.conduct=(Button) rowView.findViewById(R.id.conduct);
        // Only visit type "0" fills the row. Any other value returns the layout with its default
        // text and with buttons that have no click handlers.
        if (planList.get(position).getVisit_type().equals("0")){

            holder.visit_type.setText("Fixed site visit");
            holder.date.setText(planList.get(position).getDate());
            holder.update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,UpdatePlanScreen.class);
                    // The plan id is sent under the key event_id, the same key the other plan
                    // adapters here use when opening UpdatePlanScreen.
                    intent.putExtra("event_id",planList.get(position).getPlan_id());
                    context.startActivity(intent);

                }
            });
            holder.conduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The database check runs on each tap, so a checklist saved after the row was
                    // drawn still blocks a second one for the same plan id.
                    if (dbHelperClass.getCheckFixEpi(planList.get(position).getPlan_id())){
                        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // With cancel turned off, the back key and outside touches don't close the
                        // dialog; only the OK button's dismiss does.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog);
                        // semi-transparent black background
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7F000000));
                        ImageView s_e_icon=(ImageView)dialog.findViewById(R.id.s_e_icon);
                        TextView dialog_title=(TextView)dialog.findViewById(R.id.dialog_title);
                        TextView dialog_text=(TextView)dialog.findViewById(R.id.dialog_text);
                        s_e_icon.setImageResource(R.drawable.nointer);
                        dialog_title.setText("Error");
                        dialog_text.setText("You already add checklist on this plan\nThanks for using our services");
                        Button okay = (Button) dialog.findViewById(R.id.ok);
                        okay.setText("Ok");
                        //adding button click event
                        okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    else if (planList.get(position).getVisit_type().equals("0")){

                        // The checklist screen receives the plan's district, getUc_id, getEpi_id
                        // and plan id under the short keys dis, uc, fe and p_id.
                        Intent intent=new Intent(context,CheckListFixedEpiScreen.class);
                        intent.putExtra("dis",planList.get(position).getDistrict());
                        intent.putExtra("uc",planList.get(position).getUc_id());
                        intent.putExtra("fe",planList.get(position).getEpi_id());
                        intent.putExtra("p_id",planList.get(position).getPlan_id());
                        context.startActivity(intent);

                        // The listing is finished only after the checklist activity has been
                        // started, so going back from the checklist doesn't return to this
                        // listing. With any other Context type the listing stays open.
                        if (context instanceof AllPlanListingScreen2){
                            ((AllPlanListingScreen2)context).finishClass();

                        }



                    }
                }
            });
        }
        return rowView;
    }
    /**
     * Plain holder for the row's four views, filled by id in getView from the listplan_adapter
     * layout.
     */
    public class Holder

    {

        TextView visit_type;
        TextView date;
        Button update;
        Button conduct;



    }
}
