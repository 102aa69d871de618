/*
 * Holds the security code the server returns as key.
 */
package com.mibelio.basic_network.resp;

/**
 * user_getSafeCode 返回的安全码
 */
public class SafeCode {
    private String key;

    public String getKey() {
        return key;
    }
}
