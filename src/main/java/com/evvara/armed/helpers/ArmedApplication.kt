/*
 * Sets up process-wide state when the app starts. onCreate stores the Application in instance,
 * which backs the static context getter, and installs a default Armenian serif font for inflated
 * views through ViewPump and Calligraphy. It then initialises the Volley helper and registers a
 * network callback. The callback keeps Variables.isNetworkConnected in step with the set of live
 * networks, so other code can read connectivity from one flag. Order matters: instance must be set
 * before startNetworkCallback, because that method reads context with !!.
 */
package com.evvara.armed.helpers

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import com.evvara.armed.R
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import kotlin.properties.Delegates

class ArmedApplication : Application() {
    object Variables {
        var isNetworkConnected by Delegates.observable(false) { property, oldValue, newValue ->
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/NotoSerifArmenian-VariableFont_wdth,wght.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )
        VolleyRequestHelper.initVolley(this)
        startNetworkCallback()
    }

    fun startNetworkCallback() {
        val connectivityManager: ConnectivityManager = context!!.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val request = NetworkRequest.Builder().build()
        // The request has no filters, so any network counts, and the flag stays true while at
        // least one network is still up.
        connectivityManager.registerNetworkCallback(
            request,
            object : ConnectivityManager.NetworkCallback() {
                // A HashSet ignores a repeated onAvailable for the same network, so a single
                // onLost is enough to drop it again.
                private val networks = HashSet<Network>()

                override fun onAvailable(network: Network) {
                    networks.add(network)
                    Variables.isNetworkConnected = true
                }

                override fun onLost(network: Network) {
                    networks.remove(network)
                    Variables.isNetworkConnected = networks.isNotEmpty()
                }
            })
    }

    companion object {
        /**
         * This stays null until onCreate runs, so context is null before then and any !! on it
         * would throw.
         */
        private var instance: ArmedApplication? = null
        @JvmStatic
        val context: Context?
            get() {
                return instance
            }
    }
}
