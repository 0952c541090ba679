/*
 * A plugin whose menu depends on the Team.Online property, the stored Team.UserID property and the
 * web client's current user. When not online it offers no entries, and when online without a user
 * ID it offers only registration. Otherwise it offers activity, reporting and user-data panels,
 * plus user administration for admins. initialize() blocks until another thread sets Team.Online
 * to true, and the plugin is supported only in webstart team mode.
 */
package net.velnorel.tt.plugin.team;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Property;
import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.RegistrierenPanel;
import net.velnorel.tt.plugin.team.view.UserPanel;
import net.velnorel.tt.plugin.team.view.panel.ActivityListPanel;
import net.velnorel.tt.plugin.team.view.panel.EditCurrentUserPanel;
import net.velnorel.tt.plugin.team.view.reporting.TeamProjectTreePanel;
import net.velnorel.tt.plugin.team.view.reporting.TeamProjectTreePanelByUser;
import net.velvolio.ett.plugin.api.ITTMenueNode;
import net.velvolio.ett.plugin.api.IttPlugin;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class TeamPlugin extends IttPlugin {

	@Override
	public String getDescription() {
		return "Das TeamPlugin"; //$NON-NLS-1$
	}

	@Override
	public List<ITTMenueNode> getMenueEntries() {
		ArrayList<ITTMenueNode> retVal = new ArrayList<ITTMenueNode>();
		// The comparison ignores case, so true, TRUE or True all enable the menu; an unset
		// property gives an empty list.
		if ("True".equalsIgnoreCase(System.getProperty("Team.Online"))) { //$NON-NLS-1$ //$NON-NLS-2$
			// Only the property's value is tested for null, so Property.find must return an object
			// here; a null result would throw.
			if (Property.find("Team.UserID").getValue() == null) { //$NON-NLS-1$
				retVal.add(new ITTMenueNode() {

					public boolean isPossible() {
						return true;
					}

					public String getLabel() {
						return "Registrieren"; //$NON-NLS-1$
					}

					public Icon getIcon() {
						return null;
					}

					public JPanel getActionPanel() {
						return new RegistrierenPanel();
					}
				});
			} else {
				// Activity Auswahl
				retVal.add(new ITTMenueNode() {

					// Each node is enabled only while the web client returns a current user; an
					// IOException counts as no user.
					public boolean isPossible() {
						TransferUser currentUser = null;
						try {
							currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
						} catch (IOException e) {
						}
						return currentUser != null;
					}

					public String getLabel() {
						return LanguageStrings.ACTIVITIES;
					}

					public Icon getIcon() {
						return null;
					}

					public JPanel getActionPanel() {
						return new ActivityListPanel();
					}
				});
				// Eigene Activitäten
				retVal.add(new ITTMenueNode() {

					public boolean isPossible() {
						TransferUser currentUser = null;
						try {
							currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
						} catch (IOException e) {
						}
						return currentUser != null;
					}

					public String getLabel() {
						return LanguageStrings.ACTIVITIES + " " + LanguageStrings.REPORTING;
					}

					public Icon getIcon() {
						return null;
					}

					public JPanel getActionPanel() {
						return new TeamProjectTreePanel();
					}
				});
				// Alle Activitäten
				retVal.add(new ITTMenueNode() {

					public boolean isPossible() {
						TransferUser currentUser = null;
						try {
							currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
						} catch (IOException e) {
						}
						return currentUser != null;
					}

					public String getLabel() {
						return LanguageStrings.ACTIVITIES + " " + LanguageStrings.REPORTING_BYUSER;
					}

					public Icon getIcon() {
						return null;
					}

					public JPanel getActionPanel() {
						return new TeamProjectTreePanelByUser();
					}
				});
				// UserPanel
				try {
					// The admin check runs once, while the menu is built; any failure here,
					// including a null current user, just leaves the user-admin entry out.
					if (VelnorelWeb.getInstance().getWebClient().getCurrentUser().getIsAdmin()) {
						retVal.add(new ITTMenueNode() {

							public boolean isPossible() {
								TransferUser currentUser = null;
								try {
									currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
								} catch (IOException e) {
								}
								return currentUser != null;
							}

							public String getLabel() {
								return LanguageStrings.getText("team.Users"); //$NON-NLS-1$
							}

							public Icon getIcon() {
								return null;
							}

							public JPanel getActionPanel() {
								return new UserPanel();
							}
						});
					}
				} catch (Exception e) {
				}
				// UserDatenPanel
				retVal.add(new ITTMenueNode() {

					public boolean isPossible() {
						TransferUser currentUser = null;
						try {
							currentUser = VelnorelWeb.getInstance().getWebClient().getCurrentUser();
						} catch (IOException e) {
						}
						return currentUser != null;
					}

					public String getLabel() {
						return LanguageStrings.getText("team.Userdata"); //$NON-NLS-1$
					}

					public Icon getIcon() {
						return null;
					}

					// Returns null when fetching the user fails, so callers get no panel in that
					// case.
					public JPanel getActionPanel() {
						try {
							return new EditCurrentUserPanel(VelnorelWeb.getInstance().getWebClient().getCurrentUser());
						} catch (IOException e) {
							return null;
						}
					}
				});
			}
		}

		return retVal;
	}

	@Override
	public String getName() {
		return "Team"; //$NON-NLS-1$
	}

	@Override
	public int getPluginVersion() {
		return 1;
	}

	@Override
	public void initialize() {
		// Resets Team.Online to False first, then polls every two seconds until another thread
		// sets it to true; the call never returns before that, and interruptions are only printed.
		System.setProperty("Team.Online", "False"); //$NON-NLS-1$ //$NON-NLS-2$
		while (!"True".equalsIgnoreCase(System.getProperty("Team.Online"))) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isPlatformSupported() {
		return ConfigManager.isWebstartTeamMode();
	}

}
