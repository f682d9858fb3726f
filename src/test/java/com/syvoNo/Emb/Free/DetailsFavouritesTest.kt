/*
 * Robolectric tests of the design screens: the details page with its pictures and file rows, the
 * picture slider, the favourite heart on list cards and on details, and the MyFavorite list. Each
 * test starts with savedLogin, opens an activity with its intent extras and waits for data that
 * arrives after the screen is up. It then clicks views and checks the next activity, a toast or a
 * view's state. Favourites are kept on the backend, so a heart set on one screen shows on another.
 */
package com.syvoNo.Emb.Free

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import apphost.AppHost
import com.viewpagerindicator.CirclePageIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailsFavouritesTest : AppTestSupport() {
    /**
     * Reads one TextView of a row by id. An id that the row lacks fails the test with a
     * NullPointerException at .text, not with an empty string.
     */
    private fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Compares hearts by the drawable resource that Robolectric records as the image's source, so
     * checks read as favorite_35 or favorite_border_35.
     */
    private fun heart(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun detailsShowTheDesignItsImagesAndMoreDetails() {
        savedLogin()
        val threads = dispatchers()
        val details = open(Details_design::class.java, "ID" to "103")
        val row = rows(details, R.id.des_dt_rv)[0]
        assertEquals(listOf("103", "220", "multi design", "Saree Border", "Mango Paisley Border"),
            listOf(R.id.des_det_DID, R.id.des_det_price, R.id.des_det_type, R.id.des_det_cat, R.id.des_det_catName).map { rowText(row, it) })
        // The counter reads position/total, so "1/3" is the first of three pictures. It fills in
        // only after the count arrives, hence the wait.
        waitFor("the image count") { text(details, R.id.des_det_imgCount) == "1/3" }
        val more = rows(details, R.id.des_img_dt_rv, 2)
        assertEquals(listOf("103-paisley.dst", "Extra"), more.map { rowText(it, R.id.img_dt_name) })
        assertEquals(listOf("14000mm", "140mm", "100"), listOf(R.id.img_dt_aria, R.id.img_dt_height, R.id.img_dt_width).map { rowText(more[0], it) })
        assertEquals("-", rowText(more[1], R.id.img_dt_stitch))
        // The test fixes the rise in dispatchers() across loading the screen at exactly four, so
        // one more or one fewer fails here.
        assertEquals(4, dispatchers() - threads)

        row.findViewById<View>(R.id.des_det_img).performClick()
        val slider = next()
        assertEquals(DesImgSly_Activity::class.java, slider.javaClass)
        val pager = slider.findViewById<ViewPager>(R.id.pager)
        waitFor("the pictures") { pager.adapter?.count == 3 }
        // The CirclePageIndicator follows the pager only through its page-change listener, so page
        // 1 here shows that the slider registered it on the pager.
        pager.currentItem = 1
        assertEquals(1, slider.findViewById<CirclePageIndicator>(R.id.indicator).currentPage)
        waitFor("a loaded picture") { AppHost.texts(pager).contains("Design ID: 103") }

        details.onBackPressed()
        assertEquals(Home::class.java.name, nextClass())
        assertTrue(timersEndWithScreen(slider.intent) { it.findViewById<ViewPager>(R.id.pager).adapter != null })
    }

    @Test
    fun freeDesignShowsFreeInRed() {
        savedLogin()
        val row = rows(open(Details_design::class.java, "ID" to "102"), R.id.des_dt_rv)[0]
        val price = row.findViewById<TextView>(R.id.des_det_price)
        assertEquals("Free", price.text.toString())
        // Design 102 costs nothing, so its price reads "Free" in red. parseColor gives the same
        // opaque ARGB int that currentTextColor returns.
        assertEquals(Color.parseColor("#C70039"), price.currentTextColor)
    }

    @Test
    fun heartOnACardTogglesTheFavouriteBothWays() {
        savedLogin()
        val list = open(Design_desply::class.java, "CAT" to "37", "SUBCAT" to "multi design")
        val heart = rows(list, R.id.rec_view_id, 2)[0].findViewById<ImageView>(R.id.design_favorit)
        // The heart is set only after the favourite check answers, so the empty border is awaited,
        // not asserted at once.
        waitFor("the favourite check") { heart(heart) == R.drawable.favorite_border_35 }
        heart.performClick()
        waitFor("the added favourite") { heart(heart) == R.drawable.favorite_35 }
        assertEquals("Design Added In MyFavorite", ShadowToast.getTextOfLatestToast())

        // Design 109 is the card just favourited. Its details open with the heart filled only
        // because the backend keeps the favourite across screens.
        val detailsHeart = rows(open(Details_design::class.java, "ID" to "109"), R.id.des_dt_rv)[0].findViewById<ImageView>(R.id.design_det_favorit)
        waitFor("the details' favourite check") { heart(detailsHeart) == R.drawable.favorite_35 }
        detailsHeart.performClick()
        waitFor("the removed favourite") { heart(detailsHeart) == R.drawable.favorite_border_35 }
        assertEquals("Design Removed In MyFavorite", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myFavoritesListsThemAndRemovesOne() {
        savedLogin()
        val list = open(Design_desply::class.java, "CAT" to "11", "SUBCAT" to "multi design")
        val cards = rows(list, R.id.rec_view_id, 3)
        cards[0].findViewById<View>(R.id.design_favorit).performClick()
        waitFor("the first favourite") { ShadowToast.getTextOfLatestToast() == "Design Added In MyFavorite" }
        // Clearing the toast stops the second wait from passing on the first "Added" toast.
        ShadowToast.reset()
        cards[2].findViewById<View>(R.id.design_favorit).performClick()
        waitFor("the second favourite") { ShadowToast.getTextOfLatestToast() == "Design Added In MyFavorite" }

        Pareson.possition = 1
        val favourites = open(MyFavorite::class.java)
        val rows = rows(favourites, R.id.my_favorit_rv, 2)
        // Rows keep the order in which the favourites were added: cards[0] first, then cards[2].
        assertEquals(listOf("101", "103"), rows.map { rowText(it, R.id.des_num) })
        rows[0].findViewById<View>(R.id.design_favorit_remove).performClick()
        // Removing a favourite starts MyFavorite again instead of updating the list in place, so
        // the new activity is the one checked.
        val reloaded = next()
        assertEquals(listOf("103"), rows(reloaded, R.id.my_favorit_rv).map { rowText(it, R.id.des_num) })
    }

    @Test
    fun noFavouritesShowsTheNoDesignText() {
        savedLogin()
        val favourites = open(MyFavorite::class.java)
        // With no favourites the list call answers 404 "No Data Found", and the screen shows its
        // no-design text instead of rows.
        waitFor("the no-design text") { favourites.findViewById<View>(R.id.no_design_text_myFavorite).visibility == View.VISIBLE }
    }
}
