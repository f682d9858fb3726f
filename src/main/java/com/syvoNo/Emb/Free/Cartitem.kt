/*
 * Holds one cart row's product id, title, price and image URL.
 */
package com.syvoNo.Emb.Free

class Cartitem(var prod_id: Int, var title: String, var Price: Int, var img: String)
