// Stand-in for the com.moengage.core SDK (not served by any registry): runs an instance's
// background work one task at a time, in submission order.
package com.moengage.core.internal.executor

import com.moengage.core.internal.logger.Logger
import java.util.concurrent.Executors

class Job(val tag: String, val isBlocking: Boolean, val action: () -> Unit)

class TaskHandler(private val logger: Logger) {
    private val executor = Executors.newSingleThreadExecutor()

    private val runningBlockingJobs = mutableSetOf<String>()

    /**
     * Runs the job's action in the background; a blocking job is dropped (false) while another job
     * with its tag is still waiting or running.
     */
    fun execute(job: Job): Boolean {
        if (job.isBlocking && !synchronized(runningBlockingJobs) { runningBlockingJobs.add(job.tag) }) return false
        submitRunnable {
            try {
                job.action()
            } finally {
                if (job.isBlocking) synchronized(runningBlockingJobs) { runningBlockingJobs.remove(job.tag) }
            }
        }
        return true
    }

    fun submitRunnable(runnable: Runnable) {
        executor.submit {
            try {
                runnable.run()
            } catch (t: Throwable) {
                logger.log(1, t) { "TaskHandler submitRunnable() : " }
            }
        }
    }
}
