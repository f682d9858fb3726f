/*
 * Starts an Instamojo payment for the cart total as soon as the screen opens, then reports the
 * result to the server. onCreate reads buyer details from the "myPrefs" preferences and passes
 * them to callInstamojoPay, which registers the library's receiver, builds the order JSON and
 * starts the payment with the listener from initListener. On success the listener parses the order
 * and transaction ids, posts them through Pareson.queue, and reveals the success views only if the
 * server sends back the exact success text. On failure it writes the reason into the status views.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import instamojo.library.InstamojoPay
import instamojo.library.InstapayListener

import org.json.JSONException
import org.json.JSONObject

class Pay_instamozo : AppCompatActivity() {
    /**
     * Assigned only in initListener, so initListener must run before pay.start, or reading it
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var listener: InstapayListener

    /**
     * Preference file name and keys for the buyer's saved details; they must match the keys those
     * details are stored under.
     */
    private  var myPreferences = "myPrefs"
    private var EMPTY = ""
    private var PHONE_NUMBER = "phoneNumber"
    private var FNAME="name"
    private var LNAME="lname"
    private var EMAIL="email"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_instamozo)

        val sharedPre = getSharedPreferences(myPreferences, Context.MODE_PRIVATE)
       var  email = sharedPre.getString(EMAIL, EMPTY)
        val phoneNum=sharedPre.getString(PHONE_NUMBER,EMPTY)
        val amount=Pareson.cart_total
        val purpose="SAMPLESHOP APP DESIGN"



        // Built as first name, a space, then last name, so "first" and "last" give "first last".
        var name=sharedPre.getString(FNAME,EMPTY)
        name+=" "
        name+=sharedPre.getString(LNAME,EMPTY)

        callInstamojoPay( email, phoneNum,amount , purpose ,name )

        // This button is made visible only in the server's success branch below.
        findViewById<Button>(R.id.suc_btn_designDownload).setOnClickListener {
            startActivity(Intent(this, My_Download::class.java))
        }

    }



     private  fun callInstamojoPay( email:String,  phone:String,
                             amount:String,  purpose:String,                            buyername:String) {
        val pay=InstamojoPay()

        val filter =IntentFilter("ai.devsupport.instamojo")

        // Registering before pay.start lets the library's receiver get broadcasts with this action
        // once the payment flow begins.
        registerReceiver(pay,filter)

        val jsonObject = JSONObject()
        // A JSONException is only logged, and the payment still starts with whatever keys were
        // added before it.
        try {
            jsonObject.put("email", email)
            jsonObject.put("phone", phone)
            jsonObject.put("purpose", purpose)
            jsonObject.put("amount", amount)
            jsonObject.put("name", buyername)
            jsonObject.put("send_sms", true)
            jsonObject.put("send_email", true)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        initListener()
        pay.start(this, jsonObject, listener)
    }

    private  fun initListener() {
        listener = object :InstapayListener {

            override fun onSuccess(response: String) {
                Toast.makeText(applicationContext,response,Toast.LENGTH_LONG).show()
                // fields are separated by ':', each value follows its '='
                val parts=response.split(":")
                // Keeps the text after the first '=' of the second field, so "orderId=X" yields
                // "X". If there is no '=', indexOf gives -1 and the whole field is kept. Fewer
                // than four fields make parts[1] or parts[3] throw.
                var orderId=parts[1].substring(parts[1].indexOf("=")+1)
                findViewById<TextView>(R.id.insta_order_id).setText(orderId)
                var tranjId=parts[3].substring(parts[3].indexOf("=")+1)
                findViewById<TextView>(R.id.inst_TrangId).setText(tranjId)

                // Volley runs these callbacks on the main thread, which is why they can change
                // views directly.
                val stringRequest: StringRequest = object : StringRequest(Method.POST,"https://app.shop.example/Orders",
                    Response.Listener<String> { response ->
                        try {
                            // Only this exact body counts as success and shows the ids and
                            // download button. Any other body is shown unchanged in a dialog.
                            if(response.equals("Payment SuccessFully"))
                            {
                                findViewById<TextView>(R.id.pay_text_difult).visibility=View.GONE
                                findViewById<TextView>(R.id.pay_suc_1).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.pay_suc_2).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.pay_suc_3).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.pay_suc_4).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.insta_order_id).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.inst_TrangId).visibility=View.VISIBLE
                                findViewById<Button>(R.id.suc_btn_designDownload).visibility=View.VISIBLE
                            }else{
                                findViewById<TextView>(R.id.pay_text_difult).visibility=View.GONE
                                val builder =AlertDialog.Builder(this@Pay_instamozo)
                                builder.setTitle("Message")
                                builder.setMessage(response)
                                builder.create().show()
                            }
                        }catch (e:Exception){
                            val builder =AlertDialog.Builder(this@Pay_instamozo)
                            builder.setTitle("Message")
                            builder.setMessage(e.message+"e error")
                            builder.create().show()
                        }
                    }, Response.ErrorListener { error ->
                        val builder =AlertDialog.Builder(this@Pay_instamozo)
                        builder.setTitle("Message")
                        builder.setMessage(error.message)
                        builder.create().show()
                    }) {
                    // Sent as the POST form body. The ids come from the parsed response, and the
                    // email comes from Pareson.email rather than the preference value used for the
                    // payment.
                    override fun getParams(): MutableMap<String, String> {
                        val params: MutableMap<String, String> = HashMap()
                        //here we pass params
                        params["payment_id"] = tranjId
                        params["payment_request_id"] = orderId
                        params["email"] = Pareson.email

                        return params
                    }
                    }
                Pareson.queue(this@Pay_instamozo).add(stringRequest)
            }

            // Leaves visibility unchanged and only rewrites the status text and message view.
            override fun onFailure(code: Int, reason: String) {
                Toast.makeText(applicationContext, "Failed: $reason", Toast.LENGTH_LONG).show()
                findViewById<TextView>(R.id.pay_text_difult).setText("Payment Process File ")
                findViewById<TextView>(R.id.pay_file_msg).setText(reason)

            }
        }
    }

    /**
     * Does not call super, so back opens Home on top instead of finishing this screen.
     */
    override fun onBackPressed() {
        val intent= Intent(this,Home::class.java)
        startActivity(intent)
    }
}
