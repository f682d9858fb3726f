/*
 * Builds carts through the design details screens and pays for them by each route the cart offers:
 * package downloads, free credits, wallet, online payment through InstamojoPay, and a free
 * download when the total is 0. ShopBackend grants set the user's package, credits or wallet
 * before the cart is built. The user record is read back afterwards to check downloads, the cart
 * and the balances. shown() lists which of the four pay buttons are visible, so each test also
 * checks that the dialog offers just the route the balances allow.
 */
package com.syvoNo.Emb.Free

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import apphost.AppHost
import com.nex3z.notificationbadge.NotificationBadge
import instamojo.library.InstamojoPay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import shopbackend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class CartPayTest : AppTestSupport() {
    private val email = "asha@mail.example"

    /** Home loads the balances; each design goes in by its details' Add to cart, the last by Buy now. */
    private fun cartWith(vararg ids: String): Cart {
        // Home must load first because it fills Pareson's balances, which the details and cart
        // screens read. The wait ends once wallet is non-empty.
        savedLogin()
        open(Home::class.java)
        waitFor("the balances") { Pareson.wallet != "" }
        // Every id except the last goes in with Add to cart, and each confirmation dialog is
        // dismissed. The last goes in with Buy now, which opens the cart.
        ids.dropLast(1).forEach { id ->
            val details = open(Details_design::class.java, "ID" to id)
            rows(details, R.id.des_dt_rv)
            click(details, R.id.des_det_btn_addToCart)
            waitFor("the cart dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
        val details = open(Details_design::class.java, "ID" to ids.last())
        rows(details, R.id.des_dt_rv)
        click(details, R.id.des_det_btn_buyNow)
        val cart = next() as Cart
        // Waits for one row per id and for the total to be filled in.
        rows(cart, R.id.cartRV, ids.size)
        waitFor("the total") { text(cart, R.id.cart_tolal) != "" }
        return cart
    }

    private fun payOptions(cart: Cart) = dialogFragmentView(cart, R.id.cart_pay)

    /**
     * Of the ids given, returns those whose views are visible, in the order given.
     */
    private fun shown(view: View, vararg ids: Int) = ids.filter { view.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun addToCartAndBuyNowFillTheCart() {
        savedLogin()
        Pareson.cat = "37"
        Pareson.sub_cat = "multi design"
        val details = open(Details_design::class.java, "ID" to "109")
        rows(details, R.id.des_dt_rv)
        click(details, R.id.des_det_btn_addToCart)
        waitFor("the cart dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's negative button goes back to the listing of Pareson.cat. Its positive
        // button opens the cart.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("37", AppHost.nextStarted()!!.getStringExtra("CAT"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(Cart::class.java.name, nextClass())

        // 109 is already in the cart from above, so the cart now holds three designs, with 109
        // first.
        val cart = cartWith("110", "101")
        val rows = rows(cart, R.id.cartRV, 3)
        assertEquals(listOf("109", "110"), rows.take(2).map { it.findViewById<TextView>(R.id.cart_did).text.toString() })
        // The three designs total 250. After 109 is deleted the total is 210, so 109 costs 40.
        assertEquals("250", text(cart, R.id.cart_tolal))
        waitFor("the badge") { cart.findViewById<NotificationBadge>(R.id.cart_badge).text.toString() == "3" }
        assertEquals("3", Pareson.cart_item)

        // Delete restarts the cart screen, which reloads the total from the backend.
        rows[0].findViewById<View>(R.id.deleteImg).performClick()
        val reloaded = next()
        waitFor("the new total") { text(reloaded, R.id.cart_tolal) == "210" }
        assertEquals(2, ShopBackend.user(email)!!.cart.size)
    }

    @Test
    fun emptyCartShowsItsErrorAndAFreeCartDownloadsFree() {
        savedLogin()
        val empty = open(Cart::class.java)
        // An empty cart shows its error view. The error button goes back to Home.
        waitFor("the empty cart") { empty.findViewById<View>(R.id.txt_cart_error).visibility == View.VISIBLE }
        click(empty, R.id.btn_cart_error)
        assertEquals(Home::class.java.name, nextClass())

        // A cart holding only the free design 102 totals 0. The pay button then reads Free
        // Download and opens PayFreeDownload instead of the options dialog.
        val cart = cartWith("102")
        waitFor("the free button") { cart.findViewById<Button>(R.id.cart_pay).text.toString() == "Free Download" }
        click(cart, R.id.cart_pay)
        assertEquals(PayFreeDownload::class.java.name, nextClass())
    }

    @Test
    fun packagePaysTheCartAndCountsADownloadOff() {
        // A package with 5 downloads covers a cart of two designs, so only the package button is
        // offered.
        ShopBackend.grantPackage(email, "Gold", "2027-06-30", 5)
        val options = payOptions(cartWith("109", "110"))
        assertEquals(listOf(R.id.btn_pay_pacage), shown(options, R.id.btn_pay_pacage, R.id.btn_pay_freeCredits, R.id.btn_pay_wallet, R.id.btn_pay_online))
        options.findViewById<View>(R.id.btn_pay_pacage).performClick()
        val success = next()
        assertEquals(Pay_with_free_credit::class.java, success.javaClass)
        assertEquals(View.VISIBLE, success.findViewById<View>(R.id.credit_pay_suc_1).visibility)
        // After paying, Pareson.down_limit reads 4 and the backend's downLimit reads 3. Both
        // designs become downloads and the cart is emptied.
        assertEquals(4, Pareson.down_limit)
        val user = ShopBackend.user(email)!!
        assertEquals(3, user.downLimit)
        assertEquals(setOf(109, 110), user.downloads)
        assertTrue(user.cart.isEmpty())
        click(success, R.id.credit_suc_btn_designDownload)
        assertEquals(My_Download::class.java.name, nextClass())
    }

    private fun payWith(button: Int, cart: Cart): Activity {
        val options = payOptions(cart)
        // Checks that the dialog offers only [button], then taps it.
        assertEquals(listOf(button), shown(options, R.id.btn_pay_pacage, R.id.btn_pay_freeCredits, R.id.btn_pay_wallet, R.id.btn_pay_online))
        options.findViewById<View>(button).performClick()
        return next()
    }

    @Test
    fun creditsThenWalletPayWhenThePackageDoesNotCover() {
        // The package has 0 downloads, so the 100 credits are offered first. They pay for 109 and
        // 110, which cost 100 together (250 minus 101's 150), leaving 0. The 500 wallet then pays
        // for 101 and keeps 350.
        ShopBackend.grantPackage(email, "Silver", "2027-06-30", 0)
        ShopBackend.grantCredits(email, 100)
        ShopBackend.grantWallet(email, 500)
        payWith(R.id.btn_pay_freeCredits, cartWith("109", "110"))
        assertEquals(0, ShopBackend.user(email)!!.credit)

        assertEquals(Pay_with_free_credit::class.java, payWith(R.id.btn_pay_wallet, cartWith("101")).javaClass)
        assertEquals(350, ShopBackend.user(email)!!.wallet)
        assertEquals(setOf(109, 110, 101), ShopBackend.user(email)!!.downloads)
    }

    @Test
    fun refusedPaymentShowsItsText() {
        ShopBackend.grantPackage(email, "Silver", "2027-06-30", 0)
        ShopBackend.grantWallet(email, 500)
        val cart = cartWith("101")
        // The wallet is cut to 100 only after the cart is built, so the wallet route is still
        // offered. The backend then refuses it, and 101 stays in the cart.
        ShopBackend.user(email)!!.wallet = 100
        val options = payOptions(cart)
        options.findViewById<View>(R.id.btn_pay_wallet).performClick()
        assertEquals("Insufficient Wallet Balance", dialogMessage())
        assertEquals(setOf(101), ShopBackend.user(email)!!.cart)
    }

    @Test
    fun onlinePaymentStaysUnpaidUnlessTheSdkPays() {
        val cart = cartWith("101")
        val options = payOptions(cart)
        // With no package, credits or wallet, the dialog offers online payment.
        assertTrue(options.findViewById<TextView>(R.id.wallet_txt).text.contains("Online Payment"))
        options.findViewById<View>(R.id.btn_pay_online).performClick()
        val unpaid = next()
        // With no payment result queued, the payment screen shows its failure texts and the cart
        // stays unpaid.
        waitFor("the failure") { text(unpaid, R.id.pay_text_difult) == "Payment Process File " }
        assertEquals("Payment not completed", text(unpaid, R.id.pay_file_msg))
        assertEquals(setOf(101), ShopBackend.user(email)!!.cart)

        // Queues a successful result for the next payment. A new Pay_instamozo then shows these
        // ids, and the backend records exactly one order with that payment id.
        InstamojoPay.payNextWith("ORD-7", "PAY-9")
        val paid = AppHost.open(android.content.Intent(app, Pay_instamozo::class.java))
        waitFor("the success views") { paid.findViewById<View>(R.id.pay_suc_1).visibility == View.VISIBLE }
        assertEquals("ORD-7", text(paid, R.id.insta_order_id))
        assertEquals("PAY-9", text(paid, R.id.inst_TrangId))
        assertEquals(setOf(101), ShopBackend.user(email)!!.downloads)
        assertEquals("PAY-9", ShopBackend.orders.single().paymentId)
    }

    @Test
    fun payWithWalletScreenShowsItsLayout() {
        // Takes the first text on the screen other than SyvoNo and checks it is the screen's
        // heading.
        assertEquals("Pay with Wallet", AppHost.texts(open(Pay_with_wallet::class.java).window.decorView).first { it != "SyvoNo" })
    }
}
