/*
 * Wraps a Properties table for key lookups: the raw stored object, or its string form with an
 * empty string for missing keys.
 */
package com.mibelio.basic_commonbiz.common.logcat;

import java.util.Properties;

public class ConfigUtils {
    private Properties props = new Properties();

    public ConfigUtils(Properties props) {
        this.props = props;
    }

    public Object getPropertyObject(String key){
        return this.props .get(key);
    }

    public String getProperty(String key) {
        // Uses Hashtable get, so defaults chained into the Properties are not consulted.
        Object obj = this.props.get(key);
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }
}
