/*
 * Shows a two-column grid of designs matching a keyword, fetched over Volley as a JSON array
 * through the queue from Pareson. A search runs once at creation when the launching intent carries
 * a "KEY" extra, and again on each press of the search button. Both paths store the keyword in
 * Pareson.keyword, clear Pareson.cat and sub_cat, and append each non-empty Pareson filter to the
 * query. Submitting from the toolbar SearchView starts a new instance of this activity with the
 * lowercased query as "KEY", so that search also runs through onCreate. A parse failure or a
 * network failure shows a dialog naming the keyword.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale

class My_Search : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my__search)

       // Category and sub-category are blanked on every creation, before either search path runs;
       // the button path blanks them again for each search.
       Pareson.cat=""
        Pareson.sub_cat=""

      // The activity can also be started without a search keyword
      if(!intent.getStringExtra("KEY").isNullOrEmpty()) {
         // The non-null assertion holds because the check above rejects null and empty. The extra
         // is read a second time and lowercased with the default locale, so "Roses" becomes
         // "roses".
         val key = intent.getStringExtra("KEY")!!.lowercase(Locale.getDefault())
         Pareson.keyword = key
          val serch=findViewById<TextInputEditText>(R.id.edt_mysearch)
          serch.setText(key)
          val catList = ArrayList<Design>()

          // The keyword is URL-encoded into the query string, as in the button path below.
          var serch_url = "https://app.designs.example/api/Search/index_get?keyword=" + Uri.encode(key)

          // Each filter is appended only when it is non-empty, in the fixed order stitch, aria,
          // color, height; with stitch "a" and color "b" set, the query ends "&stitch=a&color=b".
          if (Pareson.filter_stitch != "") {
              serch_url += "&stitch=" + Pareson.filter_stitch
          }
          if (Pareson.filter_area != "") {
              serch_url += "&aria=" + Pareson.filter_area
          }
          if (Pareson.filter_color != "") {
              serch_url += "&color=" + Pareson.filter_color
          }
          if (Pareson.filter_height != "") {
              serch_url += "&height=" + Pareson.filter_height
          }

          // Volley runs the request off the main thread and delivers both listeners back on the
          // main thread, which is why they can touch views directly.
          val reqQue = Pareson.queue(this)
          val queuReq =
              object :
                  JsonArrayRequest(Request.Method.GET, serch_url, null, { success ->

                      try {
                          // Each element needs an integer id, an integer price and a string img.
                          // One missing or mistyped field throws, which drops the whole list and
                          // shows the dialog instead of a partial grid. An empty array throws
                          // nothing, so it gives an empty grid and no dialog.
                          for (i in 0 until success.length()) {
                              catList.add(
                                  Design(
                                      success.getJSONObject(i).getInt("id"),
                                      success.getJSONObject(i).getInt("price"),
                                      success.getJSONObject(i).getString("img")
                                  )
                              )
                          }
                          // The layout manager and adapter are replaced on every response, so a
                          // repeat search shows a fresh list rather than adding to the old one.
                          val getAdapter = DesignAdapater(this@My_Search, catList)
                          findViewById<RecyclerView>(R.id.rec_view_serch).layoutManager =
                              GridLayoutManager(this@My_Search, 2)
                          findViewById<RecyclerView>(R.id.rec_view_serch).adapter = getAdapter

                          // A saved position above zero is restored after the adapter is set,
                          // since scrolling before items exist would have nothing to scroll to.
                          if (Pareson.possition > 0) {
                              findViewById<RecyclerView>(R.id.rec_view_serch).scrollToPosition(Pareson.possition)
                          }
                      } catch (e: Exception) {
                          val error =
                              AlertDialog.Builder(this@My_Search)
                          error.setTitle("Message")
                          error.setMessage("Sorry Design not Found with: $key")

                          error.create().show()
                      }

                  },
                      Response.ErrorListener {
                          val error =
                              AlertDialog.Builder(this@My_Search)
                          error.setTitle("Message")
                          error.setMessage("Sorry Design not Found with: $key")

                          error.create().show()
                      }) {
                  // Volley asks for these headers when it sends the request, so both are attached
                  // to every search call.
                  override fun getHeaders(): MutableMap<String, String> {

                      val params: MutableMap<String, String> = HashMap()
                      params["X-API-KEY"] = "YOUR_API_KEY"
                      params["Content-Type"] = "application/x-www-form-urlencoded"
                      return params
                  }
              }
          reqQue.add(queuReq)
      }
        // The button is wired on every creation, with or without a KEY extra, so searches can
        // repeat on the same instance.
        val btnsearch = findViewById<Button>(R.id.btn_mysearch)
        // Unlike the intent path, this search keeps the typed case; Pareson.keyword holds it as
        // typed, and the query gets it URL-encoded.
        btnsearch.setOnClickListener{ view ->
           val  serc=findViewById<TextInputEditText>(R.id.edt_mysearch)
            // Empty text is not blocked: the request still goes out with an empty keyword, and the
            // dialog text quotes the key as typed.
            var key=serc.text.toString()
            Pareson.keyword=key
            Pareson.sub_cat=""
            Pareson.cat=""

            val catList = ArrayList<Design>()

            var serch_url="https://app.designs.example/api/Search/index_get?keyword="+Uri.encode(key)

            if(Pareson.filter_stitch !="")
            {
                serch_url +="&stitch="+Pareson.filter_stitch
            }
            if(Pareson.filter_area !="")
            {
                serch_url +="&aria="+Pareson.filter_area
            }
            if(Pareson.filter_color !="")
            {
                serch_url +="&color="+Pareson.filter_color
            }
            if (Pareson.filter_height !="")
            {
                serch_url +="&height="+Pareson.filter_height
            }

            val reqQue= Pareson.queue(this)
            val queuReq = object : JsonArrayRequest(Request.Method.GET,serch_url,null, { success ->
                try{
                    for (i in  0 until success.length())
                    {
                        catList.add(Design(success.getJSONObject(i).getInt("id"),success.getJSONObject(i).getInt("price"),success.getJSONObject(i).getString("img")))
                    }
                    val getAdapter=DesignAdapater(this@My_Search,catList)
                    // This path restores no saved Pareson.possition, so each button search shows
                    // the grid from the top.
                    findViewById<RecyclerView>(R.id.rec_view_serch).layoutManager=GridLayoutManager(this@My_Search,2)
                    findViewById<RecyclerView>(R.id.rec_view_serch).adapter=getAdapter
                }
                catch (e:Exception){
                    val error=
                        AlertDialog.Builder(this@My_Search)
                    error.setTitle("Message")
                    error.setMessage("Sorry Design not Found with: $key")

                    error.create().show()
                }
            }, {
                val error=
                    AlertDialog.Builder(this@My_Search)
                error.setTitle("Message")
                error.setMessage("Sorry Design not Found with: $key")

                error.create().show()
            }){
                override fun getHeaders(): MutableMap<String, String> {

                    val params: MutableMap<String, String> = HashMap()
                    params["X-API-KEY"] = "YOUR_API_KEY"
                    params["Content-Type"] = "application/x-www-form-urlencoded"
                    return params
                }
            }
            reqQue.add(queuReq)
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home,menu)
        // The cast requires the menu item's action view to be the framework SearchView imported
        // here, not another class.
        val searchView= menu.findItem(R.id.app_bar_search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            // Submitting starts a fresh My_Search on top of this one instead of reusing the button
            // path. The query is lowercased the same way onCreate lowercases it, and returning
            // true marks the submit as handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                val intent= Intent(this@My_Search,My_Search::class.java)
                intent.putExtra("KEY",query.lowercase(Locale.getDefault()))
                startActivity(intent)
                return true
            }

            fun callSearch(query: String) {
            }

            // Returning true consumes every text change, so typing alone never starts a search.
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.myDownload->{
                startActivity(Intent(this,My_Download::class.java))
                true
            }
            R.id.filter_menu->{
                startActivity(Intent(this,Filter::class.java))
                true
            }

            // This starts a new My_Search without a KEY extra, so that screen can only search
            // through its button.
            R.id.app_bar_search->{
                startActivity(Intent(this,My_Search::class.java))
                true
            }


            else->super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * The keyword is cleared and Home is started before the default back handling finishes this
     * activity, so Pareson no longer holds the old keyword after leaving.
     */
    override fun onBackPressed() {
        Pareson.keyword = ""
        startActivity(Intent(this, Home::class.java))
        super.onBackPressed()
    }
}
