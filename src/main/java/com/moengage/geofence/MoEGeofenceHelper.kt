package com.moengage.geofence

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.SdkInstance
import com.moengage.geofence.internal.GeofenceInstanceProvider
import com.moengage.geofence.internal.GeofenceModuleManager
import com.moengage.geofence.listener.OnGeofenceHitListener

/**
 * This is the entry point into Geofence module
 * Use this helper class to add and remove listener
 * to receive Geofence hit callbacks
 */
class MoEGeofenceHelper private constructor() {
    /**
     * Readable within the module but only assignable inside this class; no code here ever assigns
     * it, so it stays null.
     */
    internal var appId: String? = null
        private set

    /**
     * Add a [OnGeofenceHitListener] listener to receive geofence hit callbacks
     * @param listener
     */
    fun addListener(listener: OnGeofenceHitListener) {
        // Does nothing if no default SDK instance exists yet, so a listener added before SDK setup
        // is silently dropped.
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        addListener(sdkInstance, listener)
    }

    /**
     * Remove a [OnGeofenceHitListener] listener to stop listening to geofence hit callbacks
     * @param listener
     */
    fun removeListener(listener: OnGeofenceHitListener) {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        removeListener(sdkInstance, listener)
    }

    /**
     * This is the entry point into Geofence
     * Call this method with an application [Context] to start monitoring for Geofences
     * @param context
     * @param appId
     */
    @JvmOverloads
    fun startGeofenceMonitoring(context: Context, appId: String? = null) {
        // A null appId is passed straight through for the SDK lookup to resolve; if no instance
        // matches, monitoring is not started and nothing is reported.
        val sdkInstance = SdkInstanceManager.getSdkInstance(appId) ?: return
        GeofenceModuleManager.getInstance().onStartGeofenceMonitoring(context, sdkInstance)
    }

    /**
     * Call this method to stop monitoring Geofences
     * @param context
     * @param appId
     */
    @JvmOverloads
    fun stopGeofenceMonitoring(context: Context, appId: String? = null) {
        val sdkInstance = SdkInstanceManager.getSdkInstance(appId) ?: return
        GeofenceModuleManager.getInstance().onStopGeofenceMonitoring(context, sdkInstance)
    }

    /**
     * Add a [OnGeofenceHitListener] listener to receive geofence hit callbacks for an application id
     * @param appId
     * @param listener
     */
    fun addListener(appId: String, listener: OnGeofenceHitListener) {
        // Unknown app ids return quietly without registering the listener.
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        addListener(sdkInstance, listener)
    }

    /**
     * Remove a [OnGeofenceHitListener] listener to stop listening to geofence hit callbacks for an application id
     * @param appId
     * @param listener
     */
    fun removeListener(appId: String, listener: OnGeofenceHitListener) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        removeListener(sdkInstance, listener)
    }

    /**
     * Listeners are kept per SDK instance, so one registered for one app id never hears hits from
     * another.
     */
    private fun addListener(sdkInstance: SdkInstance, listener: OnGeofenceHitListener) {
        GeofenceInstanceProvider.getCacheForInstance(sdkInstance).listeners.add(listener)
    }

    private fun removeListener(sdkInstance: SdkInstance, listener: OnGeofenceHitListener) {
        // Removal relies on the listener's equality, so the same object that was added must be
        // passed in.
        GeofenceInstanceProvider.getCacheForInstance(sdkInstance).listeners.remove(listener)
    }

    companion object {
        private var instance: MoEGeofenceHelper? = null

        /**
         * MoEGeofenceHelper is a singleton object
         */
        @JvmStatic
        fun getInstance(): MoEGeofenceHelper {
            // Locking on the class makes creation happen at most once even when several threads
            // call this together.
            synchronized(MoEGeofenceHelper::class.java) {
                if (instance == null) {
                    instance = MoEGeofenceHelper()
                }
                return instance as MoEGeofenceHelper
            }
        }
    }
}
