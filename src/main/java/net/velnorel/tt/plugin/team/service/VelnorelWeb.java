/*
 * Holds the single web-service client for the team plugin, built from stored properties against
 * the URL from the system property service.context plus /service.
 */
package net.velnorel.tt.plugin.team.service;

import java.io.IOException;

import net.velnorel.VelnorelWebClient;
import net.velnorel.client.data.model.Property;
import net.velnorel.data.transfer.TransferUser;

public class VelnorelWeb {

	/**
	 * Created eagerly when the class loads, so the constructor reads the stored properties on
	 * first use of VelnorelWeb.
	 */
	private static VelnorelWeb instance = new VelnorelWeb();
	private VelnorelWebClient webClient = null;
	
	private String serviceURL = System.getProperty("service.context" , "http://localhost:8085") + "/service";
	
	
	private VelnorelWeb() {
		// A stored user name logs in by name. Otherwise the numeric user ID is used and, if the
		// team is active, the current user's email is fetched and saved as Team.UserName, so later
		// starts take the name branch.
		if (Property.find("Team.UserName").getValue() != null) {
			webClient = new VelnorelWebClient(serviceURL, Property.find("Team.UserName").getValue(), Property.find("Team.UserPassword").getValue());
		}else {
			webClient = new VelnorelWebClient(serviceURL, Property.find("Team.UserID").getValueAsLong(), Property.find("Team.UserPassword").getValue());
			try {
				if (isTeamActive()) {

					webClient.getAllUser();
					TransferUser usr = webClient.getCurrentUser();
					new Property("Team.UserName", usr.getEmail()).save();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}

	public static VelnorelWeb getInstance() {
		return instance;
	}
	
	
	public VelnorelWebClient getWebClient() {
		return webClient;
	}
	
	
	public boolean isTeamActive() {
		// No stored user ID means inactive regardless of the flag; otherwise the
		// TeamPlugin.isActive property decides, with true passed as its default.
		if ( Property.find("Team.UserID").getValue() == null ) {
			return false;
		}
		return Property.find("TeamPlugin.isActive" , true).getValueAsBoolean();
	}

}
