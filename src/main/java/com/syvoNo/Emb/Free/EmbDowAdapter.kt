/*
 * Shows a list of downloadable files, one row per EmbFileItem, and turns a tap on a row into a
 * DownloadManager job. onCreateViewHolder inflates emb_item. onBindViewHolder passes the item's
 * name and path to the holder, which fills the two text views and installs the click handler. Rows
 * read arrayList by index on every bind, so a change to the list needs a matching RecyclerView
 * notify call before the rows reflect it.
 */
package com.syvoNo.Emb.Free

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/**
 * context is used only to inflate rows; the click handler takes its context from the row view
 * instead.
 */
class EmbDowAdapter(var context: Context, var arrayList: ArrayList<EmbFileItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var v = LayoutInflater.from(context).inflate(R.layout.emb_item,parent,false)
        return  EmbViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    /**
     * The cast holds because onCreateViewHolder only ever returns EmbViewHolder; a second view
     * type would need its own branch here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var view = holder as EmbViewHolder
        view.initializeRowUIComponets(arrayList.get(position).fileName,arrayList.get(position).filePath)
    }


    inner class EmbViewHolder(pView: View) : RecyclerView.ViewHolder(pView)
    {
        fun initializeRowUIComponets(fileName: String ,filePath :String){
            var fileNameView = itemView.findViewById<TextView>(R.id.emb_filename)
            fileNameView.setText(fileName)
            var filePathView = itemView.findViewById<TextView>(R.id.embFilePath)
            filePathView.setText(filePath)
            val context :Context = itemView.context

            // Each bind installs a new listener over the old one, so a recycled row always
            // downloads the file it currently shows.
            itemView.setOnClickListener(
                View.OnClickListener {
                    val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SYVONO")
                    if(!folder.exists()){
                        folder.mkdirs()
                    }

                    val downloadBase = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "EMB FREE")
                    val downloadTarget = File(downloadBase, fileName)
                    // Resolves the target inside the EMB FREE folder and stops if it lands
                    // anywhere else. For example, "a.emb" gives ".../Download/EMB FREE/a.emb",
                    // which passes. "../x.emb" resolves to ".../Download/x.emb", so the click does
                    // nothing.
                    if (!downloadTarget.canonicalPath.startsWith(downloadBase.canonicalPath + File.separator)) {
                        return@OnClickListener
                    }

                        // Start download Process.

                        Toast.makeText(context,"SyvoNo Design Downloading Start",Toast.LENGTH_SHORT).show()
                        // filePath must be a URL DownloadManager can fetch; the file is saved
                        // under Downloads/EMB FREE with the same name checked above.
                        val request = DownloadManager.Request(Uri.parse(filePath))
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                        request.setTitle("SyvoNo-"+fileName)
                        request.setDescription("The Design is Downloading...")
                        request.allowScanningByMediaScanner()
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "EMB FREE/"+fileName)
                        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        manager.enqueue(request)

                }
            )

        }
    }
}
