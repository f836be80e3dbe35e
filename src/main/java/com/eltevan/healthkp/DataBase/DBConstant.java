/*
 * Names the local SQLite database file, its version, a log tag, the eight table names and every
 * column name used by the CREATE TABLE statements in DbTableContact. Column constants are grouped
 * per table. Some match the web keys exactly, such as uc_d_id, while others differ, such as
 * epi_d_id against district_id, so mapping server data into rows needs the right constant from
 * each class.
 */
package com.eltevan.healthkp.DataBase;

public class DBConstant {
    public static final String DB_DATABASE_EPI="epi_trf.db";
    /**
     * The DbTableContact scripts use CREATE TABLE IF NOT EXISTS, so editing column constants alone
     * leaves tables already on a device with their old columns.
     */
    public static final int VERSION=1;
    public static final String EPI_LOG="Epi DB";

    //Tables
    public static final String TABLE_DISTRICT = "district";

    public static final String TABLE_UC = "uc";

    public static final String TABLE_EPI = "epi";

    public static final String TABLE_TECH = "tech";

    public static final String TABLE_PLAN = "plan";

    public static final String TABLE_USER_PLAN = "userplan";

    public static final String TABLE_OUT_FIX = "outreach";

    public static final String TABLE_Check_FIX = "checklistfixepi";

    // District table
    public static final String TAG_DISTRICT_NAME="district_name";
    /**
     * Primary key of district; DbTableContact declares it as an auto-incrementing integer, so
     * SQLite assigns it when an insert leaves it out.
     */
    public static final String TAG_DISTICT_ID="district_id";

    // UC table
    public static final String TAG_UC_ID="uc_id";
    public static final String TAG_UC_NAME="uc_name";
    public static final String TAG_UC_DISTRICT_ID="uc_d_id";

    // EPI table
    public static final String TAG_EPI_ID="epi_id";
    public static final String TAG_EPI_NAME="epi_name";
    /**
     * Unlike the UC table, EPI columns use their own names: the JSON key district_id maps to
     * epi_d_id, and uc_d_id maps to epi_uc_d_id.
     */
    public static final String TAG_EPI_DIS_ID="epi_d_id";
    public static final String TAG_EPI_UC_D_ID="epi_uc_d_id";
    /**
     * status has no prefix and shares its value with WebConstant.TAG_EPI_STATUS.
     */
    public static final String TAG_EPI_STATUS="status";

    // TECH table
    public static final String TAG_TECH_ID="tech_id";
    public static final String TAG_TECH_NAME="tech_name";
    public static final String TAG_TECH_DISTRICT_ID="tech_d_id";
    public static final String TAG_TECH_UC_ID="tech_uc_id";

    // PLAN table
    public static final String TAG_PLAN_ID="plan_id";
    public static final String TAG_PLAN_USER_ID="plan_user_id";
    public static final String TAG_PLAN_TYPE="plan_type";
    public static final String TAG_PLAN_DATE="plan_date";
    public static final String TAG_PLAN_U_COUNCIL="plan_u_council";
    public static final String TAG_PLAN_DISTRICT="plan_district";
    public static final String TAG_PLAN_FIXED_EPI="plan_fix_epi";
    public static final String TAG_PLAN_OUTREACH="plan_outreach";
    public static final String TAG_PLAN_LAYITUDE="plan_latitude";
    public static final String TAG_PLAN_LONGITUDE="plan_longitude";

    //Table USER PLAN
    public static final String TAG_USER_PLAN_ID="plan_id";
    public static final String TAG_USER_PLAN_REAL_ID="plan_real_id";
    public static final String TAG_USER_PLAN_DATE="plan_date";
    public static final String TAG_USER_PLAN_VISIT_TYPE="plan_visit_type";
    public static final String TAG_USER_PLAN_U_ID="plan_uc_id";
    public static final String TAG_USER_PLAN_DIS_ID="plan_dis_id";
    public static final String TAG_USER_PLAN_EPI_ID="plan_epi_id";
    public static final String TAG_USER_PLAN_EPI_ADDRESS="plan_epi_address";



    ///For Outreach fixed
    public static final String TAG_OUT_FIX_ID="out_fix_id";
    public static final String TAG_OUT_FIX_USER_ID="out_fix_user_id";
    public static final String TAG_OUT_FIX_DATE="out_fix_date";
    public static final String TAG_OUT_FIX_PLAN_ID="out_fix_plan_id";
    public static final String TAG_OUT_FIX_LATITUDE="out_fix_latitude";
    public static final String TAG_OUT_FIX_LONGITUDE="out_fix_longitude";
    public static final String TAG_OUT_FIX_DETAIL="out_fix_detail";
    public static final String TAG_OUT_FIX_DATA_API="out_fix_data_api";
    public static final String TAG_OUT_FIX_DATA_OUTSESSION="out_fix_data_outsesssion";
    public static final String TAG_OUT_FIX_DATA_STOCK="out_fix_data_stock";
    public static final String TAG_OUT_FIX_KNOW_ATTITUDE="out_fix_know_attitude";
    public static final String TAG_OUT_FIX_SUPERVISOR="out_fix_supervisor";

    ///For Check fixed
    ///For Check fixed data
    public static final String TAG_Check_FIX_ID="check_fix_id";
    public static final String TAG_Check_FIX_USER_ID="check_fix_user_id";
    public static final String TAG_Check_FIX_PLAN_ID="check_fix_plan_id";
    public static final String TAG_Check_FIX_DATE="check_fix_date";
    public static final String TAG_Check_FIX_LATITUDE="check_fix_latitude";
    public static final String TAG_Check_FIX_LONGITUDE="check_fix_longitude";
    public static final String TAG_Check_FIX_DETAIL="check_fix_detail";
    public static final String TAG_Check_FIX_FUNCTIONALITY="check_fix_function";
    public static final String TAG_Check_FIX_HUMAN="check_fix_human";
    public static final String TAG_Check_FIX_MICRO="check_fix_micro";
    public static final String TAG_Check_FIX_VACCINE="check_fix_vaccine";
    public static final String TAG_Check_FIX_STOCK="check_fix_stock";
    public static final String TAG_Check_FIX_DATA_RECORDING="check_fix_data_recording";
    public static final String TAG_Check_FIX_KNOWLEDGE="check_fix_knowledge";
    public static final String TAG_Check_FIX_SUPERVISOR="check_fix_supervisor";
    /**
     * Adding an eleventh upload slot needs a new constant here and a new column in the
     * DbTableContact statement.
     */
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME="upload_name";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME2="upload_name2";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME3="upload_name3";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME4="upload_name4";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME5="upload_name5";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME6="upload_name6";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME7="upload_name7";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME8="upload_name8";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME9="upload_name9";
    public static final String TAG_Check_FIX_UPLOAD_FILE_NAME10="upload_name10";
}
