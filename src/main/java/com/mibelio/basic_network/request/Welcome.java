/*
 * Carries nine public user fields as one Serializable request object; any String field left unset
 * stays null, and the int fields grade and sex stay 0.
 */
package com.mibelio.basic_network.request;

import java.io.Serializable;

public class Welcome implements Serializable {
    public String city;
    public String area;
    public String uid;
    public int grade;
    public String birthday;
    public String token;
    public int sex;
    public String tags;
    public String province;

    @Override
    public String toString() {
        // Prints every field in declaration order; grade is quoted even though it is an int, so
        // grade 3 gives grade='3' while sex 1 gives sex=1.
        return "Welcome{" +
                "city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", uid='" + uid + '\'' +
                ", grade='" + grade + '\'' +
                ", birthday='" + birthday + '\'' +
                ", token='" + token + '\'' +
                ", sex=" + sex +
                ", tags='" + tags + '\'' +
                ", province='" + province + '\'' +
                '}';
    }
}
