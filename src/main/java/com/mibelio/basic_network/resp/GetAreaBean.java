/*
 * Holds one id and name pair from the server, used for both areas and categories.
 */
package com.mibelio.basic_network.resp;

/**
 * 地区/分类 {id, name}
 */
public class GetAreaBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
