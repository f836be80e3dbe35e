/*
 * Builds the SQLite CREATE TABLE statements for the eight local tables, one string constant per
 * table, taking column names from DBConstant. Each statement makes its first column an
 * auto-incrementing integer key and declares every other column as VARCHAR. Table names are
 * written literally in the SQL while column names come from DBConstant, so renaming a table
 * constant there does not change these statements.
 */
package com.eltevan.healthkp.DataBase;

public class DbTableContact {

    /**
     * Each id column uses INTEGER PRIMARY KEY AUTOINCREMENT, which makes it the SQLite rowid alias
     * and stops ids being reused after deletes. VARCHAR lengths such as 400 are not enforced; the
     * column only gets TEXT affinity.
     */
    public static final String CREATE_DISTRICT_TABLE="CREATE TABLE IF NOT EXISTS district("+
            DBConstant.TAG_DISTICT_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_DISTRICT_NAME+ " VARCHAR(400)"+
            ");";
    /**
     * The district reference is VARCHAR, so with TEXT affinity a number bound into it is stored as
     * text, e.g. 5 becomes '5'.
     */
    public static final String CREATE_UC_TABLE="CREATE TABLE IF NOT EXISTS uc("+
            DBConstant.TAG_UC_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_UC_DISTRICT_ID+ " VARCHAR(200),"+
            DBConstant.TAG_UC_NAME+ " VARCHAR(200)"+
            ");";
    /**
     * Column order here sets the order of SELECT * results for epi: id, name, epi_d_id,
     * epi_uc_d_id, status.
     */
    public static final String CREATE_EPI_TABLE="CREATE TABLE IF NOT EXISTS epi("+
            DBConstant.TAG_EPI_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_EPI_NAME+ " VARCHAR(200),"+
            DBConstant.TAG_EPI_DIS_ID+ " VARCHAR(200),"+
            DBConstant.TAG_EPI_UC_D_ID+ " VARCHAR(200),"+
            DBConstant.TAG_EPI_STATUS+ " VARCHAR(200)"+
            ");";

    /**
     * Column order differs from the order of the constants in DBConstant: district and UC come
     * before the name.
     */
    public static final String CREATE_TECH_TABLE="CREATE TABLE IF NOT EXISTS tech("+
            DBConstant.TAG_TECH_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_TECH_DISTRICT_ID+ " VARCHAR(200),"+
            DBConstant.TAG_TECH_UC_ID+ " VARCHAR(200),"+
            DBConstant.TAG_TECH_NAME+ " VARCHAR(200)"+
            ");";
    /**
     * Latitude and longitude are stored as text, so comparing them against numbers is done as text
     * comparison unless the values are cast.
     */
    public static final String CREATE_PLAN_TABLE="CREATE TABLE IF NOT EXISTS plan("+
            DBConstant.TAG_PLAN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_PLAN_USER_ID+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_TYPE+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_DATE+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_DISTRICT+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_U_COUNCIL+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_FIXED_EPI+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_OUTREACH+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_LAYITUDE+ " VARCHAR(200),"+
            DBConstant.TAG_PLAN_LONGITUDE+ " VARCHAR(200)"+
            ");";

    /**
     * The EPI id column is declared VARCHAR(500), wider than the others, but SQLite does not limit
     * its length either way.
     */
    public static final String CREATE_USER_PLAN_TABLE="CREATE TABLE IF NOT EXISTS userplan("+
            DBConstant.TAG_USER_PLAN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_USER_PLAN_REAL_ID+ " VARCHAR(200),"+
            DBConstant.TAG_USER_PLAN_DATE+ " VARCHAR(200),"+
            DBConstant.TAG_USER_PLAN_VISIT_TYPE+ " VARCHAR(200),"+
            DBConstant.TAG_USER_PLAN_DIS_ID+ " VARCHAR(200),"+
            DBConstant.TAG_USER_PLAN_U_ID+ " VARCHAR(200),"+
            DBConstant.TAG_USER_PLAN_EPI_ID+ " VARCHAR(500),"+
            DBConstant.TAG_USER_PLAN_EPI_ADDRESS+ " VARCHAR(200)"+
            ");";

    /**
     * Each fragment except the last ends with a comma, and the string closes with ');'. A new
     * column must therefore be added before the final one, or the previous last fragment must gain
     * a comma.
     */
    public static final String CREATE_CHECK_OUT_REACH_EPI_TABLE="CREATE TABLE IF NOT EXISTS outreach("+
            DBConstant.TAG_OUT_FIX_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_OUT_FIX_USER_ID+ " VARCHAR(200),"+
            DBConstant.TAG_OUT_FIX_DATE+ " VARCHAR(200),"+
            DBConstant.TAG_OUT_FIX_PLAN_ID+ " VARCHAR(200),"+
            DBConstant.TAG_OUT_FIX_LATITUDE+ " VARCHAR(200),"+
            DBConstant.TAG_OUT_FIX_LONGITUDE+ " VARCHAR(200),"+
            DBConstant.TAG_OUT_FIX_DETAIL+ " VARCHAR(500),"+
            DBConstant.TAG_OUT_FIX_DATA_API+ " VARCHAR(500),"+
            DBConstant.TAG_OUT_FIX_DATA_OUTSESSION+ " VARCHAR(500),"+
            DBConstant.TAG_OUT_FIX_DATA_STOCK+ " VARCHAR(500),"+
            DBConstant.TAG_OUT_FIX_KNOW_ATTITUDE+ " VARCHAR(500),"+
            DBConstant.TAG_OUT_FIX_SUPERVISOR+ " VARCHAR(200)"+
            ");";

    /**
     * IF NOT EXISTS makes re-running this statement harmless. For a table that already exists it
     * also skips any columns added here, so new upload columns reach only newly created tables
     * unless an ALTER TABLE is run.
     */
    public static final String CREATE_CHECK_VISIT_FIXED_EPI_TABLE="CREATE TABLE IF NOT EXISTS checklistfixepi("+
            DBConstant.TAG_Check_FIX_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,"+
            DBConstant.TAG_Check_FIX_USER_ID+ " VARCHAR(200),"+
            DBConstant.TAG_Check_FIX_PLAN_ID+ " VARCHAR(200),"+
            DBConstant.TAG_Check_FIX_DATE+ " VARCHAR(200),"+
            DBConstant.TAG_Check_FIX_LATITUDE+ " VARCHAR(200),"+
            DBConstant.TAG_Check_FIX_LONGITUDE+ " VARCHAR(200),"+
            DBConstant.TAG_Check_FIX_DETAIL+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_FUNCTIONALITY+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_HUMAN+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_MICRO+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_VACCINE+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_STOCK+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_DATA_RECORDING+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_KNOWLEDGE+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_SUPERVISOR+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME2+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME3+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME4+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME5+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME6+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME7+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME8+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME9+ " VARCHAR(500),"+
            DBConstant.TAG_Check_FIX_UPLOAD_FILE_NAME10+ " VARCHAR(200)"+
            ");";
}
