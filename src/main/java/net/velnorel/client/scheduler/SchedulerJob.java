package net.velnorel.client.scheduler;

import java.util.List;

/**
 * Implementations need a public no-argument constructor. VelnorelScheduler schedules every returned
 * pair.
 */
public interface SchedulerJob {

	public abstract List<CronJobContainer> getStartDescriptions();

}
