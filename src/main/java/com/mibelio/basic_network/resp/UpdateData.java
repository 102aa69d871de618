/*
 * Update record built from version and is_force; the only constructor takes those two, so the
 * other fields stay null or 0 until they are assigned.
 */
package com.mibelio.basic_network.resp;

public class UpdateData {
    public String version;
    public boolean is_force;
    public String softPath;
    public String beta;
    public String content;
    public int versionCode;

    public UpdateData(String version, boolean is_force) {
        this.version = version;
        this.is_force = is_force;
    }
}
