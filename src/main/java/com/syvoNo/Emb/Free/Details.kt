/*
 * A plain holder for one design's detail fields, filled by a constructor that copies each argument
 * into the mutable property of the same name.
 */
package com.syvoNo.Emb.Free

class Details {
    constructor(
        id: Int,
        price: Int,
        pictureName: String,
        Stitch: String,
        DColor: Int,
        aria: String,
        type: String,
        cat: String,
        name: String,
        haight: String,
        width: String


    ) {
        this.id = id
        this.price = price
        this.pictureName = pictureName
        this.Stitch = Stitch
        this.DColor = DColor
        this.aria = aria
        this.type= type
        this.cat= cat
        this.name= name
        this.haight= haight
        this.width=width

    }



    var id: Int
    var  price: Int
    var  pictureName: String
    var  Stitch: String
    /**
     * DColor is the only attribute besides id and price stored as an Int.
     */
    var  DColor: Int
    var  aria: String
    var  type: String
    var  cat: String
    var  name: String
    var  haight: String
    var  width: String
}
