/*
 * Shows and edits the signed-in user's profile. On creation it copies any profile saved under
 * "myPrefs" into the shared Pareson fields. It then puts each non-empty field into its EditText
 * and shows Pareson.userId as the referral ID. The update button posts the seven edited fields,
 * plus the current Pareson.email as oldEmail, to the server. Only an exact success string makes it
 * write the new values to the preferences and to Pareson and restart the screen; any other reply,
 * a network error or a blank field shows an error dialog instead.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class My_Account : AppCompatActivity() {
    /**
     * EMPTY is the default for every preference read, so a missing key reads as "" and counts as
     * no stored value.
     */
    private val EMPTY: String = ""
    private val ERROR_INPUT_EMPTY: String = "Please fill all fields"
    private val SAVED: String = "Saved!"
    private val myPreferences:String = "myPrefs"
    private val USERID = "userId"
    private val REFID="refId"
    private val PASS=""
     /**
      * These fields hold preference key names, not profile values; onCreate reads with the same
      * keys that the success branch writes with.
      */
     var FNAME: String = "name"
     var LNAME = "lname"
     var PHONE_NUMBER = "phoneNumber"
     var EMAIL: String = "email"
     var CITY ="city"
     var STATE ="state"
     var COUNTRY="country"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my__account)

            // Restore the stored profile into Pareson when a user is saved
            val sharedPreferences = getSharedPreferences(myPreferences, Context.MODE_PRIVATE)
            // A stored email is the only trigger for the restore; without one, Pareson keeps
            // whatever values it already held.
            if(sharedPreferences.getString(EMAIL, EMPTY)!=EMPTY){
                val email = sharedPreferences.getString(EMAIL, EMPTY)
                val fname = sharedPreferences.getString(FNAME, EMPTY)
                val lname = sharedPreferences.getString(LNAME, EMPTY)
                val mob = sharedPreferences.getString(PHONE_NUMBER, EMPTY)
                val city = sharedPreferences.getString(CITY, EMPTY)
                val state = sharedPreferences.getString(STATE, EMPTY)
                val country = sharedPreferences.getString(COUNTRY, EMPTY)
                val userId = sharedPreferences.getString(USERID, EMPTY)
                val refId = sharedPreferences.getString(REFID, EMPTY)
                Pareson.email=email!!
                Pareson.fname=fname!!
                Pareson.lname=lname!!
                Pareson.mob=mob!!
                Pareson.city=city!!
                Pareson.state=state!!
                Pareson.country=country!!
                Pareson.userId=userId!!
                Pareson.refId=refId!!

            }


        this.title = "MY Account"
        // The referral label shows Pareson.userId, which this screen only reads from preferences
        // and never changes on update.
        val myRefId=findViewById<TextView>(R.id.myRefId)
        myRefId.setText("My Referral ID: "+Pareson.userId)
        // Each EditText is filled only when its Pareson value is non-empty, so an empty value
        // leaves the layout's own text in place.
        if(Pareson.fname!="") {
            val myFname = findViewById<EditText>(R.id.my_ac_fname)
            myFname.setText(Pareson.fname)
        }
        if(Pareson.lname!=""){
            val myLname=findViewById<EditText>(R.id.my_ac_lname)
            myLname.setText(Pareson.lname)
        }
        if(Pareson.email!="")
        {
            val myEmail=findViewById<EditText>(R.id.my_ac_email)
            myEmail.setText(Pareson.email)
        }
        if(Pareson.mob!="")
        {
            val myMob=findViewById<EditText>(R.id.my_ac_mob)
            myMob.setText(Pareson.mob)
        }
        if(Pareson.city!="")
        {
            val myCity=findViewById<EditText>(R.id.my_ac_city)
            myCity.setText(Pareson.city)
        }
        if(Pareson.state!="")
        {
             val myState=findViewById<EditText>(R.id.my_ac_state)
            myState.setText(Pareson.state)
        }
        if(Pareson.country!="")
        {
            val myCountry=findViewById<EditText>(R.id.my_ac_country)
            myCountry.setText(Pareson.country)
        }

        val Update_Btn=findViewById<AppCompatButton>(R.id.my_ac_btn_Update)
        Update_Btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The fields are read at click time, so the values sent are whatever the user
                // typed since onCreate.
                val emailE=findViewById<EditText>(R.id.my_ac_email)
                val email=emailE.text.toString()

                var fnameE=findViewById<EditText>(R.id.my_ac_fname)
                var fname=fnameE.text.toString()

                val lnameE=findViewById<EditText>(R.id.my_ac_lname)
                var lname=lnameE.text.toString()

                val mobE=findViewById<EditText>(R.id.my_ac_mob)
                var mob=mobE.text.toString()

                val cityE=findViewById<EditText>(R.id.my_ac_city)
                var city=cityE.text.toString()

                val stateE=findViewById<EditText>(R.id.my_ac_state)
                var state=stateE.text.toString()

                val countryE=findViewById<EditText>(R.id.my_ac_country)
                var country=countryE.text.toString()
                // All seven values must be non-empty, for example a blank city skips the request
                // and goes to the else dialog; a field holding only a space still passes, since
                // only the exact empty string is rejected.
                if(email!="" &&fname!=""&&lname!=""&&mob!=""&&city!=""&&state!=""&&country!="") {
                    val url="https://app.shop.example/Update_user"
                    // The POST goes through the queue returned by Pareson.queue for this activity.
                    val queue=Pareson.queue(this@My_Account)
                    val request=object :StringRequest(Method.POST,url, Response.Listener<String>{ response ->
                        if(response=="User Details Update SuccessFully!") {
                            // This is the preferences instance obtained in onCreate; userId and
                            // refId are not rewritten, so they keep their stored values, and apply
                            // writes to disk in the background.
                            val editor = sharedPreferences.edit()
                            editor.putString(this@My_Account.FNAME, fname)
                            editor.putString(LNAME,lname)
                            editor.putString(EMAIL, email)
                            editor.putString(PHONE_NUMBER, mob)
                            editor.putString(CITY, city)
                            editor.putString(STATE, state)
                            editor.putString(COUNTRY, country)
                            editor.apply()

                            // Pareson is set to the same values just written to preferences,
                            // keeping the two in step.
                            Pareson.email=email
                            Pareson.fname=fname
                            Pareson.lname=lname
                            Pareson.mob=mob
                            Pareson.city=city
                            Pareson.state=state
                            Pareson.country=country
                            Toast.makeText(this@My_Account,"User Details update SuccessFully!..",Toast.LENGTH_LONG).show()
                            // Finishing and restarting this activity reruns onCreate, which
                            // reloads the form from the newly stored values.
                            val intent = Intent(this@My_Account,My_Account::class.java)
                            this@My_Account.finish()
                            startActivity(intent)
                        }
                        else{
                            val builder=AlertDialog.Builder(this@My_Account)
                            builder.setTitle("Error")
                            builder.setMessage(response)
                            builder.create().show()
                        }
                    }, Response.ErrorListener {err->
                        val builder=AlertDialog.Builder(this@My_Account)
                        builder.setTitle("Error")
                        builder.setMessage(err.message)
                        builder.create().show()
                    }){
                        // Volley calls getParams when it encodes the POST body, before the
                        // response listener runs, so "oldEmail" carries the email Pareson held
                        // before this update while "email" carries the new one.
                        override fun getParams(): MutableMap<String, String> {
                             val param=HashMap<String,String>()
                             param.put("oldEmail",Pareson.email)
                             param.put("fname",fname)
                             param.put("lname",lname)
                             param.put("email",email)
                             param.put("mob",mob)
                             param.put("city",city)
                             param.put("state",state)
                             param.put("country",country)
                             return param
                        }

                    }
                    queue.add(request)
                }
                else{
                    val builder=AlertDialog.Builder(this@My_Account)
                    builder.setTitle("Error")
                    builder.setMessage("Please fill all the details And than press UPDATE button")
                    builder.create().show()
                }

            }

        })

        // Cancel closes the screen without saving, so typed edits are discarded.
        val cancel_Btn=findViewById<AppCompatButton>(R.id.my_ac_btn_cancel)
        cancel_Btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@My_Account.finish()
            }

        })
    }
}
