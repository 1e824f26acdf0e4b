/*
 * Shows a screen with one in-app purchase. A button starts the billing flow for a single product
 * id. This fragment is registered as the BillingManager's listener, and when purchases update it
 * marks the user premium and thanks them with a toast. The manager is built in onCreate, used from
 * the click subscription set up in onActivityCreated, and destroyed in onDestroy.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.content.ContentValues
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.request.BillingManager
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

class CoffeeFragment : ReactiveFragment(), BillingManager.BillingUpdatesListener {
    lateinit var billingManager: BillingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clearing first leaves exactly one Android adapter on the shared Logger, so a recreated
        // fragment does not log each line twice.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
        super.onCreate(savedInstanceState)
        supportActivity.supportActionBar?.title = "Buy me a Coffee"
        // Built before the button is wired in onActivityCreated, so the lateinit field is set
        // before any click. This fragment receives the callbacks.
        billingManager = BillingManager(activity, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This requires onCreateView to have returned a view. A null inflater makes it throw. The
        // subscription is kept in dispBag.
        view!!.findViewById<AppCompatButton>(R.id.buy_me_coffee_button)
                .clickListener()
                .observable
                .subscribe {
                    billingManager.initiatePurchaseFlow(BUY_COFFEE_ID, BillingClient.SkuType.INAPP)
                }
                .bag(dispBag)
    }

    override fun onBillingClientSetupFinished() {
        Log.d(ContentValues.TAG, "Billing Client Setup Finished")
    }

    /**
     * Purchases whose sku differs from BUY_COFFEE_ID are ignored, and an empty list does nothing.
     * A list that holds the coffee sku twice calls makePremium and shows the toast twice.
     * activity!! throws if the fragment is detached when the update arrives.
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        purchases.forEach { item ->
            when(item.sku) {
                BUY_COFFEE_ID -> {
                    DataProvider.makePremium(activity!!)
                    ToastUI(activity!!, "Thank you for your support, you are awesome!! Ads should be disabled now", Toast.LENGTH_LONG)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater?.inflate(R.layout.coffe_content, container, false)

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the one manager this instance made in onCreate.
        billingManager.destroy()
    }

    companion object {
        const val BUY_COFFEE_ID = "4530"
    }
}
