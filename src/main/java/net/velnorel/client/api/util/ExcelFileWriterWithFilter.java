/*
 * Writes the same three kinds of export as the CSV writer into an Excel .xls workbook through jxl.
 * The workbook has one sheet named "Erfassung", with a header in row 0 and data from row 1 on.
 * Each method appends ".xls" when it is missing, deletes any existing file of that name, and
 * builds every cell as a text Label. It then writes and closes the workbook, logging exceptions
 * instead of throwing them. The tree exports take the leaf entries from addLastEntry and differ
 * only in the order of their first two columns.
 */
package net.velnorel.client.api.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import net.velnorel.client.gui.model.TimeEntryModel;

import org.apache.commons.logging.LogFactory;

/**
 * Klasse zm schreiben der Daten in eine Excel Datei
 */
public class ExcelFileWriterWithFilter extends FileWriterWithFilter {

	@Override
	public String getDescription() {
		return "Micrososft Excel";
	}

	@Override
	public String getExtension() {
		return ".xls";
	}

	/**
	 * Sichert das übergeben Model nach exel
	 *
	 */
	@Override
	public void saveTableModel(JTable table, File file){
		try{
			if(!file.getName().endsWith(getExtension()))
				file = new File( file.getAbsolutePath() + getExtension());
			// The old file is removed before jxl creates the new workbook at the same path.
			if(file.exists())
				file.delete();
			TableModel model = table.getModel();
			WritableWorkbook book = Workbook.createWorkbook(file);
			WritableSheet sheet = book.createSheet("Erfassung", 0);
			int rowCount = model.getRowCount();
			int colCount = model.getColumnCount();
			Label label = null;
			for(int i=0;i<colCount;i++){
				// Row 0 holds the headers from the table model, as the values below are. jxl's
				// Label takes the column first, then the row.
				label = new Label(i, 0, model.getColumnName(i));
				sheet.addCell(label);
			}
			for(int i=0;i<rowCount;i++)	{
				for(int y=0;y<colCount;y++)	{
					// Model row i lands on sheet row i+1, below the header; each cell must hold a
					// String, as the cast throws otherwise and the catch ends the export.
					label = new Label(y, i+1, (String)model.getValueAt(i, y));
					sheet.addCell(label);
				}
			}
			// Cells exist only in memory until write(), and close() then finishes the file, so the
			// two calls must keep this order.
			book.write();
			book.close();
		}catch(Exception e){
			LogFactory.getLog(ExcelFileWriterWithFilter.class).error("",e);
		}

	}
	/**
	 * Speichert den kompletten TimeentryModel Baum nach office ab
	 */
	@Override
	public void saveTeamTableModel(TimeEntryModel table,File file)
	{
		try{
			if(!file.getName().endsWith(getExtension()))
				file = new File( file.getAbsolutePath()+this.getExtension());
			if(file.exists())
				file.delete();
			WritableWorkbook book = Workbook.createWorkbook(file);
			WritableSheet sheet = book.createSheet("Erfassung", 0);
			sheet.addCell(new Label(0, 0, "Activity"));
			sheet.addCell(new Label(1, 0, "Name"));
			sheet.addCell(new Label(2, 0, "Dauer"));
			sheet.addCell(new Label(3, 0, "Prozent"));
			List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
			// Only leaf entries are collected, depth-first in child order; a root without children
			// yields just the header row.
			this.addLastEntry(table, liste);
			for(int i=0;i<liste.size();i++)	{
				sheet.addCell(new Label(0, i+1, liste.get(i).getCat()));
				sheet.addCell(new Label(1, i+1, liste.get(i).getEntry().getActivity().getName()));
				// Dauer is turned into text by concatenation while Prozent is passed as is, so
				// every cell, numbers included, is stored as a text label rather than a numeric
				// one.
				sheet.addCell(new Label(2, i+1, ""+liste.get(i).getDauer()));
				sheet.addCell(new Label(3, i+1, liste.get(i).getProzent()));
			}
			book.write();
			book.close();
		}catch(Exception e){
			LogFactory.getLog(ExcelFileWriterWithFilter.class).error("",e);
		}
	}

	@Override
	public void saveTeamTableModelByUser(TimeEntryModel table, File file) {
		try{
			if(!file.getName().endsWith(getExtension()))
				file = new File( file.getAbsolutePath()+this.getExtension());
			if(file.exists())
				file.delete();
			WritableWorkbook book = Workbook.createWorkbook(file);
			WritableSheet sheet = book.createSheet("Erfassung", 0);
			sheet.addCell(new Label(0, 0, "Name"));
			sheet.addCell(new Label(1, 0, "Activity"));
			sheet.addCell(new Label(2, 0, "Dauer"));
			sheet.addCell(new Label(3, 0, "Prozent"));
			List<TimeEntryModel> liste = new ArrayList<TimeEntryModel>();
			this.addLastEntry(table, liste);
			for(int i=0;i<liste.size();i++)	{
				// Same cells as saveTeamTableModel with columns 0 and 1 swapped: the activity name
				// comes first, then the getCat value.
				sheet.addCell(new Label(0, i+1, liste.get(i).getEntry().getActivity().getName()));
				sheet.addCell(new Label(1, i+1, liste.get(i).getCat()));
				sheet.addCell(new Label(2, i+1, ""+liste.get(i).getDauer()));
				sheet.addCell(new Label(3, i+1, liste.get(i).getProzent()));
			}
			book.write();
			// The workbook is closed only on success; on an exception the catch below just logs
			// it.
			book.close();
		}catch(Exception e){
			LogFactory.getLog(ExcelFileWriterWithFilter.class).error("",e);
		}

	}

}
