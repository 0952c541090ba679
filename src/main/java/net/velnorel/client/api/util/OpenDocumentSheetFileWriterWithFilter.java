/*
 * Saves tables as OpenDocument spreadsheets with jOpenDocument. Each method turns its data into a
 * Swing TableModel, passes it to SpreadSheet.createEmpty and saves the result under a name ending
 * in ".ods". A JTable is exported through its model directly. A TimeEntryModel tree is first
 * flattened to its leaf entries by addLastEntry, then copied into a DefaultTableModel under a
 * fixed four-column header. Exceptions from creating and saving the sheet are logged, not thrown.
 */
package net.velnorel.client.api.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.velnorel.client.gui.model.TimeEntryModel;

import org.apache.commons.logging.LogFactory;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

/**
 * Klasse zm speichern einer Datei im OpenDocument Spreadsheet format
 * @see FileWriterWithFilter
 */
public class OpenDocumentSheetFileWriterWithFilter extends
		FileWriterWithFilter {

	@Override
	public String getDescription() {
		return "OpenDocument Spreadsheet";
	}

	@Override
	public String getExtension() {
		return ".ods";
	}

	/**
	 * Speichert das übergeben Model im OpenOffice Sheet Format
	 */
	@Override
	public void saveTableModel(JTable table, File file) {
		try{
			// ".ods" is appended only when missing, so "plan" becomes "plan.ods" while "plan.ods"
			// stays as it is.
			if(!file.getName().endsWith(this.getExtension()))
				file = new File( file.getAbsolutePath() + this.getExtension());
			TableModel model = table.getModel();
			// The sheet is built from the table model rather than the view, so sorting or moving
			// columns in the JTable does not change the output.
			SpreadSheet sp = SpreadSheet.createEmpty(model);
			sp.saveAs(file);
		}catch(Exception e){
			LogFactory.getLog(OpenDocumentSheetFileWriterWithFilter.class).error("",e);
		}
	}

	/**
	 * Speichert den TimeEntryModel Baum im Sheet Format
	 */
	@Override
	public void saveTeamTableModel(TimeEntryModel table, File file) {
		Vector<String> header = new Vector<String>();
		header.add("Name");
		header.add("Activity");
		header.add("Dauer");
		header.add("Prozent");
		List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
		// The rows are built outside the try, so an exception while reading the tree reaches the
		// caller instead of being logged.
		this.addLastEntry(table, liste);
		Vector<Vector> data = new Vector<Vector>();
		for(int i=0;i<liste.size();i++){
			Vector<String> row = new Vector<String>();
			// Each leaf gives one row of four strings in header order: activity name, getCat
			// value, Dauer as text and Prozent.
			row.add(liste.get(i).getEntry().getActivity().getName());
			row.add(liste.get(i).getCat());
			row.add(""+liste.get(i).getDauer());
			row.add(liste.get(i).getProzent());
			data.add(row);
		}
		// DefaultTableModel takes the row vectors and the header vector, giving one model row per
		// leaf under the four column names.
		TableModel model = new DefaultTableModel(data, header);
		try{
			if(!file.getName().endsWith(this.getExtension()))
				file = new File( file.getAbsolutePath() + this.getExtension());
			SpreadSheet sp = SpreadSheet.createEmpty(model);
			sp.saveAs(file);
		}catch(Exception e){
			LogFactory.getLog(OpenDocumentSheetFileWriterWithFilter.class).error("",e);
		}
	}

	@Override
	public void saveTeamTableModelByUser(TimeEntryModel table, File file) {
		Vector<String> header = new Vector<String>();
		header.add("Activity");
		header.add("Name");
		header.add("Dauer");
		header.add("Prozent");
		List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
		this.addLastEntry(table, liste);
		Vector<Vector> data = new Vector<Vector>();
		for(int i=0;i<liste.size();i++){
			Vector<String> row = new Vector<String>();
			// Here the getCat value comes first and the activity name second, the reverse of
			// saveTeamTableModel.
			row.add(liste.get(i).getCat());
			row.add(liste.get(i).getEntry().getActivity().getName());
			row.add(""+liste.get(i).getDauer());
			row.add(liste.get(i).getProzent());
			data.add(row);
		}
		TableModel model = new DefaultTableModel(data, header);
		try{
			if(!file.getName().endsWith(this.getExtension()))
				file = new File( file.getAbsolutePath() + this.getExtension());
			SpreadSheet sp = SpreadSheet.createEmpty(model);
			sp.saveAs(file);
		}catch(Exception e){
			LogFactory.getLog(OpenDocumentSheetFileWriterWithFilter.class).error("",e);
		}
	}

}
