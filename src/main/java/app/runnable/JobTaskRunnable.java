/*
 * Holds a target and a second argument, kind, and runs one of three deferred calls by action code.
 * Action 0 hands a URL string to a FullscreenWebviewActivity, action 1 ends a
 * JobInfoSchedulerService job, and other values run a wrapped Runnable with an error listener.
 */
package app.runnable;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.bralanor.pgwebview.ui.FullscreenWebviewActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import vi.m_2$a;

public final class JobTaskRunnable implements Runnable {
   public final int action;
   public final Object kind;
   public final Object target;

   public JobTaskRunnable(Object target, Object kind, int action) {
      this.action = action;
      this.target = target;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         FullscreenWebviewActivity.handleUrl((FullscreenWebviewActivity)this.target, (String)this.kind);
         return;
      case 1:
         JobService service = (JobInfoSchedulerService)this.target;
         JobParameters params = (JobParameters)this.kind;
         int unused = JobInfoSchedulerService.a;
         // Passing false tells JobService that the finished job needs no rescheduling.
         service.jobFinished(params, false);
         return;
      default:
         Runnable task = (Runnable)this.target;
         vi.m_2.b_2 listener = (vi.m_2.b_2)this.kind;

         // An exception from the task goes to the listener first and is then rethrown, so the
         // caller still sees the failure.
         try {
            task.run();
            return;
         } catch (Exception e) {
            ((m_2$a)listener).a(e);
            throw e;
         }
      }
   }
}
