// Stand-in for EasyPhotos (not served by any registry): only the members this app calls.
package com.huantansheng.easyphotos.engine;

/**
 * The image loader handed to EasyPhotos.createAlbum. The picker here is the system's own, which
 * draws its thumbnails itself, so nothing is asked of the engine.
 */
public interface ImageEngine {
}
