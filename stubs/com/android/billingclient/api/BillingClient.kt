// Stand-in for the Play billing library, which is not served here. Setup succeeds and every
// purchase flow answers unpaid (the user cancelled). Only grantPurchase, which a test calls on its
// own, lets a purchase through, and only disconnect, likewise, drops the connection.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    annotation class SkuType {
        companion object {
            const val INAPP = "inapp"
        }
    }

    annotation class BillingResponse {
        companion object {
            const val OK = 0
            const val USER_CANCELED = 1
            const val ITEM_UNAVAILABLE = 4
        }
    }

    class Builder(private val context: Context) {
        private lateinit var listener: PurchasesUpdatedListener

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun build(): BillingClient = BillingClient(listener)
    }

    private val owned = ArrayList<Purchase>()

    var isReady = false
        private set

    private var stateListener: BillingClientStateListener? = null

    /**
     * Reports setup as OK before returning. The library instead binds to the Play service and
     * calls back later.
     */
    fun startConnection(listener: BillingClientStateListener) {
        stateListener = listener
        isReady = true
        listener.onBillingSetupFinished(BillingResponse.OK)
    }

    fun endConnection() {
        isReady = false
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        return BillingResponse.USER_CANCELED
    }

    fun queryPurchases(@SkuType skuType: String): Purchase.PurchasesResult =
            Purchase.PurchasesResult(BillingResponse.OK, owned.toList())

    /**
     * Always answers ITEM_UNAVAILABLE with no details, whatever skus are asked. The library
     * reports details for the skus the store knows.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResponse.ITEM_UNAVAILABLE)
    }

    /**
     * For tests only: the store takes the payment for sku and reports it as a purchase.
     */
    fun grantPurchase(sku: String) {
        owned.add(Purchase(sku))
        listener.onPurchasesUpdated(BillingResponse.OK, listOf(Purchase(sku)))
    }

    /**
     * For tests only: the billing service drops the connection.
     */
    fun disconnect() {
        isReady = false
        stateListener?.onBillingServiceDisconnected()
    }

    companion object {
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

/**
 * Carries only the sku. The library's Purchase also holds the purchase token, order id and the
 * store's JSON.
 */
class Purchase(val sku: String) {
    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>)
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int)
}

class BillingFlowParams private constructor(val sku: String?, val type: String?) {
    class Builder {
        private var sku: String? = null
        private var type: String? = null
        fun setSku(sku: String): Builder = apply { this.sku = sku }
        fun setType(type: String): Builder = apply { this.type = type }
        fun build(): BillingFlowParams = BillingFlowParams(sku, type)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}

class SkuDetailsParams private constructor(val skus: List<String>, val type: String?) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type: String? = null
        fun setSkusList(skus: List<String>): Builder = apply { this.skus = skus }
        fun setType(type: String): Builder = apply { this.type = type }
        fun build(): SkuDetailsParams = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
