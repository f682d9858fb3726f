/*
 * Exercises the browsing screens against the data ShopBackend serves: Home's slider, latest
 * designs and sub-category tiles, the drawer and toolbar, category and design listings, filters,
 * free designs and search. Rows are read with rows(), which waits until enough items have loaded.
 * Navigation is checked through the intent each tap starts, instead of opening every screen. Two
 * tests count Volley NetworkDispatcher threads before and after loading, and one checks that
 * Home's slider Timer thread ends with Home.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apphost.AppHost
import com.google.android.material.navigation.NavigationView
import com.viewpagerindicator.CirclePageIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopbackend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class BrowseTest : AppTestSupport() {
    /**
     * Returns the text of view [id] in each row, so design numbers and prices are compared as
     * strings.
     */
    private fun ids(rows: List<View>, id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Home needs a saved login. Without one it sends the user to the login screen.
     */
    private fun home(): Home {
        savedLogin()
        return open(Home::class.java)
    }

    @Test
    fun homeShowsSliderLatestDesignsAndSubCategories() {
        // Counted first, so the last assert sees only the dispatchers started during this test.
        val threads = dispatchers()
        val home = home()
        val pager = home.findViewById<ViewPager>(R.id.h_pager)
        // The slider loads asynchronously. The test waits until the pager has three pages.
        waitFor("the slider") { pager.adapter?.count == 3 }
        // Moving the pager must move the CirclePageIndicator bound to it.
        pager.currentItem = 2
        assertEquals(2, home.findViewById<CirclePageIndicator>(R.id.h_indicator).currentPage)

        val latest = rows(home, R.id.rec_view_recentyUploaded, 6)
        // Latest designs are listed newest first, highest id at the top.
        assertEquals(listOf("110", "109", "108"), ids(latest.take(3), R.id.home_des_num))
        val latestList = home.findViewById<RecyclerView>(R.id.rec_view_recentyUploaded)
        // Position 4 starts off screen, so it is scrolled into view and its holder awaited. Its
        // design has price 0, which shows as Free.
        latestList.scrollToPosition(4)
        waitFor("the free design") { latestList.findViewHolderForAdapterPosition(4) != null }
        assertEquals("Free", latestList.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.home_des_price).text.toString())
        latest[0].performClick()
        // A tap on a latest design sends its id as the ID extra.
        assertEquals("110", AppHost.nextStarted()!!.getStringExtra("ID"))

        val subCats = rows(home, R.id.rec_view_subcat_id, 6)
        subCats[0].performClick()
        val categories = AppHost.nextStarted()!!
        assertEquals(Fetch_cetegory::class.java.name, categories.component!!.className)
        assertEquals("multi design", categories.getStringExtra("SUBCAT"))
        // Home's several loads add four dispatchers in total, which the shared support notes as
        // the four threads of the app's one request queue.
        assertEquals(4, dispatchers() - threads)
    }

    @Test
    fun homeSliderTimerEndsWithHome() {
        savedLogin()
        // True only if Home started at least one Timer thread and every one of them ended after
        // pause, stop and destroy.
        assertTrue(timersEndWithScreen(Intent(app, Home::class.java)) { it.findViewById<ViewPager>(R.id.h_pager).adapter != null })
    }

    @Test
    fun homeWithoutLoginOpensLoginAndLoadsNothing() {
        // Without a saved login, Home starts MainActivity and finishes. Even after pending work
        // runs, its slider never gets an adapter.
        val home = open(Home::class.java)
        assertEquals(MainActivity::class.java.name, nextClass())
        assertTrue(home.isFinishing)
        AppHost.runUntil(1) { false }
        assertEquals(null, home.findViewById<ViewPager>(R.id.h_pager).adapter)
    }

    @Test
    fun homeTilesMenuAndDrawerOpenTheirScreens() {
        val home = home()
        click(home, R.id.Free_desin_img_ly)
        assertEquals(Free_design::class.java.name, nextClass())
        click(home, R.id.Small_mcn_design_ly)
        // This tile opens a design listing straight away, with CAT 37.
        assertEquals("37", AppHost.nextStarted()!!.getStringExtra("CAT"))

        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        // The menu is inflated later, so the test waits for the search item. Submitting "Peacock"
        // must start search with the term lower-cased.
        waitFor("the menu") { toolbar.menu.findItem(R.id.app_bar_search) != null }
        (toolbar.menu.findItem(R.id.app_bar_search).actionView as SearchView).setQuery("Peacock", true)
        assertEquals("peacock", AppHost.nextStarted()!!.getStringExtra("KEY"))
        toolbar.menu.performIdentifierAction(R.id.myDownload, 0)
        assertEquals(My_Download::class.java.name, nextClass())

        val drawer = home.findViewById<NavigationView>(R.id.nav_view).menu
        // Fires each drawer item in turn and records the started class, so the result list follows
        // this order.
        val opened = listOf(R.id.nav_myFavorite, R.id.nav_my_Download, R.id.nav_myAccount, R.id.nav_change_Pass).map {
            drawer.performIdentifierAction(it, 0)
            nextClass()
        }
        assertEquals(listOf(MyFavorite::class.java.name, My_Download::class.java.name, My_Account::class.java.name,
            Change_Password::class.java.name), opened)
        // The contact item starts nothing and only shows a toast.
        drawer.performIdentifierAction(R.id.nav_contactUs, 0)
        assertEquals("Please Visit: www.stitchstore.example", ShadowToast.getTextOfLatestToast())
        // Send starts a share chooser instead of a screen of the app.
        drawer.performIdentifierAction(R.id.nav_send, 0)
        assertEquals(Intent.ACTION_CHOOSER, AppHost.nextStarted()!!.action)

        // Back asks before leaving. The negative button keeps Home open, so nothing is started.
        home.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Do you want to exit?", dialogMessage())
        exit.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.runUntil(1) { false }
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun drawerPackageBoxFollowsTheUsersPackage() {
        // A package with a balance of 25 granted before Home loads must show in the drawer box.
        // The balance is also copied into Pareson.down_limit.
        ShopBackend.grantPackage("asha@mail.example", "Gold", "2027-06-30", 25)
        val home = home()
        waitFor("the package box") { home.findViewById<View>(R.id.active_pcg_box_droible).visibility == View.VISIBLE }
        assertEquals("Gold", text(home, R.id.package_name_droible))
        assertEquals("2027-06-30", text(home, R.id.package_valid_droible))
        assertEquals("25", text(home, R.id.pacage_Bal_droible))
        assertEquals(25, Pareson.down_limit)

        // A user with no package gets the other box, and down_limit becomes 0.
        savedLogin("ravi@mail.example")
        val noPackage = open(Home::class.java)
        waitFor("the no-package box") { noPackage.findViewById<View>(R.id.no_pcg_box_droible).visibility == View.VISIBLE }
        assertEquals(View.GONE, noPackage.findViewById<View>(R.id.active_pcg_box_droible).visibility)
        assertEquals(0, Pareson.down_limit)
    }

    @Test
    fun categoriesListTheSubCategoryAndOpenItsDesigns() {
        savedLogin()
        val threads = dispatchers()
        // An unknown sub-category ends in a dialog, and the progress bar must be hidden.
        val none = open(Fetch_cetegory::class.java, "SUBCAT" to "no such design")
        dialogMessage()
        assertEquals(View.GONE, none.findViewById<View>(R.id.fetch_Cat_progressBar).visibility)

        val categories = open(Fetch_cetegory::class.java, "SUBCAT" to "multi design")
        val rows = rows(categories, R.id.categoryRV, 2)
        assertEquals(listOf("Small Machine", "Saree Border"), rows.map { it.findViewById<TextView>(R.id.txtName).text.toString() })
        // The second category row opens Design_desply, which lists designs 101, 102 and 103.
        rows[1].performClick()
        val list = next()
        assertEquals(Design_desply::class.java, list.javaClass)
        assertEquals(listOf("101", "102", "103"), ids(rows(list, R.id.rec_view_id, 3), R.id.des_num))
        // Both category screens and the listing together add four dispatchers, the same count as
        // Home alone.
        assertEquals(4, dispatchers() - threads)

        // Binds position 1's design into the holder first used for position 0. The reused view
        // must still show its price box.
        val grid = list.findViewById<RecyclerView>(R.id.rec_view_id)
        val paidCard = grid.findViewHolderForAdapterPosition(0)!!
        grid.adapter!!.bindViewHolder(paidCard, 1)
        assertEquals(View.VISIBLE, paidCard.itemView.findViewById<View>(R.id.d_price_box).visibility)
    }

    @Test
    fun filterNarrowsTheListingItCameFrom() {
        savedLogin()
        // Sets the category fields the way the listing would leave them, because Filter's Apply
        // decides from them where to go.
        Pareson.cat = "11"
        Pareson.sub_cat = "multi design"
        val list = open(Design_desply::class.java, "CAT" to "11", "SUBCAT" to "multi design")
        rows(list, R.id.rec_view_id, 3)
        shadowOf(list).clickMenuItem(R.id.filter_menu)
        val filter = next()
        val groups = filter.findViewById<ExpandableListView>(R.id.filter_list)
        // Expands the Stitch group. The group header is list child 0, so list child 2 is the
        // group's child position 1.
        groups.expandGroup(0)
        AppHost.runUntil(1) { groups.childCount > 2 }
        groups.performItemClick(groups.getChildAt(2), 2, 1)
        assertEquals("5000-10000", Pareson.filter_stitch)
        waitFor("the check mark") { groups.getChildAt(2).findViewById<View>(R.id.item_Checked).visibility == View.VISIBLE }
        // Asks the adapter to reuse the checked row's view for another child. The check mark must
        // be cleared, not carried over.
        val reused = groups.expandableListAdapter.getChildView(0, 0, false, groups.getChildAt(2), groups)
        assertEquals(View.GONE, reused.findViewById<View>(R.id.item_Checked).visibility)
        click(filter, R.id.filter_apply)
        val filtered = next()
        // Of the three designs, only 101 matches the chosen stitch range.
        assertEquals(listOf("101"), ids(rows(filtered, R.id.rec_view_id), R.id.des_num))

        // Leaving the filtered listing clears the stitch filter and returns to the category
        // screen.
        filtered.onBackPressed()
        assertEquals("", Pareson.filter_stitch)
        assertEquals(Fetch_cetegory::class.java.name, nextClass())
    }

    @Test
    fun freeDesignsShowTheDesignsWithPriceZero() {
        savedLogin()
        val free = open(Free_design::class.java)
        val rows = rows(free, R.id.free_rec_view_id, 2)
        // Only designs priced 0 are listed, each labelled Free.
        assertEquals(listOf("102", "106"), ids(rows, R.id.des_num))
        assertEquals(listOf("Free", "Free"), ids(rows, R.id.des_price))
    }

    @Test
    fun searchFindsDesignsFromTheExtraAndFromTheButton() {
        savedLogin()
        // The KEY extra starts a search when the screen opens.
        val search = open(My_Search::class.java, "KEY" to "Teddy Bear")
        assertEquals(1, rows(search, R.id.rec_view_serch).size)

        // The button runs a new search from the text field and saves the typed term into
        // Pareson.keyword.
        type(search, R.id.edt_mysearch, "Peacock")
        click(search, R.id.btn_mysearch)
        waitFor("the new results") { search.findViewById<RecyclerView>(R.id.rec_view_serch).adapter?.itemCount == 2 }
        assertEquals("Peacock", Pareson.keyword)
    }

    @Test
    fun searchThatFindsNothingSaysSo() {
        savedLogin()
        open(My_Search::class.java, "KEY" to "zebra")
        // No match shows a dialog that names the term.
        assertEquals("Sorry Design not Found with: zebra", dialogMessage())
    }

    @Test
    fun searchWithASavedPositionShowsItsDesigns() {
        savedLogin()
        // Even with a non-zero saved position, the results must show and no dialog may appear.
        Pareson.possition = 1
        val search = open(My_Search::class.java, "KEY" to "peacock")
        rows(search, R.id.rec_view_serch, 2)
        AppHost.runUntil(1) { false }
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(search.findViewById<View>(R.id.rec_view_serch).isShown)
    }
}
