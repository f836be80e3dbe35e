/*
 * Keeps the app's local SQLite data in one helper: onCreate builds eight tables. The district, uc,
 * epi and tech reference lists are reloaded by clearing a table and then adding rows with their
 * given ids. The plan, userplan and two checklist tables hold records saved on the device. Each
 * data method opens the helper's writable database itself and catches its own exceptions. Readers
 * that return lists or maps give null on an exception and an empty result when nothing matches,
 * while write and delete methods return nothing and report no failure to the caller. Rows are read
 * back by column position, so every getString index depends on the column order in onCreate.
 */
package com.eltevan.healthkp.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eltevan.healthkp.Model.District_Model;
import com.eltevan.healthkp.Model.PlanListModel;
import com.eltevan.healthkp.Model.UnionCouncil_Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DBHelperClass extends SQLiteOpenHelper {
    /**
     * Every helper built with this name opens the same file, so all tables below live in one
     * database.
     */
    private static final String DATABASE_NAME = "epi_trf.db";
    /**
     * Stored inside the database file; opening a file whose stored version is lower than this
     * value makes the helper run onUpgrade, while a brand new file gets onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    Context context;

    /**
     * The file is not opened here; the first getWritableDatabase call opens or creates it, and
     * that call is when onCreate runs for a new file.
     */
    public DBHelperClass(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Each table's own key is an INTEGER AUTOINCREMENT column. References to other rows or outside
     * ids, such as uc_d_id, epi_uc_d_id and the checklist plan ids, are VARCHAR columns with text
     * affinity, so lookups on them compare strings exactly.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //District Table
        String DistrictTable = "CREATE TABLE IF NOT EXISTS district(district_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,district_name VARCHAR(400));";
        // IF NOT EXISTS lets onUpgrade run these same statements again without error on tables
        // that already exist.
        db.execSQL(DistrictTable);
        Log.d("Epi DB", "District Table Created !");
        //UC Table
        String UC = "CREATE TABLE IF NOT EXISTS uc(uc_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,uc_d_id VARCHAR(200),uc_name VARCHAR(200));";
        db.execSQL(UC);
        Log.d("Epi DB", "UC Table Created !");
        //EPI Table
        String EPI = "CREATE TABLE IF NOT EXISTS epi(epi_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,epi_name VARCHAR(200),epi_d_id VARCHAR(200),epi_uc_d_id VARCHAR(200),status VARCHAR(200));";
        db.execSQL(EPI);
        Log.d("Epi DB", "UC Table Created !");

        //TECH Table
        String TECH = "CREATE TABLE IF NOT EXISTS tech(tech_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,tech_d_id VARCHAR(200),tech_uc_id VARCHAR(200),tech_name VARCHAR(200));";
        db.execSQL(TECH);
        Log.d("Epi DB", "TECH Table Created !");
        //PLAN Table
        String PLAN = "CREATE TABLE IF NOT EXISTS plan(plan_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,plan_user_id VARCHAR(200),plan_type VARCHAR(200),plan_date VARCHAR(200),plan_district VARCHAR(200),plan_u_council VARCHAR(200),plan_fix_epi VARCHAR(200),plan_outreach VARCHAR(200),plan_latitude VARCHAR(200),plan_longitude VARCHAR(200));";
        db.execSQL(PLAN);
        Log.d("Epi DB", "PLAN Table Created !");

        //Check List Fixed Epi Table
        String FIX_EPI = "CREATE TABLE IF NOT EXISTS checklistfixepi(check_fix_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,check_fix_user_id VARCHAR(200),check_fix_plan_id VARCHAR(200),check_fix_date VARCHAR(200),check_fix_latitude VARCHAR(200),check_fix_longitude VARCHAR(200),check_fix_detail VARCHAR(500),check_fix_function VARCHAR(500),check_fix_human VARCHAR(500),check_fix_micro VARCHAR(500),check_fix_vaccine VARCHAR(500),check_fix_stock VARCHAR(500),check_fix_data_recording VARCHAR(500),check_fix_knowledge VARCHAR(500),check_fix_supervisor VARCHAR(500),upload_name VARCHAR(500),upload_name2 VARCHAR(500),upload_name3 VARCHAR(500),upload_name4 VARCHAR(500),upload_name5 VARCHAR(500),upload_name6 VARCHAR(500),upload_name7 VARCHAR(500),upload_name8 VARCHAR(500),upload_name9 VARCHAR(500),upload_name10 VARCHAR(200));";
        // Besides the section text columns, checklistfixepi ends with ten upload_name columns that
        // addCheckVisitFixedEpi fills from the filepath keys; showKeyFixedEpi reads all
        // twenty-five by position.
        db.execSQL(FIX_EPI);
        Log.d("Epi DB", "Check Visit Fixed Epi Table Created !");

        //Check List Out Reach Epi Table
        String OUT_REACH = "CREATE TABLE IF NOT EXISTS outreach(out_fix_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,out_fix_user_id VARCHAR(200),out_fix_date VARCHAR(200),out_fix_plan_id VARCHAR(200),out_fix_latitude VARCHAR(200),out_fix_longitude VARCHAR(200),out_fix_detail VARCHAR(500),out_fix_data_api VARCHAR(500),out_fix_data_outsesssion VARCHAR(500),out_fix_data_stock VARCHAR(500),out_fix_know_attitude VARCHAR(500),out_fix_supervisor VARCHAR(200));";
        db.execSQL(OUT_REACH);
        Log.d("Epi DB", "Check Out Reach Epi Table Created !");

        //Plan List Table
        String PLAN_TABLE = "CREATE TABLE IF NOT EXISTS userplan(plan_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,plan_real_id VARCHAR(200),plan_date VARCHAR(200),plan_visit_type VARCHAR(200),plan_dis_id VARCHAR(200),plan_uc_id VARCHAR(200),plan_epi_id VARCHAR(500),plan_epi_address VARCHAR(200));";
        // plan_id here is a local row number, while the outside id sits in plan_real_id;
        // showUserPlan and showUserPlan2 read these eight columns in exactly this order.
        db.execSQL(PLAN_TABLE);
        Log.d("Epi DB", "PLAN_TABLE Table Created !");
    }

    /**
     * Nothing is dropped or altered: every statement is CREATE TABLE IF NOT EXISTS, so a table
     * that already exists keeps its old columns and rows, and only missing tables are added. A
     * changed column list therefore reaches new files but not files already on the device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 1) {
            //District Table
            String DistrictTable = "CREATE TABLE IF NOT EXISTS district(district_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,district_name VARCHAR(400));";
            db.execSQL(DistrictTable);
            Log.d("Epi DB", "District Table Created !");
            //UC Table
            String UC = "CREATE TABLE IF NOT EXISTS uc(uc_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,uc_d_id VARCHAR(200),uc_name VARCHAR(200));";
            db.execSQL(UC);
            Log.d("Epi DB", "UC Table Created !");
            //EPI Table
            String EPI = "CREATE TABLE IF NOT EXISTS epi(epi_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,epi_name VARCHAR(200),epi_d_id VARCHAR(200),epi_uc_d_id VARCHAR(200),status VARCHAR(200));";
            db.execSQL(EPI);
            Log.d("Epi DB", "EPI Table Created !");

            //TECH Table
            String TECH = "CREATE TABLE IF NOT EXISTS tech(tech_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,tech_d_id VARCHAR(200),tech_uc_id VARCHAR(200),tech_name VARCHAR(200));";
            db.execSQL(TECH);
            Log.d("Epi DB", "TECH Table Created !");

            //PLAN Table
            String PLAN = "CREATE TABLE IF NOT EXISTS plan(plan_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,plan_user_id VARCHAR(200),plan_type VARCHAR(200),plan_date VARCHAR(200),plan_district VARCHAR(200),plan_u_council VARCHAR(200),plan_fix_epi VARCHAR(200),plan_outreach VARCHAR(200),plan_latitude VARCHAR(200),plan_longitude VARCHAR(200));";
            db.execSQL(PLAN);
            Log.d("Epi DB", "TECH Table Created !");

            //Check List Fixed Epi Table
            String FIX_EPI = "CREATE TABLE IF NOT EXISTS checklistfixepi(check_fix_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,check_fix_user_id VARCHAR(200),check_fix_plan_id VARCHAR(200),check_fix_date VARCHAR(200),check_fix_latitude VARCHAR(200),check_fix_longitude VARCHAR(200),check_fix_detail VARCHAR(500),check_fix_function VARCHAR(500),check_fix_human VARCHAR(500),check_fix_micro VARCHAR(500),check_fix_vaccine VARCHAR(500),check_fix_stock VARCHAR(500),check_fix_data_recording VARCHAR(500),check_fix_knowledge VARCHAR(500),check_fix_supervisor VARCHAR(500),upload_name VARCHAR(500),upload_name2 VARCHAR(500),upload_name3 VARCHAR(500),upload_name4 VARCHAR(500),upload_name5 VARCHAR(500),upload_name6 VARCHAR(500),upload_name7 VARCHAR(500),upload_name8 VARCHAR(500),upload_name9 VARCHAR(500),upload_name10 VARCHAR(200));";
            db.execSQL(FIX_EPI);
            Log.d("Epi DB", "Check Visit Fixed Epi Table Created !");

            //Check List Out Reach Epi Table
            String OUT_REACH = "CREATE TABLE IF NOT EXISTS outreach(out_fix_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,out_fix_user_id VARCHAR(200),out_fix_date VARCHAR(200),out_fix_plan_id VARCHAR(200),out_fix_latitude VARCHAR(200),out_fix_longitude VARCHAR(200),out_fix_detail VARCHAR(500),out_fix_data_api VARCHAR(500),out_fix_data_outsesssion VARCHAR(500),out_fix_data_stock VARCHAR(500),out_fix_know_attitude VARCHAR(500),out_fix_supervisor VARCHAR(200));";
            db.execSQL(OUT_REACH);
            Log.d("Epi DB", "Check Out Reach Epi Table Created !");
            //Plan List Table
            String PLAN_TABLE = "CREATE TABLE IF NOT EXISTS userplan(plan_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  UNIQUE,plan_real_id VARCHAR(200),plan_date VARCHAR(200),plan_visit_type VARCHAR(200),plan_dis_id VARCHAR(200),plan_uc_id VARCHAR(200),plan_epi_id VARCHAR(500),plan_epi_address VARCHAR(200));";
            db.execSQL(PLAN_TABLE);
            Log.d("Epi DB", "Plan Table Table Created !");
        }
        // Reached for every newVersion, whether or not the branch above ran; repeating the IF NOT
        // EXISTS statements is harmless, so this alone also covers versions other than 1.
        onCreate(db);
    }

    /**
     * Empties userplan but keeps the table; DELETE does not reset the AUTOINCREMENT counter, so
     * rows added afterwards get plan_id values above the deleted ones. Any exception is caught and
     * dropped, so the caller cannot tell whether rows were removed.
     */
    public void deleteUserPlan() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String DELETE_ALL = "DELETE FROM userplan";
            db.execSQL(DELETE_ALL);
        } catch (Exception E) {

        }
    }

    /**
     * Returns the userplan rows whose plan_date equals this string exactly, so the format must
     * match what addUserPlan stored. Rows whose visit type is "0" are left out. An empty
     * list means no match; null means an exception, including a NULL in the compared column, which
     * makes equals throw.
     */
    public ArrayList<PlanListModel> showUserPlan2(String date) {
        // Example: rows on one date with visit types "0", "1" and "2" give "1" and "2" here and
        // "0" and "2" from showUserPlan.
        ArrayList<PlanListModel> user_plan = new ArrayList<PlanListModel>();
        try {
            String SELECT_ALL = "SELECT *  FROM userplan WHERE plan_date=?";
            SQLiteDatabase db = this.getWritableDatabase();
            // A null date becomes the text "null" through String.valueOf, so it matches only a
            // stored "null" string and never a SQL NULL.
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(date)});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // Positions 0 to 7 follow the userplan CREATE TABLE order; plan_id at position
                    // 0 is read into the map but not passed on, and PlanListModel receives
                    // plan_real_id as its last argument.
                    data.put("plan_id", cursor.getString(0));
                    data.put("plan_real_id", cursor.getString(1));
                    data.put("plan_date", cursor.getString(2));
                    data.put("plan_visit_type", cursor.getString(3));
                    data.put("plan_dis_id", cursor.getString(4));
                    data.put("plan_uc_id", cursor.getString(5));
                    data.put("plan_epi_id", cursor.getString(6));
                    data.put("plan_epi_address", cursor.getString(7));
                    if (!data.get("plan_visit_type").equals("0")) {
                        PlanListModel model = new PlanListModel(data.get("plan_date"), data.get("plan_visit_type"), data.get("plan_dis_id"), data.get("plan_uc_id"), data.get("plan_epi_id"), data.get("plan_epi_address"), data.get("plan_real_id"));
                        user_plan.add(model);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return user_plan;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Same query as showUserPlan2, except that rows whose visit type equals "1" are
     * excluded instead of "0". Returns null on any exception.
     */
    public ArrayList<PlanListModel> showUserPlan(String date) {
        ArrayList<PlanListModel> user_plan = new ArrayList<PlanListModel>();
        try {
            String SELECT_ALL = "SELECT *  FROM userplan WHERE plan_date=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(date)});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("plan_id", cursor.getString(0));
                    data.put("plan_real_id", cursor.getString(1));
                    data.put("plan_date", cursor.getString(2));
                    data.put("plan_visit_type", cursor.getString(3));
                    data.put("plan_dis_id", cursor.getString(4));
                    data.put("plan_uc_id", cursor.getString(5));
                    data.put("plan_epi_id", cursor.getString(6));
                    data.put("plan_epi_address", cursor.getString(7));
                    // The test is exact string equality, so a stored "01" or " 1" is kept in the
                    // result; only the text "1" itself is dropped.
                    if (!data.get("plan_visit_type").equals("1")) {
                        PlanListModel model = new PlanListModel(data.get("plan_date"), data.get("plan_visit_type"), data.get("plan_dis_id"), data.get("plan_uc_id"), data.get("plan_epi_id"), data.get("plan_epi_address"), data.get("plan_real_id"));
                        user_plan.add(model);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return user_plan;
        } catch (Exception E) {
            return null;
        }
    }


    /**
     * Maps caller keys to userplan columns under different names: plan_id goes to plan_real_id and
     * u_id to plan_uc_id, while the table's own plan_id is assigned by SQLite. A key missing from
     * the map stores NULL, and a NULL plan_visit_type later makes both showUserPlan readers return
     * null for that date.
     */
    public void addUserPlan(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("plan_real_id", data.get("plan_id"));
            values.put("plan_date", data.get("date"));
            values.put("plan_visit_type", data.get("visit_type"));
            values.put("plan_dis_id", data.get("dis_id"));
            values.put("plan_uc_id", data.get("u_id"));
            values.put("plan_epi_id", data.get("epi_id"));
            values.put("plan_epi_address", data.get("epi_address"));
            // Inserting Row
            db.insert("userplan", null, values);
            //2nd argument is String containing nullColumnHack
            Log.e("Plan", "Check List OutReach Epi Saved");

        } catch (Exception E) {

        }

    }

    /**
     * Copies the map into one outreach row. Several keys differ from their columns, for example
     * dataepi goes to out_fix_data_api and knowattitude to out_fix_know_attitude; a key missing
     * from the map leaves its column NULL. out_fix_id is chosen by SQLite and is the value
     * deleteOutReach later needs.
     */
    public void addCheckOutReachFixEpi(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("out_fix_user_id", data.get("user_id"));
            values.put("out_fix_date", data.get("date"));
            values.put("out_fix_plan_id", data.get("plan_id"));
            values.put("out_fix_latitude", data.get("latitude"));
            values.put("out_fix_longitude", data.get("longitude"));
            values.put("out_fix_detail", data.get("detail"));
            values.put("out_fix_data_api", data.get("dataepi"));
            values.put("out_fix_data_outsesssion", data.get("dataoutsession"));
            values.put("out_fix_data_stock", data.get("datastock"));
            values.put("out_fix_know_attitude", data.get("knowattitude"));
            values.put("out_fix_supervisor", data.get("supervisor"));
            // Inserting Row
            db.insert("outreach", null, values);
            //2nd argument is String containing nullColumnHack
            Log.e("Plan", "Check List OutReach Epi Saved");

        } catch (Exception E) {

        }

    }

    /**
     * Tells whether at least one outreach record carries this plan id, compared as text with
     * out_fix_plan_id. The empty loop only walks the cursor; the answer comes from moveToFirst.
     * Because an exception also yields true, false means only that the query ran and found no row.
     */
    public boolean getCheckOutreachEpi(String id) {
        try {
            String SELECT_ALL = "SELECT *  FROM outreach WHERE out_fix_plan_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                do {
                } while (cursor.moveToNext());
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception E) {
            Log.e("ERROR", E.toString());
            return true;
        }

        return false;
    }


    /**
     * Counts outreach rows by stepping through a SELECT * cursor, one increment per row. Example:
     * three stored rows raise totalRecord to 1, 2 and 3 and return 3. An empty table or any
     * exception gives 0.
     */
    public int outcount() {
        int totalRecord = 0;
        try {

            String SELECT_ALL = "SELECT *  FROM outreach";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                totalRecord = 0;
                do {
                    totalRecord++;
                } while (cursor.moveToNext());
                cursor.close();
                return totalRecord;
            }
            cursor.close();
        } catch (Exception E) {
            return totalRecord;
        }

        return totalRecord;
    }


    /**
     * Same counting as outcount, applied to the plan table rather than userplan.
     */
    public int plancount() {
        int totalRecord = 0;
        try {

            String SELECT_ALL = "SELECT *  FROM plan";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                totalRecord = 0;
                do {
                    totalRecord++;
                } while (cursor.moveToNext());
                cursor.close();
                return totalRecord;
            }
            cursor.close();
        } catch (Exception E) {
            return totalRecord;
        }

        return totalRecord;
    }


    /**
     * Returns every outreach row as a map keyed by column name, with values read by position in
     * the CREATE TABLE order. An empty table gives an empty list, while null means the query or a
     * read failed.
     */
    public ArrayList<HashMap<String, String>> showKeyOutreachEpi() {
        ArrayList<HashMap<String, String>> Outreach = new ArrayList<HashMap<String, String>>();
        try {
            String SELECT_ALL = "SELECT *  FROM outreach";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // Index 0 is out_fix_id, the row's own key and the argument deleteOutReach
                    // expects.
                    data.put("out_fix_id", cursor.getString(0));
                    data.put("out_fix_user_id", cursor.getString(1));
                    data.put("out_fix_date", cursor.getString(2));
                    data.put("out_fix_plan_id", cursor.getString(3));
                    data.put("out_fix_latitude", cursor.getString(4));
                    data.put("out_fix_longitude", cursor.getString(5));
                    data.put("out_fix_detail", cursor.getString(6));
                    data.put("out_fix_data_api", cursor.getString(7));
                    data.put("out_fix_data_outsesssion", cursor.getString(8));
                    data.put("out_fix_data_stock", cursor.getString(9));
                    data.put("out_fix_know_attitude", cursor.getString(10));
                    data.put("out_fix_supervisor", cursor.getString(11));

                    Outreach.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return Outreach;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Deletes by out_fix_id, the row's own id as returned by showKeyOutreachEpi, not by
     * out_fix_plan_id.
     */
    public void deleteOutReach(String id) {
        try {
            String DELETE_ONE = "DELETE FROM outreach WHERE out_fix_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            // The id is bound as text. SQLite applies the key column's integer affinity when
            // comparing, so "7" matches row 7. An id with no matching row deletes nothing, and the
            // success message below is still logged.
            db.execSQL(DELETE_ONE, new Object[]{String.valueOf(id)});
            Log.d("Epi DB", "OutReach is DELETED");

        } catch (Exception E) {
            Log.e("OutReach ERROR", E.toString());
        }
    }

    /**
     * Copies the checklist map into one checklistfixepi row. Keys are read exactly as spelled
     * here, for example "functionality" for check_fix_function and "knowledage" for
     * check_fix_knowledge; a differently spelled key leaves its column NULL without any error.
     * filepath through filepath10 fill the ten upload columns, and slots with no key stay NULL.
     */
    public void addCheckVisitFixedEpi(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("check_fix_user_id", data.get("user_id"));
            values.put("check_fix_plan_id", data.get("plan_id"));
            values.put("check_fix_date", data.get("date"));
            values.put("check_fix_latitude", data.get("latitude"));
            values.put("check_fix_longitude", data.get("longitude"));
            values.put("check_fix_detail", data.get("detail"));
            values.put("check_fix_function", data.get("functionality"));
            values.put("check_fix_human", data.get("human"));
            values.put("check_fix_micro", data.get("micro"));
            values.put("check_fix_vaccine", data.get("vaccine"));
            values.put("check_fix_stock", data.get("stock"));
            values.put("check_fix_data_recording", data.get("datarecording"));
            values.put("check_fix_knowledge", data.get("knowledage"));
            values.put("check_fix_supervisor", data.get("supervisor"));
            values.put("upload_name", data.get("filepath"));
            values.put("upload_name2", data.get("filepath2"));
            values.put("upload_name3", data.get("filepath3"));
            values.put("upload_name4", data.get("filepath4"));
            values.put("upload_name5", data.get("filepath5"));
            values.put("upload_name6", data.get("filepath6"));
            values.put("upload_name7", data.get("filepath7"));
            values.put("upload_name8", data.get("filepath8"));
            values.put("upload_name9", data.get("filepath9"));
            values.put("upload_name10", data.get("filepath10"));

            // Inserting Row
            db.insert("checklistfixepi", null, values);
            //2nd argument is String containing nullColumnHack
            Log.e("Plan", "Check List Fixed Epi Saved");

        } catch (Exception E) {

        }

    }

    /**
     * Deletes one checklistfixepi row by its own check_fix_id, the value showKeyFixedEpi returns
     * under that key, not by plan id. Errors are only logged.
     */
    public void deleteFixedEpi(String id) {
        try {
            String DELETE_ONE = "DELETE FROM checklistfixepi WHERE check_fix_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DELETE_ONE, new Object[]{String.valueOf(id)});
            Log.d("Epi DB", "OutReach is DELETED");

        } catch (Exception E) {
            Log.e("OutReach ERROR", E.toString());
        }

    }

    /**
     * Same rule as getCheckOutreachEpi, applied to checklistfixepi: true when a row carries this
     * plan id or when the query throws, and false only for a successful empty result.
     */
    public boolean getCheckFixEpi(String plan_id) {
        try {
            String SELECT_ALL = "SELECT *  FROM checklistfixepi WHERE check_fix_plan_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(plan_id)});
            if (cursor.moveToFirst()) {
                do {
                } while (cursor.moveToNext());
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception E) {
            Log.e("ERROR", E.toString());
            return true;
        }

        return false;
    }

    /**
     * Returns all checklistfixepi rows as maps; indices 0 to 24 follow the twenty-five columns of
     * the CREATE TABLE, so upload_name10 is index 24. No rows gives an empty list; null means the
     * query or a read failed.
     */
    public ArrayList<HashMap<String, String>> showKeyFixedEpi() {
        ArrayList<HashMap<String, String>> FixEpi = new ArrayList<HashMap<String, String>>();
        try {
            String SELECT_ALL = "SELECT *  FROM checklistfixepi";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("check_fix_id", cursor.getString(0));
                    data.put("check_fix_user_id", cursor.getString(1));
                    data.put("check_fix_plan_id", cursor.getString(2));
                    data.put("check_fix_date", cursor.getString(3));
                    data.put("check_fix_latitude", cursor.getString(4));
                    data.put("check_fix_longitude", cursor.getString(5));
                    data.put("check_fix_detail", cursor.getString(6));
                    data.put("check_fix_function", cursor.getString(7));
                    data.put("check_fix_human", cursor.getString(8));
                    data.put("check_fix_micro", cursor.getString(9));
                    data.put("check_fix_vaccine", cursor.getString(10));
                    data.put("check_fix_stock", cursor.getString(11));
                    data.put("check_fix_data_recording", cursor.getString(12));
                    data.put("check_fix_knowledge", cursor.getString(13));
                    data.put("check_fix_supervisor", cursor.getString(14));
                    data.put("upload_name", cursor.getString(15));
                    data.put("upload_name2", cursor.getString(16));
                    data.put("upload_name3", cursor.getString(17));
                    data.put("upload_name4", cursor.getString(18));
                    data.put("upload_name5", cursor.getString(19));
                    data.put("upload_name6", cursor.getString(20));
                    data.put("upload_name7", cursor.getString(21));
                    data.put("upload_name8", cursor.getString(22));
                    data.put("upload_name9", cursor.getString(23));
                    data.put("upload_name10", cursor.getString(24));
                    FixEpi.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return FixEpi;
        } catch (Exception E) {
            return null;
        }
    }


    /**
     * Stores a record in the plan table, which is separate from userplan. visit_type goes to
     * plan_type, district_id to plan_district, uc_id to plan_u_council and epi_id to plan_fix_epi.
     * plan_id is assigned by SQLite, and plancount and showPlan read these rows back.
     */
    public void addPlan(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("plan_user_id", data.get("user_id"));
            values.put("plan_type", data.get("visit_type"));
            values.put("plan_date", data.get("date"));
            values.put("plan_district", data.get("district_id"));
            values.put("plan_u_council", data.get("uc_id"));
            values.put("plan_fix_epi", data.get("epi_id"));
            values.put("plan_outreach", data.get("outreach"));
            values.put("plan_latitude", data.get("latitude"));
            values.put("plan_longitude", data.get("longitude"));


            // Inserting Row
            db.insert("plan", null, values);
            //2nd argument is String containing nullColumnHack
            Log.e("Plan", "Plan Saved");

        } catch (Exception E) {

        }

    }

    /**
     * Returns all plan rows as maps in CREATE TABLE order, with plan_id, the value deletePlan
     * takes, at index 0. Returns null on failure and an empty list when the table is empty.
     */
    public ArrayList<HashMap<String, String>> showPlan() {
        ArrayList<HashMap<String, String>> show_plan = new ArrayList<HashMap<String, String>>();
        try {
            String SELECT_ALL = "SELECT *  FROM plan";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("plan_id", cursor.getString(0));
                    data.put("plan_user_id", cursor.getString(1));
                    data.put("plan_type", cursor.getString(2));
                    data.put("plan_date", cursor.getString(3));
                    data.put("plan_district", cursor.getString(4));
                    data.put("plan_u_council", cursor.getString(5));
                    data.put("plan_fix_epi", cursor.getString(6));
                    data.put("plan_outreach", cursor.getString(7));
                    data.put("plan_latitude", cursor.getString(8));
                    data.put("plan_longitude", cursor.getString(9));
                    show_plan.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return show_plan;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Removes one row from plan, not from userplan, whose rows are only cleared all together by
     * deleteUserPlan.
     */
    public void deletePlan(String plan_id) {
        try {
            String DELETE_ONE = "DELETE FROM plan WHERE plan_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DELETE_ONE, new Object[]{String.valueOf(plan_id)});
            Log.d("Epi DB", "Plan is DELETED");

        } catch (Exception E) {
            Log.e("Plan ERROR", E.toString());
        }
    }
    /**
     * Clears tech before a fresh list is added. addTech inserts rows with their own tech_id, so an
     * id left over from an earlier load would make the new row with that id fail.
     */
    public void deleteTech() {
        try {
            String DELETE_ALL = "DELETE FROM tech";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DELETE_ALL);
        } catch (Exception E) {

        }
    }

    /**
     * Keeps the caller's tech_id instead of letting SQLite pick one. An id already present, or
     * text that is not an integer, makes insert return -1 without throwing, so that row is skipped
     * silently. A missing tech_id key stores NULL, which makes SQLite assign the next id itself.
     */
    public void addTech(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("tech_id", data.get("tech_id"));
            values.put("tech_d_id", data.get("tech_d_id"));
            values.put("tech_uc_id", data.get("tech_uc_id"));
            values.put("tech_name", data.get("tech_name"));
            // Inserting Row
            db.insert("tech", null, values);
            //2nd argument is String containing nullColumnHack
        } catch (Exception E) {

        }
    }

    /**
     * Returns every tech row, unfiltered and in no set order since the query has no ORDER BY; any
     * subset by tech_d_id or tech_uc_id has to be picked from the maps by the caller.
     */
    public ArrayList<HashMap<String, String>> showTech() {
        ArrayList<HashMap<String, String>> show_tech = new ArrayList<HashMap<String, String>>();
        try {
            String SELECT_ALL = "SELECT *  FROM tech";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("tech_id", cursor.getString(0));
                    data.put("tech_d_id", cursor.getString(1));
                    data.put("tech_uc_id", cursor.getString(2));
                    data.put("tech_name", cursor.getString(3));
                    show_tech.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return show_tech;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Clears district so addDistrict can reload rows with their own ids; a leftover id would be
     * rejected the same way as in addTech.
     */
    public void deleteDistrict() {
        try {
            String DELETE_ALL = "DELETE FROM district";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DELETE_ALL);
        } catch (Exception E) {

        }
    }

    /**
     * Same explicit-id insert as addTech, keyed here by district_id; showDistrict and
     * showSingle_District read these rows back.
     */
    public void addDistrict(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("district_id", data.get("district_id"));
            values.put("district_name", data.get("district_name"));
            // Inserting Row
            db.insert("district", null, values);
            //2nd argument is String containing nullColumnHack
        } catch (Exception E) {

        }
    }

    /**
     * Builds District_Model objects from each row's id and name, then sorts the list.
     */
    public ArrayList<District_Model> showDistrict() {
        ArrayList<District_Model> show_district = new ArrayList<District_Model>();
        try {
            String SELECT_ALL = "SELECT *  FROM district";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, null);
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    District_Model model = new District_Model(id, name);
                    show_district.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();


            // Collections.sort is stable, so districts whose names compare equal keep their query
            // order. The sort runs inside the try, so an exception from the comparator, such as
            // one caused by a null name, makes the method return null instead of an unsorted list.
            Collections.sort(show_district, new Comparator<District_Model>() {
                @Override
                public int compare(District_Model v1, District_Model v2) {
                    return v1.getDist_name().compareTo(v2.getDist_name());
                }
            });
            return show_district;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Clears the union councils of every district at once, ahead of a reload through addUC.
     */
    public void deleteUC() {
        try {
            String DELETE_ALL = "DELETE FROM uc";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DELETE_ALL);
        } catch (Exception E) {
        }
    }

    /**
     * Inserts one union council with the caller's uc_id and stores its district in uc_d_id as
     * text, which is how showUC later matches it. A duplicate uc_id is skipped as described for
     * addTech.
     */
    public void addUC(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uc_id", data.get("uc_id"));
            values.put("uc_d_id", data.get("uc_d_id"));
            values.put("uc_name", data.get("uc_name"));

            // Inserting Row
            db.insert("uc", null, values);
            //2nd argument is String containing nullColumnHack

        } catch (Exception E) {

        }
    }

    /**
     * Returns, unsorted, the union councils whose uc_d_id text equals dis_id. Since uc_d_id has
     * text affinity, "5" matches a stored "5" but not "05", and a null dis_id becomes the text
     * "null" and matches nothing stored as NULL.
     */
    public ArrayList<HashMap<String, String>> showUC(String dis_id) {
        ArrayList<HashMap<String, String>> show_uc = new ArrayList<HashMap<String, String>>();
        try {
            String SELECT_ALL = "SELECT *  FROM uc WHERE uc_d_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(dis_id)});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("uc_id", cursor.getString(0));
                    data.put("uc_d_id", cursor.getString(1));
                    data.put("uc_name", cursor.getString(2));
                    show_uc.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return show_uc;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Clears epi entirely before a reload; rows of every status and union council go together.
     */
    public void deleteEPI() {
        try {
            String DELETE_ALL = "DELETE FROM epi";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(DELETE_ALL);
        } catch (Exception E) {
        }
    }

    /**
     * Stores epi_id as given, together with its district, union council and status. Both showEPI
     * and showSingleEPI filter on status, so a row saved without a status key holds NULL there and
     * can never be returned by either.
     */
    public void addEPI(HashMap<String, String> data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("epi_id", data.get("epi_id"));
            values.put("epi_name", data.get("epi_name"));
            values.put("epi_d_id", data.get("epi_d_id"));
            values.put("epi_uc_d_id", data.get("epi_uc_d_id"));
            values.put("status", data.get("status"));
            // Inserting Row
            db.insert("epi", null, values);
            //2nd argument is String containing nullColumnHack
        } catch (Exception E) {

        }
    }

    /**
     * Keeps only rows matching both status and epi_uc_d_id as exact text, wraps each row's id and
     * name in UnionCouncil_Model, and sorts by getU_name. Example: status "1" with uc "12" returns
     * only rows stored with exactly those two strings.
     */
    public ArrayList<UnionCouncil_Model> showEPI(String status, String uc_id) {
        ArrayList<UnionCouncil_Model> show_epi = new ArrayList<UnionCouncil_Model>();
        try {
            String SELECT_ALL = "SELECT *  FROM epi WHERE status=? AND epi_uc_d_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(status), String.valueOf(uc_id)});
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    UnionCouncil_Model model = new UnionCouncil_Model(id, name);
                    show_epi.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();

            // The sort runs inside the try, so an exception from the comparator, such as a null
            // name, turns the whole result into null.
            Collections.sort(show_epi, new Comparator<UnionCouncil_Model>() {
                @Override
                public int compare(UnionCouncil_Model v1, UnionCouncil_Model v2) {
                    return v1.getU_name().compareTo(v2.getU_name());
                }
            });

            return show_epi;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Looks up one district by district_id. Each row's map is merged with putAll, so the last row
     * read would win; district_id is the primary key, so at most one row matches. A missing id
     * gives an empty map and an exception gives null.
     */
    public HashMap<String, String> showSingle_District(String id) {
        HashMap<String, String> show_district = new HashMap<String, String>();
        try {
            String SELECT_ALL = "SELECT *  FROM district WHERE district_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("district_id", cursor.getString(0));
                    data.put("district_name", cursor.getString(1));
                    show_district.putAll(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return show_district;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Same single-row lookup as showSingle_District, on uc by uc_id; the map also carries uc_d_id,
     * the district that union council belongs to.
     */
    public HashMap<String, String> showSingle_UC(String id) {
        HashMap<String, String> show_uc = new HashMap<String, String>();
        try {
            String SELECT_ALL = "SELECT *  FROM uc WHERE uc_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("uc_id", cursor.getString(0));
                    data.put("uc_d_id", cursor.getString(1));
                    data.put("uc_name", cursor.getString(2));
                    show_uc.putAll(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return show_uc;
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Returns the epi row with this epi_id only when its status also matches. A correct id with
     * another status gives an empty map, just like an id that does not exist, and an exception
     * gives null.
     */
    public HashMap<String, String> showSingleEPI(String status, String epi_id) {
        HashMap<String, String> show_epi = new HashMap<String, String>();
        try {
            String SELECT_ALL = "SELECT *  FROM epi WHERE status=? AND epi_id=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(status), String.valueOf(epi_id)});
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("epi_id", cursor.getString(0));
                    data.put("epi_name", cursor.getString(1));
                    data.put("epi_d_id", cursor.getString(2));
                    data.put("epi_uc_d_id", cursor.getString(3));
                    data.put("status", cursor.getString(4));
                    show_epi.putAll(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return show_epi;
        } catch (Exception E) {
            return null;
        }
    }

}
