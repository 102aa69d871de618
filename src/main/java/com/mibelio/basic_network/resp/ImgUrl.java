/*
 * Holds two String links, url_img and url, in one Serializable object.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class ImgUrl implements Serializable {
    public String url_img;
    public String url;
}
