/*
 * One category row: numeric id, display name, and a subcategory string passed on unchanged.
 */
package com.syvoNo.Emb.Free

class Ecategory(var id:Int, var name: String, var sub_cat: String) {

}
