/*
 * Plain holder for one image detail row, with all six fields as strings.
 */
package com.syvoNo.Emb.Free

class ImgDetails(var name: String, var stitch: String, var color: String, var aria: String, var height: String, var width: String)
