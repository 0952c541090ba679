package net.velnorel.client.api.util;

import java.io.File;
import java.util.List;

import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import net.velnorel.client.gui.model.TimeEntryModel;

/**
 * Basisklasse für eine Filewriter Klasse. Es wird hier die FileFilter Klasse um speicher Features erweitert
 *
 */
public abstract class FileWriterWithFilter extends FileFilter  {

	@Override
	public boolean accept(File pathname) {
		// Matching is by exact, case-sensitive suffix, so "a.CSV" does not pass the ".csv" filter.
		if(pathname.getName().endsWith(this.getExtension()))
			return true;
		// Directories always pass, so the file chooser can still navigate into them.
		if(pathname.isDirectory())
			return true;
		return false;
	}

	/**
	 * Speichert das übergeben JTablemodel nach der funktion des gegebenen FileWriters
	 *
	 */
	public abstract void saveTableModel(JTable table, File file);

	public abstract String getExtension();

	public abstract void saveTeamTableModel(TimeEntryModel table, File file);

	public abstract void saveTeamTableModelByUser(TimeEntryModel table, File file);


	/** Sammelt rekursiv alle Blatt-Einträge des Baums in der Liste */
	protected  void addLastEntry(TimeEntryModel model, List<TimeEntryModel> liste)
	{
		// The node passed in is never added itself, so a model without children yields an empty
		// list.
		List<TimeEntryModel> childs = model.getChildren();
		for(TimeEntryModel timeEntryModel : childs){
			// Recursing before moving on keeps leaves in depth-first order.
			if(timeEntryModel.hasChildren())
				this.addLastEntry(timeEntryModel, liste);
			else
				liste.add(timeEntryModel);
		}
	}

}
