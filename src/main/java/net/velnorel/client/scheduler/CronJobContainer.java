package net.velnorel.client.scheduler;

import org.quartz.JobDetail;
import org.quartz.Trigger;

/**
 * Pairs one Quartz job detail with the trigger that schedules it.
 */
public class CronJobContainer {
	
	private Trigger trigger = null;
	private JobDetail detail = null;
	
	public CronJobContainer(Trigger tr,JobDetail dt) {
		trigger = tr;
		detail = dt;
	}

	public Trigger getTrigger() {
		return trigger;
	}
	
	public JobDetail getDetail() {
		return detail;
	}
	

}
