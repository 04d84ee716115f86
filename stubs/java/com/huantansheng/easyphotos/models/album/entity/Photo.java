// Stand-in for EasyPhotos (not served by any registry): only the members this app calls.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {

    /** A file holding the picked image. */
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
