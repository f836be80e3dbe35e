/*
 * Key names used to read and write JSON exchanged with the web service, grouped by record kind:
 * login, district, UC, technician, EPI, visit plan and visit plan update. Each group has one
 * constant naming the array or object and further constants naming the fields inside each element.
 * Several fields in different groups share the same key string, such as district_id, so changing
 * one of those constants does not change the others even though the server key is the same.
 */
package com.eltevan.healthkp.Constant;

public class WebConstant {
    /*JSON Object*/
    //For login
    public static final String TAG_LOGIN="login";
    public static final String TAG_LOGIN_ID = "uid";
    public static final String TAG_LOGIN_USERNAME = "uname";
    public static final String TAG_LOGIN_PASSWORD = "password";

    //For district
    public static final String TAG_DISTRICT="district";
    public static final String TAG_DISTRICT_ID="district_id";
    public static final String TAG_DISTRICT_NAME="district_name";

    //for UC
    public static final String TAG_UC="uc";
    /**
     * Same string as DBConstant.TAG_UC_DISTRICT_ID, so for this field the JSON key and the local
     * column name coincide.
     */
    public static final String TAG_UC_D_ID="uc_d_id";
    public static final String TAG_UC_ID="uc_id";
    public static final String TAG_UC_NAME="uc_name";

    //for technicians
    public static final String TAG_TECH="technicians";
    /**
     * Same key string as TAG_DISTRICT_ID, TAG_EPI_DISTRICT_ID and TAG_UPDATE_PLAN_D_ID, so
     * technician records reuse the district key.
     */
    public static final String TAG_TECH_D_ID="district_id";
    public static final String TAG_TECH_U_ID="uc_id";
    public static final String TAG_TECH_ID="technician_id";
    public static final String TAG_TECH_NAME="name";

    //for EPI data
    public static final String TAG_EPI="epi";
    public static final String TAG_EPI_ID="epi_id";
    public static final String TAG_EPI_NAME="epi_name";
    public static final String TAG_EPI_DISTRICT_ID="district_id";
    public static final String TAG_EPI_UC_D_ID="uc_d_id";
    public static final String TAG_EPI_STATUS="status";


    //for visit plan
    public static final String TAG_SCHEDULE="visit_plan";
    public static final String TAG_SCHEDULE_PLAN_ID="plan_id";
    public static final String TAG_SCHEDULE_PLAN_DATE="date";

    //for update visit plan
    public static final String TAG_UPDATE_PLAN="visit_plan_info";
    public static final String TAG_UPDATE_PLAN_ID="visit_id";
    public static final String TAG_UPDATE_PLAN_EPIID="epi_id";
    public static final String TAG_UPDATE_PLAN_D_ID="district_id";
    public static final String TAG_UPDATE_PLAN_U_ID="uc_id";
    public static final String TAG_UPDATE_PLAN_DATE="date";
    public static final String TAG_UPDATE_PLAN_NOV="no_visit";
    public static final String TAG_UPDATE_PLAN_TYPE="visit_type";
    /**
     * The outreach field is sent and read under the key epi_address.
     */
    public static final String TAG_UPDATE_PLAN_OUTREACH="epi_address";
}
