/*
 * Caches a BillingSPService obtained through a bind and hands it to registered listeners.
 * addListener triggers a notification pass: with a bound service every listener, old and new, gets
 * onBind; otherwise a bind is started, and onServiceConnected runs the same pass once the service
 * is known.
 */
package com.ralsavia.billing.services

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import java.util.ArrayList

class BillingServiceConnector(private val context: Context) {
    interface BindListener {
        fun onBind(billingSPService: BillingSPService)
    }
    private var service: BillingSPService? = null
    private val listeners = ArrayList<BindListener>()
    private val connection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Assumes the binder is the local BillingSPServiceBinder; any other binder throws
            // ClassCastException.
            val serviceBinder = binder as BillingSPServiceBinder
            this@BillingServiceConnector.service = serviceBinder.getService()
            notifyListeners()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    fun addListener(listener: BindListener) {
        listeners.add(listener)
        notifyListeners()
    }

    private fun notifyListeners() {
        val boundService = service
        if (boundService != null) {
            for (listener in listeners) {
                listener.onBind(boundService)
            }
        } else {
            // Each call made while unbound starts another bind request.
            bindToService()
        }
    }

    private fun bindToService() {
        BillingSPService.bind(context,connection)
    }

    fun unbind() {
        context.unbindService(connection)
    }
}
