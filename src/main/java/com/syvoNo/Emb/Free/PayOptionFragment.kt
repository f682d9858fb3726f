/*
 * Builds a payment-choice dialog for the current cart, reading balances and cart figures from
 * Pareson when the view is created. A nested comparison picks one payment route and reveals that
 * route's label, detail and button. Online payment opens Pay_instamozo. Wallet, free-credit and
 * package payments each POST the captured email and total (plus the item count for package)
 * through the queue from Pareson.queue. Each of those three treats one exact response string as
 * success and opens Pay_with_free_credit with a SUCCESS extra; otherwise it shows the response or
 * error text in an alert.
 */
package com.syvoNo.Emb.Free

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

/**
 * Hosted as a framework DialogFragment. All work happens in onCreateView, so the values used by
 * the click handlers are fixed when the view is inflated.
 */
class PayOptionFragment : DialogFragment() {
    @SuppressLint("SetTextI18n")
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
       val view=inflater.inflate(R.layout.fragnent_pay_options,container,false)
        val walletamount:TextView=view.findViewById(R.id.Fragment_walet_dtl)
        // Shows the raw wallet string as Pareson holds it, without formatting.
        walletamount.text=Pareson.wallet
        val pay_online:Button=view.findViewById(R.id.btn_pay_online)
        val pay_wallet:Button=view.findViewById(R.id.btn_pay_wallet)
        val pay_freeCredit:Button=view.findViewById(R.id.btn_pay_freeCredits)
        val pay_pacage: Button =view.findViewById(R.id.btn_pay_pacage)
        val walletTxt:TextView=view.findViewById(R.id.wallet_txt)
        val walletdtl:TextView=view.findViewById(R.id.wallet_dtl)
        val creditTxt:TextView=view.findViewById(R.id.creditTxt)
        val creditDtl:TextView=view.findViewById(R.id.Fragment_credit_dtl)
        val pacageTxt:TextView=view.findViewById(R.id.pacageTxt)
        val pacagedtl:TextView=view.findViewById(R.id.Fragment_pacage_dtl)
        // Captured once here. The request bodies below send these values even if Pareson changes
        // before a button is pressed.
        val cart_total=Pareson.cart_total
        val email=Pareson.email
        val cart_item=Pareson.cart_item

        // Show the first option that covers the cart: package, free credits, wallet, otherwise online payment
        if (Pareson.down_limit>=cart_item.toInt()){
            // Reached when down_limit is at least the item count, e.g. a limit of 5 with cart_item
            // "3". cart_item must be a whole-number string, or toInt throws before any option is
            // shown.
            pacageTxt.visibility= View.VISIBLE
            pacageTxt.text="Your Package Download Limit is: ${Pareson.down_limit}, AND Your Cart Item is: ${Pareson.cart_item}"
            pacagedtl.visibility= View.VISIBLE
            pay_pacage.visibility = View.VISIBLE

        }
        else {
            // Checked only when the package limit is too low. For example, creditPoint "100"
            // against cart_total "150" fails and falls through to the wallet test. Both strings
            // must parse as integers.
            if (Pareson.creditPoint.toInt() >= cart_total.toInt()) {
                creditTxt.visibility = View.VISIBLE
                creditDtl.visibility = View.VISIBLE
                pay_freeCredit.visibility = View.VISIBLE
            } else {
                // With down_limit 2, cart_item "3", creditPoint "100", cart_total "150" and wallet
                // "200", this is the branch whose controls are shown.
                if (Pareson.wallet.toInt() >= cart_total.toInt()) {
                    walletTxt.visibility = View.VISIBLE
                    walletdtl.visibility = View.VISIBLE
                    pay_wallet.visibility = View.VISIBLE
                } else {
                    walletTxt.visibility = View.VISIBLE
                    // Replaces the wallet label text so the fallback explains why online payment
                    // is offered.
                    walletTxt.text ="Your Package Download Limit is: ${Pareson.down_limit} And Your Wallet balance is ${Pareson.wallet} So please click below Online Payment Option"
                    pay_online.visibility = View.VISIBLE
                }
            }
        }
        // Listeners are attached to all four buttons, regardless of which one the checks above
        // revealed.
        pay_online.setOnClickListener {
            val gotoPayIntent= Intent(activity,Pay_instamozo::class.java)
            startActivity(gotoPayIntent)
        }

