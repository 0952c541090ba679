/*
 * Starts one shared Quartz scheduler when the class loads. On init() it creates an instance of
 * each SchedulerJob class and schedules every trigger and detail pair that instance returns. In
 * webstart modes the class names come from a fixed list; otherwise they come from a classpath scan
 * filtered to names containing cron.
 */
package net.velnorel.client.scheduler;

import java.util.Iterator;
import java.util.List;

import net.velnorel.client.util.ClassFinder;
import net.velnorel.client.util.WebstartHelper;
import net.velvolio.ett.util.ConfigManager;

import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class VelnorelScheduler {

	private static SchedulerFactory schedFact = new StdSchedulerFactory();
	private static Scheduler sched = null;

	static {
		try {
			sched = schedFact.getScheduler();
			sched.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		List<String> classNames;
		if (ConfigManager.isWebstartTeamMode() || ConfigManager.isWebstartMode()) {
			classNames = WebstartHelper.getCronClasses();
		} else {
			classNames = ClassFinder.findFileFromDisk(SchedulerJob.class, ".*.cron.*"); //$NON-NLS-1$
		}
		Iterator<String> it = classNames.iterator();
		while (it.hasNext()) {
			String className = it.next();
			// A failure in one class, such as a failed load or cast or a failed scheduleJob, is
			// printed and skips that class's remaining pairs; the other classes are still
			// scheduled.
			try {
				SchedulerJob schedulerJob = (SchedulerJob) Class.forName(className).newInstance();
				Iterator<CronJobContainer> it2 = schedulerJob.getStartDescriptions().iterator();
				while (it2.hasNext()) {
					CronJobContainer description = it2.next();
					sched.scheduleJob(description.getDetail(), description.getTrigger());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
