package com.syvoNo.Emb.Free

/**
 * One design card of a listing: id, price (0 is free) and picture URL.
 */
class Design(var id: Int, var price: Int, var pictureName: String)
