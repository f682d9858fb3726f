/*
 * Mutable holder of a title, a text and an Int img, each set by its constructor.
 */
package com.syvoNo.Emb.Free

class SubCatAR {

    var title: String
    var text: String
    var img: Int

    constructor(title: String, text: String, img: Int) {
        this.title = title
        this.text = text
        this.img = img
    }

}
