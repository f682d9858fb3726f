/*
 * Drives the home screen: once Pareson.email is set, it fills a fixed horizontal list of
 * sub-category tiles and sends three Volley GET requests through Pareson.queue, for slider image
 * paths, the latest designs and the user's package balance, all with the same header map. The
 * slider response fills urls and then calls init(), which binds the ViewPager and starts a Timer
 * that advances the page on the main thread through a Handler; onDestroy cancels that Timer.
 * Balance loading runs from onPostResume on every resume, so the drawer's package details and
 * Pareson's package fields are refreshed each time the screen comes back. Drawer items, the search
 * box in the options menu and the back button lead to other activities, a share sheet, logout or
 * an exit prompt.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.google.android.material.navigation.NavigationView
import com.nex3z.notificationbadge.NotificationBadge
import com.viewpagerindicator.CirclePageIndicator

import java.util.Timer
import java.util.TimerTask

/**
 * Implements the navigation listener itself, so onNavigationItemSelected below receives drawer
 * item clicks once onCreate registers this activity with the navigation view.
 */
class Home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Value written to each profile key on logout.
     */
    private var EMPTY = ""

    private var mPager: ViewPager? = null
    private var ERROR_INPUT_EMPTY = "Please fill all fields"
    private var SAVED = "Saved!"

    /**
     * Name of the SharedPreferences file; FNAME through USERID are keys within it that logout
     * overwrites.
     */
    private var myPreferences: String = "myPrefs"
    private var FNAME = "name"
    private var LNAME = "lname"
    private var PHONE_NUMBER = "phoneNumber"
    private var EMAIL = "email"

    private var CITY = "city"
    private var STATE = "state"
    private var COUNTRY = "country"
    private var USERID = "userId"
    private var PASS = ""
    /**
     * Last package values read by updatUserCreWal, kept as strings; only USER_DLIMIT is parsed to
     * Int when it is copied into Pareson.
     */
    private var USER_WALL: String = "0"
    private var USER_CRED: String = "0"
    private var USER_DLIMIT: String = "0"
    private var USER_EXP_DAT: String = ""
    private var USER_PCG_NAME: String = ""

    // ArrayList for recyclerview
    private lateinit var source: ArrayList<SubCatAR>

    /**
     * Index of the slider page the timer shows next; the auto-swipe Runnable advances it and
     * onPageSelected overwrites it with the page actually selected.
     */
    private var currentPage = 0
    /**
     * Set to urls.size in init(), so it stays 0 until the slider request succeeds.
     */
    private var NUM_PAGES = 0
    /**
     * Assigned only inside the slider response listener, which is why init() is called from there
     * and not from onCreate.
     */
    private lateinit var urls: Array<String>
    private var badge: NotificationBadge? = null
    /**
     * Held so onDestroy can cancel it; it stays null if the slider response never reached init(),
     * which the safe call in onDestroy allows for.
     */
    private var swipeTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // An empty Pareson.email sends the user to MainActivity, and nothing else of this screen runs.
        if (Pareson.email == "") {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        // Resets Pareson.possition to 0 whenever it is positive; zero and negative values are left
        // as they are.
        if (Pareson.possition > 0) {
            Pareson.possition = 0
        }

        setTitle("SyvoNo")
        // Clears the filters, keyword and category in Pareson so screens opened from here start
        // unfiltered; the small-machine tile sets cat and sub_cat again just before it leaves.
        Pareson.filter_area = ""
        Pareson.filter_stitch = ""
        Pareson.filter_color = ""
        Pareson.filter_height = ""
        Pareson.keyword = ""
        Pareson.cat = ""
        Pareson.sub_cat = ""

        // Must run before the adapter is built, because source is lateinit and is first assigned
        // inside this call.
        AddItemsToRecyclerViewArrayList()

        val adepter = Sub_cat_Adepter(this@Home, source)

        val rec_view_subcat = findViewById<RecyclerView>(R.id.rec_view_subcat_id)
        rec_view_subcat.setLayoutManager(
            LinearLayoutManager(
                this@Home,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        rec_view_subcat.setAdapter(adepter)

        // Filled by the response listener below, which runs later on the main thread, after
        // onCreate has returned.
        val sliderPaths: ArrayList<String> = ArrayList()

        val queue = Pareson.queue(this@Home)
        var URL = "https://app.stitchstore.example/api/Slyder/index_get"

        val req = object :
            JsonArrayRequest(Method.GET, URL, null, Response.Listener { response ->
                try {
                    val leng = response.length()

                    // Reads the path field of each element; for a 3-element array leng is 3 and i
                    // takes 0, 1 and 2. An element without path throws JSONException, which the
                    // catch shows, and then urls stays unassigned and init() is not reached.
                    for (i in 0..leng - 1) {
                        sliderPaths.add(response.getJSONObject(i).getString("path"))
                    }

                    // urls must be assigned before init() because init() reads it for the pager
                    // adapter and for NUM_PAGES.
                    urls = sliderPaths.toTypedArray()
                    init()


                } catch (ex: Exception) {
                    val alertDialog: AlertDialog =
                        AlertDialog.Builder(this@Home).create()
                    alertDialog.setTitle("Message")
                    alertDialog.setMessage(ex.message)
                    alertDialog.show()
                }
            }, Response.ErrorListener { errs ->
                val alertDialog: AlertDialog =
                    AlertDialog.Builder(this@Home).create()
                alertDialog.setTitle("Message")
                alertDialog.setMessage(errs.message)
                alertDialog.show()
            }) {
            // The same header map is sent by all three requests on this screen.
            override fun getHeaders(): MutableMap<String, String> {

                val headers = HashMap<String, String>()
                headers.put("X-API-KEY", "YOUR_API_KEY")
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers
            }
        }
        // Queuing returns at once; the listeners run when the response arrives.
        queue.add(req)

        ///fatch lestest
        fatchLetest()

        findViewById<RelativeLayout>(R.id.Free_desin_img_ly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val myIntent: Intent = Intent(this@Home, Free_design::class.java)
                startActivity(myIntent)
            }
        })

        findViewById<RelativeLayout>(R.id.Small_mcn_design_ly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sets the category both in Pareson and in the intent extras, as plain text.
                Pareson.cat = "37"
                Pareson.sub_cat = "multi design"
                val myIntent: Intent = Intent(this@Home, Design_desply::class.java)
                myIntent.putExtra("CAT", "37")
                myIntent.putExtra("SUBCAT", "multi design")
                startActivity(myIntent)
            }
        })


        // The toggle ties the toolbar's drawer icon to the DrawerLayout; syncState sets the icon
        // to match whether the drawer is currently open.
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Header view 0 is the first header of the navigation view; the subscribe button is looked
        // up inside it, not in the activity layout.
        val hView: View = navigationView.getHeaderView(0)

        val Subscribe_btn_fl =
            hView.findViewById<Button>(R.id.buy_pcg_btn_droible)

        Subscribe_btn_fl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the offers page in the browser with the URL-encoded email and the userId
                // appended as query parameters; userId is appended as it is.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.stitchstore.example/PacageOffers/sell?email=" + Uri.encode(Pareson.email) + "&id=" + Pareson.userId)
                )
                startActivity(intent)
            }
        })


    }

    /**
     * Fetches the latest designs and, on success, builds a new LetestAdepter over them; the
     * RecyclerView only gets its adapter here, so it stays empty if the request or the parsing
     * fails.
     */
    fun fatchLetest() {

        val designList: ArrayList<Design> = ArrayList()

        val queue = Pareson.queue(this@Home)
        var URL = "https://app.stitchstore.example/api/FatchLetest/index_get"

        val req = object :
            JsonArrayRequest(Method.GET, URL, null, Response.Listener { response ->

                try {
                    val leng = response.length()

                    // Each element must hold integer id and price fields and a string img field; a
                    // missing or non-numeric field throws, the catch shows its message, and no
                    // list is shown.
                    for (i in 0..leng - 1) {

                        val f_id = response.getJSONObject(i).getInt("id")
                        val f_pri = response.getJSONObject(i).getInt("price")
                        val f_img = response.getJSONObject(i).getString("img")

                        designList.add(Design(f_id, f_pri, f_img))
                    }


                    // designList is local to this call, so each call builds a new list instead of
                    // adding to an earlier one.
                    val adepter = LetestAdepter(this@Home, designList)

                    val rec_view_recentyUploaded = findViewById<RecyclerView>(R.id.rec_view_recentyUploaded)
                    rec_view_recentyUploaded.setLayoutManager(
                        LinearLayoutManager(
                            this@Home,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    )
                    rec_view_recentyUploaded.setAdapter(adepter)


                } catch (ex: Exception) {
                    val alertDialog: AlertDialog =
                        AlertDialog.Builder(this@Home).create()
                    alertDialog.setTitle("Message")
                    alertDialog.setMessage(ex.message)
                    alertDialog.show()
                }
            }, Response.ErrorListener { errs ->
                val alertDialog: AlertDialog =
                    AlertDialog.Builder(this@Home).create()
                alertDialog.setTitle("Message")
                alertDialog.setMessage(errs.message)
                alertDialog.show()
            }) {
            override fun getHeaders(): MutableMap<String, String> {

                val headers = HashMap<String, String>()
                headers.put("X-API-KEY", "YOUR_API_KEY")
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers
            }
        }
        queue.add(req)
    }

    /**
     * Builds the fixed sub-category tiles in display order, each with a label, a sub-category text
     * and a drawable; each call replaces source with a new list.
     */
    fun AddItemsToRecyclerViewArrayList() {
        source = ArrayList()

        source.add(SubCatAR("Multi", "multi design", R.drawable.multi))
        source.add(SubCatAR("Codding", "codding design", R.drawable.codding))
        source.add(SubCatAR("Sequence", "sequence", R.drawable.sequence))
        source.add(SubCatAR("Chain", "Chain Design", R.drawable.chain))
        source.add(
            SubCatAR(
                "Codding + Sequence",
                "Codding With Sequence",
                R.drawable.cod_seq
            )
        )
        source.add(SubCatAR("Chain + Sequence", "Chain With Sequence", R.drawable.chain_seq))
    }


    /**
     * Back closes an open drawer first; only with the drawer closed does it ask to exit, and Yes
     * finishes every activity in this task through finishAffinity.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            val aDialog = android.app.AlertDialog.Builder(this).create();
            aDialog.setTitle("Conformation");
            aDialog.setMessage("Do you want to exit?");
            aDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Yes",
                DialogInterface.OnClickListener { dialog, which ->
                    finishAffinity()
                });
            aDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "No",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                });
            aDialog.show();
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu)

        // Expects the home menu to hold an app_bar_search item whose action view is a SearchView;
        // the cast throws if it is anything else.
        val item = menu.findItem(R.id.app_bar_search)
        val searchView = item.getActionView() as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                val myIntent: Intent = Intent(this@Home, My_Search::class.java)
                // The query is lower-cased with the default locale before it is passed as the KEY
                // extra.
                myIntent.putExtra("KEY", query.toLowerCase())
                startActivity(myIntent)
                return true

            }

            fun callSearch(query: String) {
            }

            // Returning true marks each text change as handled, so typing alone does nothing; only
            // a submit opens the search screen.
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }

        })
        val items = menu.findItem(R.id.filter_menu)
        // The filter entry of the shared menu resource is hidden on this screen.
        items.isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clears Pareson.sel_prod_id before opening downloads; any other item goes to the
            // superclass.
            R.id.myDownload -> {
                Pareson.sel_prod_id = ""
                startActivity(Intent(this, My_Download::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the package name, expiry, download limit, wallet money and credit points for
     * Pareson.email into the drawer and into Pareson. The email goes in the URL query, encoded with
     * Uri.encode.
     */
    private fun updatUserCreWal() {

        val URL = "https://app.stitchstore.example/api/CheckUserBal/index_get?email=${Uri.encode(Pareson.email)}"

        val queue = Pareson.queue(this)

        // The response listener shows the active-package box before parsing, so a parse failure
        // still leaves that box visible with whatever text it held.
        val req = object : JsonArrayRequest(Method.GET, URL, null,
            Response.Listener { response ->
                findViewById<LinearLayout>(R.id.no_pcg_box_droible).visibility = View.GONE
                findViewById<LinearLayout>(R.id.active_pcg_box_droible).visibility = View.VISIBLE

                // Only element 0 is read. An empty array throws here, and the catch below shows
                // the exception message.
                try {
                    USER_PCG_NAME = response.getJSONObject(0).getString("pcg_name")
                    USER_EXP_DAT = response.getJSONObject(0).getString("ap_exp_dt")

                    USER_DLIMIT = response.getJSONObject(0).getString("down_limit")
                    USER_WALL = response.getJSONObject(0).getString("wallet")
                    USER_CRED = response.getJSONObject(0).getString("credit_point")

                    findViewById<TextView>(R.id.package_name_droible).setText(USER_PCG_NAME)
                    findViewById<TextView>(R.id.package_valid_droible).setText(USER_EXP_DAT)
                    findViewById<TextView>(R.id.pacage_Bal_droible).setText(USER_DLIMIT)

                    // toInt throws NumberFormatException for a non-numeric down_limit; that lands
                    // in the catch after the three text views are set but before any Pareson field
                    // is written.
                    Pareson.down_limit = USER_DLIMIT.toInt()
                    Pareson.pac_valid_to = USER_EXP_DAT
                    Pareson.act_pac_name = USER_PCG_NAME
                    Pareson.wallet = USER_WALL
                    Pareson.creditPoint = USER_CRED
                } catch (ex: Exception) {
                    val alertDialog: AlertDialog =
                        AlertDialog.Builder(this@Home).create()
                    alertDialog.setTitle("Message")
                    alertDialog.setMessage(ex.message)
                    alertDialog.show()
                }

            },
            Response.ErrorListener { error: VolleyError ->
                Pareson.down_limit = 0
                Pareson.pac_valid_to = ""
                Pareson.act_pac_name = ""
                Pareson.wallet = "0"
                Pareson.creditPoint = "0"

                findViewById<LinearLayout>(R.id.no_pcg_box_droible).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.active_pcg_box_droible).visibility = View.GONE

            }) {


            override fun getHeaders(): MutableMap<String, String> {

                val headers = HashMap<String, String>()
                headers.put("X-API-KEY", "YOUR_API_KEY")
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers
            }

            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params.put(
                    "email",
                    Pareson.email
                )
                return params
            }

        }
        queue.add(req)


    }

    /**
     * Each branch falls through to closing the drawer and returning true, which marks the item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_myFavorite -> {
                startActivity(Intent(this, MyFavorite::class.java))
            }
            R.id.nav_my_Download -> {
                startActivity(Intent(this, My_Download::class.java))
            }
            R.id.nav_myAccount -> {
                startActivity(Intent(this, My_Account::class.java))
            }
            R.id.nav_change_Pass -> {
                startActivity(Intent(this, Change_Password::class.java))
            }
            R.id.nav_contactUs -> {
                Toast.makeText(this, "Please Visit: www.stitchstore.example", Toast.LENGTH_LONG).show()
            }
            R.id.nav_send -> {
                // Builds a plain-text share message holding the user's referral code and lets the
                // user pick an app through a chooser; any exception is swallowed so the drawer
                // still closes.
                try {
                    val i = Intent(Intent.ACTION_SEND)
                    i.type = "text/plain"
                    i.putExtra(Intent.EXTRA_SUBJECT, "SYVONO")
                    var sAux =
                        "\nLet me recommend you this SYVONO embroidery designs application\nFree and Paid Embroidery Design Collections \n\n Use My Referral Code: ${Pareson.userId}\n\n"
                    sAux =
                        sAux + "https://play.google.com/store/apps/details?id=com.syvoNo.Emb.Free\n\n sell your embroidery designs and earn Royalty Income \n अपनी एम्ब्रायडरी के डिजाइनों को बेचें और रॉयल्टी इनकम अर्जित करें"
                    i.putExtra(Intent.EXTRA_TEXT, sAux)
                    startActivity(Intent.createChooser(i, "choose one"))
                } catch (e: Exception) {
                }
            }
            R.id.nav_logout ->
            {
                // Logout clears Pareson.email and overwrites each stored profile key with EMPTY;
                // apply writes the file in the background without blocking.
                val sharedpreferences =
                    getSharedPreferences(myPreferences, Context.MODE_PRIVATE)
                Pareson.email = ""

                val editor = sharedpreferences.edit()

                editor.putString(FNAME, EMPTY)
                editor.putString(LNAME, EMPTY)
                editor.putString(EMAIL, EMPTY)
                editor.putString(PHONE_NUMBER, EMPTY)
                editor.putString(CITY, EMPTY)
                editor.putString(STATE, EMPTY)
                editor.putString(COUNTRY, EMPTY)
                editor.putString(USERID, EMPTY)

                editor.apply()
                // finishAffinity closes this task's activities, and MainActivity is then started
                // from this context.
                finishAffinity()
                startActivity(Intent(this, MainActivity::class.java))

            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Cancelling stops the TimerTask from posting more page changes once the activity is gone.
     */
    override fun onDestroy() {
        swipeTimer?.cancel()
        super.onDestroy()
    }

    override fun onPostResume() {
        super.onPostResume()

        // Runs after every resume, not only the first, so the package details are fetched again
        // whenever the user returns to this screen.
        updatUserCreWal()

    }

    /**
     * Binds the slider pager to urls and starts the auto-advance; it is called from the slider
     * response once urls has been assigned.
     */
    private fun init() {
        mPager = findViewById(R.id.h_pager)
        mPager!!.adapter = Slyder_home(this@Home, urls)

        val indicator = findViewById<CirclePageIndicator>(R.id.h_indicator)

        indicator.setViewPager(mPager)

        // The radius of 5 is in dp; multiplying by density turns it into pixels, e.g. 5 × 2.0 = 10
        // px on a screen with density 2.
        val density = resources.displayMetrics.density

        //Set circle indicator radius
        indicator.radius = 5 * density

        NUM_PAGES = urls.size

        // Auto start of viewpager
        val handler = Handler()
        val Update = Runnable {
            // Once currentPage reaches NUM_PAGES it wraps back to page 0; the post-increment
            // passes the current value to setCurrentItem and then moves it on by one.
            if (currentPage == NUM_PAGES) {
                currentPage = 0
            }
            mPager!!.setCurrentItem(currentPage++, true)
        }
        swipeTimer = Timer()
        // The first swipe comes 3000 ms after init(), then one every 3000 ms, until onDestroy.
        swipeTimer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, 3000, 3000)

        // Pager listener over indicator
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Keeps currentPage in step with the page actually selected, whether by a swipe or by
            // the timer.
            override fun onPageSelected(position: Int) {
                currentPage = position

            }

            override fun onPageScrolled(pos: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(pos: Int) {

            }
        })

    }
}
