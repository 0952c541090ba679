/*
 * Periodically probes the team web service and keeps the JVM-wide system property Team.Online in
 * step with the result. The scheduler asks getStartDescriptions for triggers, then Quartz calls
 * execute each minute. execute does a plain URL read and, when the team plugin is active, a
 * current-user call; any throwable from either counts as offline. Only a change of state acts:
 * going online reloads the navigator and runs a sync, and going offline reloads the navigator.
 */
package net.velnorel.tt.plugin.team.cron;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velnorel.client.scheduler.CronJobContainer;
import net.velnorel.client.scheduler.SchedulerJob;
import net.velnorel.tt.plugin.team.SynchronizeHelper;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.gui.view.ApplFrame;
import net.velvolio.ett.plugin.PluginManager;
import net.velvolio.ett.util.ConfigManager;

import org.apache.commons.logging.LogFactory;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SimpleTrigger;
import org.quartz.StatefulJob;
import org.quartz.TriggerUtils;

/**
 * As a StatefulJob, Quartz will not run two executions of this job detail at once, so a slow probe
 * cannot overlap the next minute's tick.
 */
public class CheckOnlineJob implements StatefulJob,SchedulerJob {


	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		try {
			URL url = new URL(VelnorelWeb.getInstance().getWebClient().getServiceURL());

		    // Get a connection to the URL
			URLConnection conn = url.openConnection();

		    InputStream stream = conn.getInputStream();  
		    stream.close();
		    
			if(PluginManager.getInstance().isTeamActive())
				VelnorelWeb.getInstance().getWebClient().getCurrentUser();
			
			// A missing property counts as offline here, so the first successful probe while the
			// property is still unset reloads and syncs.
			if(System.getProperty("Team.Online", "false").equalsIgnoreCase("false")){
				System.setProperty("Team.Online", "true");
				ApplFrame.getInstance().reloadNavigator();		
				
				SynchronizeHelper.sync();
			}
		} catch (Throwable e) {
			LogFactory.getLog(getClass()).info("Offline");
			// Here a missing property is not treated as online, so a failure before any success
			// changes nothing.
			if("True".equalsIgnoreCase(System.getProperty("Team.Online"))) {
				System.setProperty("Team.Online", "false");
				ApplFrame.getInstance().reloadNavigator();	
			}
		}
	}

	@Override
	public List<CronJobContainer> getStartDescriptions() {
		List<CronJobContainer> retVal = new ArrayList<CronJobContainer>();
		try {
			
			if(ConfigManager.isWebstartTeamMode() && !ConfigManager.isPortableMode()){
				JobDetail jobDetail = new JobDetail("CheckOnlineJob", null, CheckOnlineJob.class);
				SimpleTrigger trigger = (SimpleTrigger)TriggerUtils.makeMinutelyTrigger(1);
		
				Calendar cal = Calendar.getInstance();
				trigger.setStartTime(cal.getTime()); 
				trigger.setName("CheckOnlineJob");
				retVal.add(new CronJobContainer(trigger, jobDetail));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

}
