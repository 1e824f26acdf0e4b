/*
 * Base activity for screens with a navigation drawer: it sets up ads, the database, the toolbar
 * and the drawer, then swaps the content fragment whenever the listener's selected item changes.
 * The drawer, the back button and the options menu all write drawerListener.itemSelected, and one
 * subscription reads it and replaces the fragment. setupDrawer and setupDrawerListener must run
 * after setContentView, because they look up views in the inflated layout.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import com.google.android.gms.ads.MobileAds

import io.reactivex.disposables.Disposable

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag

abstract class NavigationDrawerActivity : AppCompatActivity() {

	/**
	 * Holds the subscription made in setupDrawerListener so that onDestroy can dispose it.
	 */
	private val dispBag = mutableListOf<Disposable>()
	/**
	 * The listener is built with this activity but only calls findViewById later, when a drawer
	 * item is tapped.
	 */
	private val drawerListener = NavigationDrawerListener(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		MobileAds.initialize(this, admobKey)
		super.onCreate(savedInstanceState)
		DataProvider.initializaDB(this)
		setContentView(R.layout.navigation_drawer_activity)
		setSupportActionBar(findViewById(R.id.main_toolbar))
		setupDrawer()
		setupDrawerListener()
	}

	/**
	 * Back steps out in order: it first closes an open drawer, then leaves through the default
	 * handling on POKEDEX, and otherwise resets to POKEDEX, which makes the subscription swap the
	 * fragment.
	 */
	override fun onBackPressed() {
		if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
			findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
		}  else if (drawerListener.itemSelected.value == NavigationDrawerItems.POKEDEX) {
			super.onBackPressed()
		} else {
			drawerListener.itemSelected.value = NavigationDrawerItems.POKEDEX
		}
	}

	private fun setupDrawer() {
		val layout = findViewById<DrawerLayout>(R.id.drawer_layout)
		val toggle = ActionBarDrawerToggle(this, layout,
				findViewById(R.id.main_toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		layout.addDrawerListener(toggle)
		toggle.syncState()
		findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(drawerListener)
	}

	private fun setupDrawerListener() {
		// For each new value of itemSelected, it builds that item's fragment, refreshes the
		// options menu and replaces the contents of drawer_fragment_container.
		drawerListener.itemSelected.observable().subscribe {
			val fragment = it.createFragment()
			ActivityCompat.invalidateOptionsMenu(this)
			supportFragmentManager.beginTransaction().replace(R.id.drawer_fragment_container, fragment).commit()
		}.bag(dispBag)
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_main, menu)
		return true
	}

	/**
	 * Any menu item returns to POKEDEX unless that item is already selected, and both branches
	 * report the event as handled.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (drawerListener.itemSelected.value == NavigationDrawerItems.POKEDEX) {
			true
		} else {
			drawerListener.itemSelected.value = NavigationDrawerItems.POKEDEX
			true
		}
	}

	protected abstract fun createFragment(): Fragment

	override fun onDestroy() {
		super.onDestroy()
		// Disposes every stored subscription, then drops the ones now disposed.
		dispBag.forEach { it.dispose() }
		dispBag.removeAll { it.isDisposed }
	}

	companion object {
		val admobKey: String
			get() = "YOUR_ADMOB_APP_ID"
	}
}
