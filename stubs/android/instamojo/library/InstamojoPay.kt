/*
 * Stand-in for Instamojo's payment SDK, which no registry here serves. It is a billing service, so
 * it takes no payment: every payment answers unpaid (onFailure). Only a test's own call of
 * payNextWith makes the next payment answer paid, with the ids that the test gives.
 * The result comes back to this receiver (which the app registers for the SDK's broadcast) alone.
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
    private var listener: InstapayListener? = null

    fun start(activity: Activity, pay: JSONObject, listener: InstapayListener) {
        this.listener = listener
        val result = Intent(ACTION)
        val ids = nextPayment
        nextPayment = null
        if (ids == null) {
            result.putExtra("code", UNPAID).putExtra("response", "Payment not completed")
        } else {
            result.putExtra("code", PAID).putExtra("response",
                "status=success:orderId=${ids.first}:amount=${pay.optString("amount")}:paymentId=${ids.second}")
        }
        Handler(Looper.getMainLooper()).post { onReceive(activity, result) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val listener = listener ?: return
        val response = intent.getStringExtra("response") ?: ""
        val code = intent.getIntExtra("code", UNPAID)
        if (code == PAID) listener.onSuccess(response) else listener.onFailure(code, response)
    }

    companion object {
        private const val ACTION = "ai.devsupport.instamojo"
        private const val PAID = 0
        private const val UNPAID = 4
        private var nextPayment: Pair<String, String>? = null

        /** For tests only: the next payment answers paid with this order id and payment id. */
        fun payNextWith(orderId: String, paymentId: String) {
            nextPayment = orderId to paymentId
        }
    }
}
