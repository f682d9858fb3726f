/*
 * One file entry: the name shown and saved on disk, and its download URL.
 */
package com.syvoNo.Emb.Free

class EmbFileItem (var fileName: String, var filePath: String)
