package my.calberen

import com.pritanor.android.smartechappinbox.SmartechAppInbox
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabase
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseWrapper
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * A device starts the app in a new process; Robolectric starts a new application for each test in
 * the same JVM. Before each start, this clears the app inbox module's singletons, which would
 * otherwise keep the previous test's application and database.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        listOf(SmartechAppInbox::class.java to "instance", SMTAppInboxDatabaseService::class.java to "INSTANCE",
            SMTAppInboxDatabase::class.java to "INSTANCE", SMTAppInboxDatabase::class.java to "mDb",
            SMTAppInboxDatabaseWrapper::class.java to "INSTANCE").forEach { (owner, field) ->
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}
