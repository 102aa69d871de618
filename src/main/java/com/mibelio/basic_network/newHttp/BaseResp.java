/*
 * Holds the common reply envelope of the API, filled by Gson from the JSON fields code, msg and
 * data.
 */
package com.mibelio.basic_network.newHttp;

import com.google.gson.JsonElement;

/**
 * 接口统一返回结构 {code, msg, data}。
 * data is kept as the JSON tree the server sent, so numbers stay exactly as written.
 */
public class BaseResp {
    /**
     * code is a String, so a code sent as text such as "SUCCESS" is read without conversion; there
     * are no setters, since Gson fills the fields directly.
     */
    private String code;
    private String msg;
    private JsonElement data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
