/*
 * Supplies the fixed class-name lists used in webstart modes in place of classpath scanning:
 * plugin classes for ClassFinder and cron job classes for VelnorelScheduler. Each call builds a
 * new list.
 */
package net.velnorel.client.util;

import java.util.ArrayList;
import java.util.List;

import net.velnorel.tt.plugin.team.TeamPlugin;
import net.velnorel.tt.plugin.team.cron.CheckOnlineJob;
import net.velnorel.tt.plugin.team.cron.OnlineTransferJob;
import net.velvolio.ett.plugin.impl.export.ExportPlugin;

public class WebstartHelper {

	public static List<String> getPluginClasses() {
		List<String> retVal = new ArrayList<String>();
		retVal.add(ExportPlugin.class.getName());
		retVal.add(TeamPlugin.class.getName());
		return retVal;
	}

	public static List<String> getCronClasses() {
		List<String> retVal = new ArrayList<String>();
		retVal.add(OnlineTransferJob.class.getName());
		retVal.add(CheckOnlineJob.class.getName());
		return retVal;
	}
}
