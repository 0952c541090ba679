/*
 * Exports either a Swing table's model or the leaf entries of a TimeEntryModel tree to a
 * semicolon-separated text file. Each line puts a semicolon after every field, and the platform
 * line separator ends each line. Each save method first appends ".csv" when the chosen name lacks
 * it, then writes a header line and the rows. Any exception is logged instead of thrown. The two
 * tree exports both fill their row list through addLastEntry from the base class and differ only
 * in the order of their first two columns.
 */
package net.velnorel.client.api.util;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import net.velnorel.client.gui.model.TimeEntryModel;

import org.apache.commons.logging.LogFactory;

public class CSVFileWriterWithFilter extends FileWriterWithFilter {

	@Override
	public String getDescription() {
		return "csv";
	}

	@Override
	public String getExtension() {
		return ".csv";
	}

	@Override
	public void saveTableModel(JTable tab, File file)  {
		File saveFile = file;
		try {
			// A name not ending in ".csv" gets it appended, so "report" becomes "report.csv" and
			// "report.txt" becomes "report.txt.csv".
			if(!file.getName().endsWith(getExtension())){
				saveFile = new File( file.getAbsolutePath() + getExtension());
			}
			FileWriter wr = new FileWriter(saveFile);
			int sp = tab.getColumnCount();
			// Every header ends with a semicolon, so three columns A, B and C give the line
			// "A;B;C;".
			for(int i=0;i < sp;i++)	{
				wr.write(tab.getModel().getColumnName(i));
				wr.write(";");
			}
			wr.write(System.getProperty("line.separator"));
			// Headers and rows are read from the table model, so sorting, filtering or moving
			// columns in the view does not change what is written or its order.
			int count = tab.getModel().getRowCount();
			for(int i=0;i<count;i++)			{
				for(int y=0;y<sp;y++)		{
					String w="";
					// Cells must hold a String or null; null is written as an empty field, and any
					// other type makes the cast throw so the export ends in the catch below.
					if(tab.getModel().getValueAt(i,y)!=null)
						w = (String)tab.getModel().getValueAt(i,y);
					// A field holding the separator, a quote or a line break is quoted, its quotes doubled.
					if(w.matches("(?s).*[;\"\r\n].*"))
						w = "\"" + w.replace("\"", "\"\"") + "\"";
					wr.write(w);
					wr.write(";");
				}
				wr.write(System.getProperty("line.separator"));
			}
			wr.close();
		} catch (Exception e) {
			// Failures are only logged with an empty message, so the caller gets no sign that the
			// save did not finish.
			LogFactory.getLog(CSVFileWriterWithFilter.class).error("",e);
		}
	}

	@Override
	public void saveTeamTableModel(TimeEntryModel table, File file)
	{
		File saveFile = file;
		try {
			if(!file.getName().endsWith(getExtension())){
				saveFile = new File( file.getAbsolutePath() + getExtension());
			}
			FileWriter wr = new FileWriter(saveFile);
			wr.write("Activity;Name;Dauer;Prozent;");
			wr.write(System.getProperty("line.separator"));
			List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
			// The list receives only the tree's leaf entries, depth-first in child order; a root
			// without children leaves just the header line.
			this.addLastEntry(table, liste);
			for(TimeEntryModel timeEntryModel : liste){
						// These fields are written without the quoting that saveTableModel
						// applies.
						wr.write(timeEntryModel.getCat());
						wr.write(";");
						wr.write(timeEntryModel.getEntry().getActivity().getName());
						wr.write(";");
						wr.write(""+timeEntryModel.getDauer() );
						wr.write(";");
						wr.write(""+timeEntryModel.getProzent() );
						wr.write(";");
						wr.write(System.getProperty("line.separator"));
			}
			wr.close();
		} catch (Exception e) {
			LogFactory.getLog(CSVFileWriterWithFilter.class).error("",e);
		}

	}


@Override
	public void saveTeamTableModelByUser(TimeEntryModel table, File file) {
		File saveFile = file;
		try {
			if(!file.getName().endsWith(getExtension())){
				saveFile = new File( file.getAbsolutePath() + getExtension());
			}
			FileWriter wr = new FileWriter(saveFile);
			wr.write("Name;Activity;Dauer;Prozent;");
			wr.write(System.getProperty("line.separator"));
			List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
			// Same leaves as saveTeamTableModel, but each line starts with the activity name and
			// then the getCat value.
			this.addLastEntry(table, liste);
			for(TimeEntryModel timeEntryModel : liste){
						wr.write(timeEntryModel.getEntry().getActivity().getName());
						wr.write(";");
						wr.write(timeEntryModel.getCat());
						wr.write(";");
						wr.write(""+timeEntryModel.getDauer() );
						wr.write(";");
						wr.write(""+timeEntryModel.getProzent() );
						wr.write(";");
						wr.write(System.getProperty("line.separator"));
			}
			wr.close();
		} catch (Exception e) {
			LogFactory.getLog(CSVFileWriterWithFilter.class).error("",e);
		}
	}

}
