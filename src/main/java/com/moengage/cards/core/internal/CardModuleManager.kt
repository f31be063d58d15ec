package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.cards.core.internal.repository.local.DatabaseMigrationHandler
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.database.DbAdapter

/**
 * The core's entry into the cards module: it is told when the app opens and goes to the background,
 * and has the cards moved when an instance's database is migrated to an encrypted one.
 */
internal object CardModuleManager {

    /**
     * The controller is made on first use, so this call or onAppBackground may create it.
     */
    fun onAppOpen(context: Context, sdkInstance: SdkInstance) {
        CardInstanceProvider.getControllerForInstance(sdkInstance).onAppOpen(context)
    }

    fun onAppBackground(context: Context, sdkInstance: SdkInstance) {
        CardInstanceProvider.getControllerForInstance(sdkInstance).onAppBackground(context)
    }

    /**
     * migrate() runs directly on the calling thread, unlike the app open and background work,
     * which the controller queues on the task handler.
     */
    fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        DatabaseMigrationHandler(
            context, unencryptedSdkInstance, encryptedSdkInstance, unencryptedDbAdapter, encryptedDbAdapter
        ).migrate()
    }
}
