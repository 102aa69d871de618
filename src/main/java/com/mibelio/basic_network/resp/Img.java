/*
 * Holds one picture of a post; it is Serializable so it can travel in Intent extras or Bundles.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

/**
 * 作品/动态中的一张图片
 */
public class Img implements Serializable {
    public String id;
    public String img;

    public String getImg() {
        return img;
    }
}