        pay_wallet.setOnClickListener {
            // The queue is obtained with the hosting activity at click time.
            val requestQueue=Pareson.queue(activity)
            val payWithWallet= object : StringRequest(Request.Method.POST, "https://app.payments.example/Pay_with_wallet", Response.Listener {
                // Success is an exact, case-sensitive match on the response body. Any other text,
                // including an empty body, is shown to the user as the error message.
                if(it=="Wallet Payment SuccessFully"){
                    // All three server-side payment routes share this success screen and pass the
                    // same SUCCESSFUL extra.
                    val gotoPay=Intent(activity,Pay_with_free_credit::class.java)
                    gotoPay.putExtra("SUCCESSFUL","SUCCESS")
                    startActivity(gotoPay)

                }
                else{
                    val alertdialog= AlertDialog.Builder(activity)
                    alertdialog.setTitle("Error")
                    alertdialog.setMessage(it)
                    alertdialog.create().show()
                }

            }, Response.ErrorListener {
                // Network and HTTP failures end here. The VolleyError message can be null, which
                // leaves the alert without body text.
                val alertdialog= AlertDialog.Builder(activity)
                alertdialog.setTitle("Error")
                alertdialog.setMessage(it.message)
                alertdialog.create().show()

            }){
                // Volley sends this map as form-encoded fields in the POST body.
                override fun getParams(): MutableMap<String, String> {
                    val params=HashMap<String,String>()
                    params["email"]=email
                    params["total"]=cart_total
                    return params
                }
            }
            requestQueue.add(payWithWallet)
        }

        pay_freeCredit.setOnClickListener {

            val requestQueue= Pareson.queue(activity)
            val paywithCredit=object : StringRequest(Request.Method.POST,"https://app.payments.example/Pay_free_credit", Response.Listener {
                // Uses the same exact-match rule as the wallet call, with its own success string.
                if(it=="Credit Payment SuccessFully"){
                    val gotoPay=Intent(activity,Pay_with_free_credit::class.java)
                    gotoPay.putExtra("SUCCESSFUL","SUCCESS")
                    startActivity(gotoPay)

                }
                else{
                    val alertdialog= AlertDialog.Builder(activity)
                    alertdialog.setTitle("Error")
                    alertdialog.setMessage(it)
                    alertdialog.create().show()
                }
            }, Response.ErrorListener {
                val alertdialog= AlertDialog.Builder(activity)
                alertdialog.setTitle("Error")
                alertdialog.setMessage(it.message)
                alertdialog.create().show()
            }){
                override fun getParams(): MutableMap<String, String> {
                    val params=HashMap<String,String>()
                    params["email"]=email
                    params["total"]=cart_total
                    return params
                }
            }
            requestQueue.add(paywithCredit)
        }

        pay_pacage.setOnClickListener {

            val requestQueue=Pareson.queue(activity)
            // Differs from the other two calls by also sending the item count, which the package
            // check above compared against down_limit.
            val payWithpackage=object : StringRequest(Request.Method.POST, "https://app.payments.example/Pay_WithPackage", Response.Listener {
                if(it=="Package Payment SuccessFully"){
                    val gotoPay=Intent(activity,Pay_with_free_credit::class.java)
                    gotoPay.putExtra("SUCCESSFUL","SUCCESS")
                    startActivity(gotoPay)

                }
                else{
                    val alertdialog= AlertDialog.Builder(activity)
                    alertdialog.setTitle("Error")
                    alertdialog.setMessage(it.toString())
                    alertdialog.create().show()
                }
            }, Response.ErrorListener {
                val alertdialog= AlertDialog.Builder(activity)
                alertdialog.setTitle("Error")
                alertdialog.setMessage(it.message)
                alertdialog.create().show()
            }){
                override fun getParams(): MutableMap<String, String> {
                    val params=HashMap<String,String>()
                    params["email"]=email
                    params["total"]=cart_total
                    // The item count as captured at view creation, e.g. "3".
                    params["item"]=cart_item
                    return params
                }
            }
            requestQueue.add(payWithpackage)

        }

        return view
    }
}
