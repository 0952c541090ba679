/*
 * Pairs a Quartz Trigger with the JobDetail it fires, so a SchedulerJob can hand both to the
 * scheduler together.
 */
package net.velnorel.client.scheduler;

import org.quartz.JobDetail;
import org.quartz.Trigger;

public class CronJobContainer {
	
	private Trigger trigger = null;
	private JobDetail detail = null;
	
	public CronJobContainer(Trigger trigger,JobDetail detail) {
		this.trigger = trigger;
		this.detail = detail;
	}

	public Trigger getTrigger() {
		return trigger;
	}
	
	public JobDetail getDetail() {
		return detail;
	}
	

}
