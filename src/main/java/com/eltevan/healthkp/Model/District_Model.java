/*
 * Holds one district as an id and a display name, both strings fixed by the constructor and read
 * back through getters.
 */
package com.eltevan.healthkp.Model;

public class District_Model {
    String dist_id;
    String dist_name;
    public District_Model(String dist_id,String dist_name){
        this.dist_id  = dist_id;
        this.dist_name= dist_name;
    }

    public String getDist_id() {
        return dist_id;
    }

    public String getDist_name() {
        return dist_name;
    }
}
