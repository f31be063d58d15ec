package com.pritanor.android.smartechappinbox.views.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment

class SMTInboxActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.smt_inbox_activity)
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) addInBoxFragment()
    }

    /**
     * Each call adds a new fragment tagged "InBox"; onCreate calls it only on a first start.
     */
    private fun addInBoxFragment() {
        try {
            val newInBoxFragment = SMTInboxFragment()
            // commitAllowingStateLoss lets the add go through even after state is saved; any
            // exception from the transaction is only logged, so the activity opens without the
            // list.
            supportFragmentManager.beginTransaction().add(R.id.inbox_fragment_container, newInBoxFragment, "InBox")
                .commitAllowingStateLoss()
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }
}
