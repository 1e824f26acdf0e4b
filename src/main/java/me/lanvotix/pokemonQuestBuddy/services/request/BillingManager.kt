/*
 * Wraps a Play Billing client for one activity: it connects on construction, reports setup and
 * purchases to a BillingUpdatesListener, and runs purchase flows, SKU detail queries and purchase
 * queries. Each request goes through executeServiceRequest, which runs it at once when isConnected
 * is true and otherwise opens a connection first and runs it after a successful setup. The
 * purchases list is shared: live updates append to it, inventory queries clear and refill it, and
 * the listener receives the whole list each time. Failed connections are retried a bounded number
 * of times before a toast is shown.
 */
package me.lanvotix.pokemonQuestBuddy.services.request

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI

class BillingManager(
        private val activity: Activity,
        private val listener: BillingUpdatesListener
) : PurchasesUpdatedListener {

    /**
     * Assigned in init before the first connection attempt, and read by every request lambda.
     */
    internal lateinit var billingClient: BillingClient

    /**
     * Purchases collected so far and handed to the listener; only onQueryPurchasesFinished clears
     * it.
     */
    private val purchases: MutableList<Purchase> = ArrayList()

    /**
     * Set true after an OK setup response, and decides whether requests run at once or reconnect
     * first.
     */
    private var isConnected: Boolean = false

    /**
     * Holds the last setup response code, or -1 until the first setup callback arrives.
     */
    var billingClientResponseCode: Int = BILLING_MANAGER_NOT_INITIALIZED
        private set

    val context: Context
        get() = activity

    init {
        billingClient = BillingClient.newBuilder(activity).setListener(this).build()
        // After the first successful setup the listener is told first, then purchases are queried;
        // that query runs at once because isConnected has just been set.
        startServiceConnection { listener.onBillingClientSetupFinished();queryPurchases() }
    }

    /**
     * Callback from Billing Client with the list of the purchases for the user
     * @param resultCode
     * @param purchases
     */
    override fun onPurchasesUpdated(resultCode: Int, purchases: List<Purchase>?) {
        when (resultCode) {
            BillingClient.BillingResponse.OK -> {
                // New purchases are appended to those already held, so the listener also receives
                // the earlier ones.
                for (purchase in purchases!!) {
                    this.purchases.add(purchase)
                }
                listener.onPurchasesUpdated(this.purchases)
            }
            else -> {
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: $resultCode")
                ToastUI(activity, "There was a problem retrieving your purchase, please try again in a few moments", Toast.LENGTH_LONG)
            }
        }

    }

    /**
     * Start a purchase flow
     * @param skuId product id
     * @param billingType subscription or product
     */
    fun initiatePurchaseFlow(skuId: String, @BillingClient.SkuType billingType: String) {

        val purchaseFlowRequest: () -> Unit = {

            Log.d(TAG, "Launching in-app purchase flow.")
            val purchaseParams = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build()
            billingClient.launchBillingFlow(activity, purchaseParams)
        }

        executeServiceRequest(purchaseFlowRequest)

    }

    /**
     * Clean resources
     */
    fun destroy() {
        Log.d(TAG, "Destroying the manager.")
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onPurchasesUpdated(purchases: List<Purchase>)
    }

    /**
     * Query sku details
     * @param itemType subscription or product
     * @param skuList product ids
     * @param listener callback with the sku details
     */
    fun querySkuDetailsAsync(@BillingClient.SkuType itemType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {

        val querySkuDetailsRequest = {
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList).setType(itemType).build()
            billingClient.querySkuDetailsAsync(skuDetailsParams,
                    listener)
        }
        executeServiceRequest(querySkuDetailsRequest)
    }

    private fun onQueryPurchasesFinished(result: PurchasesResult) {
        // Quit on a bad result code
        if (result.responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "Billing client was null or result code (${result.responseCode}) was bad - quitting")
            return
        }

        Log.d(TAG, "Query inventory was successful.")

        // The list is emptied before the queried purchases go through onPurchasesUpdated, so the
        // listener gets exactly the queried set and not an appended one.
        this.purchases.clear()
        onPurchasesUpdated(BillingClient.BillingResponse.OK, result.purchasesList)
    }

    fun queryPurchases() {
        val queryToExecute = {
            val time = System.currentTimeMillis()
            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            Log.i(TAG, "Querying purchases elapsed time: ${System.currentTimeMillis() - time}ms")
            onQueryPurchasesFinished(purchasesResult)
        }

        executeServiceRequest(queryToExecute)
    }

    fun startServiceConnection(executeOnSuccess: () -> Unit) {

        billingClient.startConnection(object : BillingClientStateListener {
            // Counts disconnects for this connection attempt only, because each call to
            // startServiceConnection creates a new listener that starts at zero.
            var tries = 0
            override fun onBillingSetupFinished(@BillingClient.BillingResponse billingResponseCode: Int) {
                Log.d(TAG, "Setup finished. Response code: $billingResponseCode")

                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    isConnected = true
                    executeOnSuccess()
                }
                else {
                    // A non-OK setup is handled like a disconnect, so it uses up one retry.
                    onBillingServiceDisconnected()
                }

                // Recorded only after executeOnSuccess has run, so code inside that callback still
                // sees the previous code.
                this@BillingManager.billingClientResponseCode = billingResponseCode
            }

            override fun onBillingServiceDisconnected() {
                tries++

                if (tries < 10) {
                    billingClient.startConnection(this)
                }
                else {
                    isConnected = false
                    ToastUI(activity, "There was a problem connecting to Google Billing Services, please try again in a few moments", Toast.LENGTH_LONG)
                }
            }
        })

    }

    private fun executeServiceRequest(runnable: () -> Unit) {
        if (isConnected) {
            runnable()
        }
        else {
            // Not connected: connect first and run the request once the setup succeeds.
            startServiceConnection(runnable)
        }
    }

    companion object {
        private val TAG = "BillingManager"
        val BILLING_MANAGER_NOT_INITIALIZED = -1
    }

}
