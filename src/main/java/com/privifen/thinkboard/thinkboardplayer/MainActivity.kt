/*
 * Sets up the app's main screen: stores file and setting managers in the shared AppCommons
 * instance, inflates the layout, and ties the toolbar, drawer and navigation view to one
 * navigation controller. The managers get the application context, not this activity. The same
 * controller and appBarConfiguration serve onCreate and up-navigation, so both must name the same
 * host. The policy button opens an external URL, and setGestureDrawerLock only works once onCreate
 * has set binding.
 */
package com.privifen.thinkboard.thinkboardplayer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.navigation.NavigationView
import com.privifen.thinkboard.thinkboardplayer.databinding.ActivityMainBinding
import com.privifen.thinkboard.thinkboardplayer.model.AppCommons
import com.privifen.thinkboard.thinkboardplayer.model.TBFileManager
import com.privifen.thinkboard.thinkboardplayer.model.TBSettingManager

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appCommons = AppCommons.getInstance()
        appCommons.tbfManager = TBFileManager(applicationContext)
        appCommons.tbsManager = TBSettingManager(applicationContext)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appBarMain.toolbar)
        setTitle(R.string.app_filer)

        val drawerLayout: DrawerLayout = binding.drawerLayout
        val navView: NavigationView = binding.navView
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // navigateURL is declared below, but property initializers run during construction, so it
        // already exists when onCreate runs.
        binding.navPolicy.setOnClickListener(navigateURL)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_settings, R.id.nav_information
            ), drawerLayout
        )
        // With three top-level destinations, the toolbar shows the drawer icon on those screens
        // and an up arrow on all other screens.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
    }

    // Opens the policy page URL in an external app
    private val navigateURL = View.OnClickListener {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(getString(R.string.nav_policy_url))
        // If no installed app handles ACTION_VIEW for this URL, startActivity throws
        // ActivityNotFoundException, and the catch shows a toast instead of crashing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.toast_urlhandle_null, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // On a top-level destination this opens the drawer, elsewhere it pops the back stack;
        // super runs only if the controller handled neither.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * True keeps the drawer closed and blocks swipe opening; false restores both. Calling this
     * before onCreate throws because binding is still uninitialized.
     */
    fun setGestureDrawerLock(islock: Boolean) = binding.drawerLayout.setDrawerLockMode(if (islock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)

}
