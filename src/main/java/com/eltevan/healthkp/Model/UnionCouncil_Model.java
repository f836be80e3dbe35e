/*
 * Pairs a u_id with a u_name, both strings set once by the constructor and exposed through
 * getters.
 */
package com.eltevan.healthkp.Model;

public class UnionCouncil_Model {
    String u_id;
    String u_name;
    public UnionCouncil_Model(String u_id,String u_name){
        this.u_id  = u_id;
        this.u_name= u_name;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }
}
