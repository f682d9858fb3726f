/*
 * Robolectric tests of getting a design's files. They cover the package download from the details
 * dialog, the panel shown when no downloads are left, the free path through cart and sharing, and
 * My_Download, whose files go to Android's DownloadManager. Tests give the user a package with
 * ShopBackend.grantPackage. They then read the user's downLimit, downloads and cart back from
 * ShopBackend to check what each click changed.
 */
package com.syvoNo.Emb.Free

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import apphost.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopbackend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class DownloadsTest : AppTestSupport() {
    /**
     * The saved login's account. ShopBackend.user finds it by email regardless of case.
     */
    private val email = "asha@mail.example"

    /** Home loads the package; the design's details open its Download dialog. */
    private fun downloadDialog(id: String): View {
        savedLogin()
        open(Home::class.java)
        // Waits until Home has stored the balances, so the dialog opened next sees the package
        // that Home loaded.
        waitFor("the balances") { Pareson.wallet != "" }
        val details = open(Details_design::class.java, "ID" to id)
        // The rows are not used: the call only makes the details row be there before the Download
        // button is opened.
        rows(details, R.id.des_dt_rv)
        return dialogFragmentView(details, R.id.des_det_btn_Download)
    }

    @Test
    fun directDownloadSpendsAPackageDownloadOnce() {
        ShopBackend.grantPackage(email, "Gold", "2027-06-30", 2)
        val dialog = downloadDialog("101")
        // The dialog shows the downloads left, here the two just granted.
        assertEquals("2", dialog.findViewById<TextView>(R.id.Fragment_pacage_dtl).text.toString())
        dialog.findViewById<View>(R.id.fragment_btn_pacag_yes).performClick()
        assertEquals(Pay_with_free_credit::class.java.name, nextClass())
        // A priced design spends one download, so the limit goes from 2 to 1 and 101 joins the
        // user's downloads.
        assertEquals(1, ShopBackend.user(email)!!.downLimit)
        assertTrue(ShopBackend.user(email)!!.downloads.contains(101))

        dialog.findViewById<View>(R.id.fragment_btn_pacag_yes).performClick()
        // A second yes on an owned design is refused before the limit is looked at, so downLimit
        // stays at 1.
        assertEquals("Design Already Downloaded.", dialogMessage())
        dialog.findViewById<View>(R.id.fragment_btn_pacage_no).performClick()
        assertEquals(Home::class.java.name, nextClass())
    }

    @Test
    fun noDownloadsLeftShowsTheSorryPanelAndItsPackagePage() {
        // No package was granted, so the balance call has no row for the user. The dialog hides
        // the download panel and shows the sorry panel.
        val dialog = downloadDialog("101")
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.pacage_Downlaod_lini).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.fagment_sorry_lini).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.fragment_no_pcg_box).visibility)
        dialog.findViewById<View>(R.id.fragment_btn_buypackage).performClick()
        val page = AppHost.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The package page opens in the browser as an ACTION_VIEW, with the user's email and id 1
        // in its query.
        assertEquals("https://www.designhub.example/PacageOffers/sell?email=asha@mail.example&id=1", page.dataString)

        // Design 106 gets the download panel even though the user has no package.
        val free = downloadDialog("106")
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.pacage_Downlaod_lini).visibility)
        free.findViewById<View>(R.id.fragment_btn_pacag_yes).performClick()
        assertEquals(Pay_with_free_credit::class.java.name, nextClass())
    }

    @Test
    fun freeDownloadSharesThenDownloadsTheCartsFreeDesigns() {
        savedLogin()
        val details = open(Details_design::class.java, "ID" to "102")
        rows(details, R.id.des_dt_rv)
        click(details, R.id.des_det_btn_buyNow)
        val cart = next()
        // The cart's pay button turns into "Free Download" only once the cart total has loaded,
        // hence the wait.
        waitFor("the free button") { (cart.findViewById<View>(R.id.cart_pay) as android.widget.Button).text.toString() == "Free Download" }
        click(cart, R.id.cart_pay)
        val free = next()
        // Download stays hidden until the user shares. Sharing fires a chooser and then hides the
        // share button.
        assertEquals(View.GONE, free.findViewById<View>(R.id.btn_free_download).visibility)
        click(free, R.id.btn_free_dow_share)
        assertEquals(Intent.ACTION_CHOOSER, AppHost.nextStarted()!!.action)
        assertEquals(View.GONE, free.findViewById<View>(R.id.btn_free_dow_share).visibility)
        click(free, R.id.btn_free_download)
        val downloads = next()
        assertEquals(My_Download::class.java, downloads.javaClass)
        // The free download moves each free design from the cart into downloads, leaving {102} and
        // an empty cart.
        assertEquals(setOf(102), ShopBackend.user(email)!!.downloads)
        assertTrue(ShopBackend.user(email)!!.cart.isEmpty())
        assertEquals("Rose Vine Border", rows(downloads, R.id.downloadRV)[0].findViewById<TextView>(R.id.down_item_name).text.toString())
    }

    @Test
    fun myDownloadsOpenTheFilesWhichEnqueueInTheDownloadManager() {
        ShopBackend.grantPackage(email, "Gold", "2027-06-30", 1)
        downloadDialog("101").findViewById<View>(R.id.fragment_btn_pacag_yes).performClick()
        // Drops the activity started by the package download, so the next() below sees the files
        // screen.
        nextClass()
        val downloads = open(My_Download::class.java)
        rows(downloads, R.id.downloadRV)[0].performClick()
        val files = next()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(files).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Robolectric does not call back on its own, so the grant is sent by hand with the request
        // code 1000 that the screen expects.
        files.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A granted permission starts a fresh file list, which is the screen checked from here on.
        val granted = next()
        // Only files with a name are listed, and design 101 has two.
        val rows = rows(granted, R.id.embRV, 2)
        assertEquals("101-peacock.dst", rows[0].findViewById<TextView>(R.id.emb_filename).text.toString())
        rows[0].performClick()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Clicking a file enqueues exactly one DownloadManager request. Its URL, title and
        // destination are checked below.
        assertEquals(1, manager.requestCount)
        val request = shadowOf(manager.getRequest(0))
        assertEquals("http://media.stitchstore.example/files/101-peacock.dst", request.uri.toString())
        assertEquals("SyvoNo-101-peacock.dst", request.title.toString())
        assertTrue(request.destination.toString().endsWith("/Download/EMB FREE/101-peacock.dst"))
    }

    @Test
    fun downloadBranches() {
        savedLogin()
        val none = open(My_Download::class.java)
        // Without downloads the list call answers 404, and the screen shows its not-found box.
        waitFor("the not-found box") { none.findViewById<View>(R.id.my_Down_notFount).visibility == View.VISIBLE }
        click(none, R.id.myDown_notBtn)
        assertEquals(Home::class.java.name, nextClass())

        val files = open(EmbDown::class.java, "Prod_ID" to "101")
        files.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denied permission only shows a toast, and no list is loaded.
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast())
    }
}
