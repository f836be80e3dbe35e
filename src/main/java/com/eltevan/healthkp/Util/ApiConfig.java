/*
 * Holds the server endpoint URLs as string constants, each made by appending a script name to one
 * base URL. The base comes from the epi.base.url system property when it is set, otherwise from
 * the built-in default, and callers read the fields directly.
 */
package com.eltevan.healthkp.Util;

public class ApiConfig
{
    // set the system property epi.base.url to reach another server (tests: the one in stubs/)
    public static final String TAG_BASE_URL = System.getProperty("epi.base.url", "https://203.0.113.10/epi/epi_app_services/");
    /**
     * Script names are appended with no separator, so the base must end with a slash, as the
     * default does; a base ending in /epi_app_services/ gives .../epi_app_services/upload.php
     * here.
     */
    public static final String TAG_UPLOAD_URL = TAG_BASE_URL+"upload.php";
    public static final String TAG_UC_COUNCIL = TAG_BASE_URL+"uc_listing.php";
    public static final String TAG_LOGIN_EPI = TAG_BASE_URL+"user_login.php";

    public static final String TAG_DISTRICT = TAG_BASE_URL+"epi_districts.php";
    public static final String TAG_TECHINCAIN = TAG_BASE_URL+"get_technicians.php";

    public static final String TAG_PLAN_INSERT=TAG_BASE_URL+"plan_visit.php";

    public static final String TAG_PLAN_COUNT=TAG_BASE_URL+"count_plan.php";

    public static final String TAG_PLAN_LISTING=TAG_BASE_URL+"all_plan_listing.php";

    public static final String  TAG_EPI=TAG_BASE_URL+"epi.php";

    public static final String  TAG_CLUSTERSURVEY=TAG_BASE_URL+"cluster_survey_ins.php";

    public static final String TAG_UPDATE_PLAN=TAG_BASE_URL+"update_plan.php";

    public static final String TAG_PLAN_VISIT_INFO=TAG_BASE_URL+"plan_visit_info.php";

    public static final String TAG_ALL_PLAN=TAG_BASE_URL+"plan_listing.php";

    public static final String TAG_ALL_PLAN_USER_LISTING=TAG_BASE_URL+"all_plan_listing_user.php";

    public static final String TAG_CHECKED_FIXED_EPI=TAG_BASE_URL+"fixedepi_checklist_ins.php";

    /**
     * Like every constant here, this is fixed when the class initializes, so setting epi.base.url
     * after that leaves it unchanged.
     */
    public static final String TAG_OUTREACH_CHECKED_EPI=TAG_BASE_URL+"outreachepi_checklist_ins.php";


}
