/*
 * Handles taps in the drawer's navigation view. Two entries open external pages, and the rest map
 * to a NavigationDrawerItems value stored in itemSelected, which starts at POKEDEX and which the
 * activity observes to swap fragments. Every tap closes the drawer first.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.MenuItem

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty

class NavigationDrawerListener(val activity: NavigationDrawerActivity) : NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Shared selection state: it is written here and by the activity's back and options handlers,
	 * and read by the activity's subscription.
	 */
	val itemSelected: MutableProperty<NavigationDrawerItems> = MutableProperty(NavigationDrawerItems.POKEDEX)

	/**
	 * Every path returns false, so the NavigationView does not mark the tapped entry as selected.
	 */
	override fun onNavigationItemSelected(item: MenuItem): Boolean {
		// Handle navigation view item clicks here.
		activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
		if (item.itemId == R.id.nav_drawer_twitter) {
			openTwitter()
			return false
		}
		if (item.itemId == R.id.nav_drawer_rate) {
			openPlayStore()
			return false
		}
		val value = idForItem(item.itemId)
		if (value != null) {
			// Writes only on a change, so tapping the entry already shown makes no write and gives
			// the activity's subscriber nothing new to act on.
			if (itemSelected.value != value) {
				itemSelected.value = value
			}
		}
		return false
	}

	/**
	 * Unmatched ids, including the two external-link entries, yield null and leave the selection
	 * unchanged.
	 */
	private fun idForItem(id: Int): NavigationDrawerItems? = when (id) {
		R.id.nav_drawer_moves -> NavigationDrawerItems.MOVES
		R.id.nav_drawer_pokedex -> NavigationDrawerItems.POKEDEX
		R.id.nav_drawer_iv -> NavigationDrawerItems.IVCALCULATOR
		R.id.nav_drawer_cauldron -> NavigationDrawerItems.CAULDRON
		R.id.nav_drawer_coffee -> NavigationDrawerItems.COFFE
		else -> null
	}

	private fun openTwitter() {
		// getPackageInfo throws when the app is not installed, which sends control to the catch
		// and opens the web address instead; any other exception from the first start also ends up
		// there.
		try {
			activity.packageManager.getPackageInfo("com.twitter.android", 0)
			ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleapp")).apply {
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}, null)
		} catch (e: Exception) {
			ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp")), null)
		}
	}

	private fun openPlayStore() {
		val appPackageName = activity.packageName
		// Tries the store's market scheme first and falls back to the web address only when no
		// activity can handle that scheme.
		try {
			ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")), null)
		} catch (anfe: ActivityNotFoundException) {
			ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")), null)
		}
	}
}
