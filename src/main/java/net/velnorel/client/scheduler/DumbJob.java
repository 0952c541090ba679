/*
 * A Quartz job that, when run, deletes its own job from the scheduler that runs it, found by the
 * executing detail's name and group; scheduler errors are only printed.
 */
package net.velnorel.client.scheduler;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class DumbJob implements Job {

	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		Scheduler sched;
		try {
			sched = arg0.getScheduler();
			sched.deleteJob(arg0.getJobDetail().getName(), arg0.getJobDetail().getGroup());
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

}
