/*
 * Schedules SynchronizeHelper.sync to run repeatedly while the team plugin is active and the
 * application is not in portable mode; otherwise getStartDescriptions returns an empty list and
 * nothing is scheduled.
 */
package net.velnorel.tt.plugin.team.cron;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velnorel.client.scheduler.CronJobContainer;
import net.velnorel.client.scheduler.SchedulerJob;
import net.velnorel.tt.plugin.team.SynchronizeHelper;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.util.ConfigManager;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;
import org.quartz.StatefulJob;
import org.quartz.TriggerUtils;

public class OnlineTransferJob implements StatefulJob, SchedulerJob {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		SynchronizeHelper.sync();
	}

	public List<CronJobContainer> getStartDescriptions() {
		List<CronJobContainer> retVal = new ArrayList<CronJobContainer>();
		if(PluginManager.getInstance().isTeamActive()) {
			try {
				if(!ConfigManager.isPortableMode()){
					JobDetail jobDetail = new JobDetail("OnlineTransferJob", null, OnlineTransferJob.class);
					SimpleTrigger trigger = (SimpleTrigger)TriggerUtils.makeMinutelyTrigger(90);

					Calendar cal = Calendar.getInstance();
					// The first run comes 15 minutes after scheduling and then every 90 minutes:
					// scheduled at minute 0, it runs at 15, 105, 195 and so on.
					cal.add(Calendar.MINUTE, 15);
					trigger.setStartTime(cal.getTime());
					trigger.setName("OnlineTransferJob");
					retVal.add(new CronJobContainer(trigger, jobDetail));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}
}
