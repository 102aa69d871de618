/*
 * Plain holder with public fields and setters; the setters only assign. NineGridView reads
 * thumbnailUrl for the grid and ImagePreviewAdapter reads bigImageUrl for the pager.
 */
package com.alvanix.xiuyanzhi.widget.ninegridview;

import com.mibelio.basic_network.resp.IndexList;

/**
 * One image of a post: the thumbnail shown in the grid, the big image shown in the preview, and the
 * post it belongs to.
 */
public class ImageInfo {
    public String thumbnailUrl;
    public String bigImageUrl;
    public IndexList.Item item;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setItem(IndexList.Item item) {
        this.item = item;
    }
}
