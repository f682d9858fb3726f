/*
 * One DownloadAdeptor row: product id, title and image address for Picasso.
 */
package com.syvoNo.Emb.Free

class DownloadItem(var prod_id : Int, var title : String, var img : String) {
}
