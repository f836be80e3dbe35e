/*
 * Holds one plan-list row as seven strings, all set by the constructor and read back through one
 * getter each; the class has no setters.
 */
package com.eltevan.healthkp.Model;

public class PlanListModel {
  String date;
  String visit_type;
  String  district;
  String uc_id;
  String epi_id;
  String epi_addres;
  String plan_id;

    /**
     * Arguments map to fields by position: date, visit_type, district, uc_id, epi_id, epi_addres,
     * plan_id. All are strings, so swapped arguments still compile.
     */
    public PlanListModel(String date,String visit_type,String district,String uc_id,String epi_id,String epi_addres,String plan_id){
        this.date = date;
    this.visit_type= visit_type;
    this.district  = district;
        this.uc_id = uc_id;
        this.epi_id= epi_id;
        this.epi_addres= epi_addres;
        this.plan_id= plan_id;
    }

    public String getDate() {
        return date;
    }

    public String getVisit_type() {
        return visit_type;
    }

    public String getDistrict() {
        return district;
    }

    public String getUc_id() {
        return uc_id;
    }

    public String getEpi_id() {
        return epi_id;
    }

    public String getEpi_addres() {
        return epi_addres;
    }

    public String getPlan_id() {
        return plan_id;
    }
}
