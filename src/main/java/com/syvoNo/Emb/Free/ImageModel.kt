/*
 * Holds one image_drawables number, which is zero until assigned.
 */
package com.syvoNo.Emb.Free

class ImageModel {
    var image_drawables = 0
}
