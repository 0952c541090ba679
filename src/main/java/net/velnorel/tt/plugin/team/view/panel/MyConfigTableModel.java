/*
 * Presents a list of TransferActivity objects as a read-only six-column table: membership icon,
 * admin icon, name, planned effort, performed hours and completion percentage. Each cell is
 * computed from the row's activity on every getValueAt call. Listener registration does nothing
 * and no change events are sent, so a table shows new list contents only once it queries the model
 * again.
 */
package net.velnorel.tt.plugin.team.view.panel;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.velnorel.data.transfer.TransferActivity;
import net.velvolio.ett.util.LanguageStrings;

class MyConfigTableModel implements TableModel{

	private List<TransferActivity> liste = null;
	
	public MyConfigTableModel ( List input ) {
		liste = input;
	}
	
	public void addTableModelListener(TableModelListener l) {
		
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return 6;
	}

	public String getColumnName(int columnIndex) {
		switch ( columnIndex ){
		case 0 : return "";
		case 1 : return "";
		case 2 : return LanguageStrings.ACTIVITY;
		case 3 : return LanguageStrings.PLANED;
		case 4 : return LanguageStrings.PERFORMED;
		case 5 : return LanguageStrings.DEGREE_OF_COMPLETION;
		}
		
		return null;
	}

	public int getRowCount() {
		return liste.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		switch ( columnIndex ){
		// Column -1 is not a visible column; it hands back the raw activity so callers can reach
		// the row object.
		case -1 : return liste.get(rowIndex);
		case 0 : 
			if ( ActivityListPanel.isMember( liste.get(rowIndex) ) ) 
				return new JLabel(new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Check.gif")));
			else
				return new JLabel();
		case 1 : 
			if ( ActivityListPanel.isAdmin( liste.get(rowIndex) ) )
				return new JLabel(new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Edit.gif")));
			else
				return new JLabel();
		case 2 : return "" + liste.get(rowIndex).getName();
		case 3 : return "" + liste.get(rowIndex).getGeplanterAufwand();
		// Total work time divided by 3600, rounded half-up to two places: 5400 gives 1.50.
		case 4 : return "" + new BigDecimal( ((double)liste.get(rowIndex).getTotalWorkTime()) / 3600 ).setScale(2, BigDecimal.ROUND_HALF_UP);
		case 5 : 
			// A planned effort of zero or less gives "0 %" and avoids dividing by zero. Otherwise
			// 7200 work time against 4 planned gives 2 / 4 * 100 = "50 %"; the int cast truncates,
			// so 66.67 shows as 66.
			if ( liste.get(rowIndex).getGeplanterAufwand() > 0  ) {
				double ist = liste.get(rowIndex).getTotalWorkTime() / 3600.0;
				double max = liste.get(rowIndex).getGeplanterAufwand();
				double wert = ist / max * 100;
								
				return "" + (int)wert + " %";			
			}
			else {
				return "0 %";
			}
			
		}
		
		
		
		return "";
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void removeTableModelListener(TableModelListener l) {
		
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		
	}

}
