package net.velnorel.tt.plugin.team.view.model.table;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.velnorel.data.transfer.TransferUser;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Read-only model over a list of TransferUser; the password is never shown. Listeners are never
 * stored, so no change events are ever fired.
 */
public class UserTableModel implements TableModel {

	private List<TransferUser> liste = null;

	public UserTableModel(List<TransferUser> input) {
		liste = input;
	}

	public void addTableModelListener(TableModelListener l) {

	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return 5;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0 : return LanguageStrings.getText("team.Name");
		case 1 : return LanguageStrings.getText("team.Firstname");
		case 2 : return LanguageStrings.getText("team.Username");
		case 3 : return LanguageStrings.getText("team.PhoneNumer");
		case 4 : return LanguageStrings.getText("team.Admin");
		}

		return null;
	}

	public int getRowCount() {
		return liste.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		// Column -1 is not a visible column; it returns the raw row object.
		case -1 : return liste.get(rowIndex);
		case 0 : return liste.get(rowIndex).getName();
		case 1 : return liste.get(rowIndex).getVorname();
		case 2 : return liste.get(rowIndex).getEmail();
		case 3 : return liste.get(rowIndex).getTelefon();
		// Admins get the check icon label, the others an empty label.
		case 4 :
			if (liste.get(rowIndex).getIsAdmin())
				return new JLabel(new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Check.gif")));
			else
				return new JLabel();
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
