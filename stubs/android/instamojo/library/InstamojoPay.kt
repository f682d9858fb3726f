/*
 * Stand-in for Instamojo's payment SDK, which no registry here serves. It is a billing service, so
 * it takes no payment: every payment answers unpaid (onFailure). Only a test's own call of
 * payNextWith makes the next payment answer paid, with the ids that the test gives.
 * The answer goes on the main thread to the listener given to start, and to no other payment.
 */
package instamojo.library

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class InstamojoPay : BroadcastReceiver() {
    fun start(activity: Activity, pay: JSONObject, listener: InstapayListener) {
        val ids = nextPayment
        nextPayment = null
        Handler(Looper.getMainLooper()).post {
            if (ids == null) listener.onFailure(UNPAID, "Payment not completed")
            else listener.onSuccess("status=success:orderId=${ids.first}:amount=${pay.optString("amount")}:paymentId=${ids.second}")
        }
    }

    /** The stand-in sends no broadcast: start answers its listener directly. */
    override fun onReceive(context: Context, intent: Intent) {}

    companion object {
        private const val UNPAID = 4
        private var nextPayment: Pair<String, String>? = null

        /** For tests only: the next payment answers paid with this order id and payment id. */
        fun payNextWith(orderId: String, paymentId: String) {
            nextPayment = orderId to paymentId
        }
    }
}
