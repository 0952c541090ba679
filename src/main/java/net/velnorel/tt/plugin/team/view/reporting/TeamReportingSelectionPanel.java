/*
 * Lays out a left-aligned row of year, month and week pickers, a search button, and any extra
 * components that the given TeamReportingSelection supplies. Pressing the button, or calling
 * clickSearchButton, hands the three chosen values to that selection's findResults. The year list
 * comes from the web client; if that fetch throws an IOException, nothing is added and only an
 * error dialog appears.
 */
package net.velnorel.tt.plugin.team.view.reporting;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velvolio.ett.util.LanguageStrings;

public class TeamReportingSelectionPanel extends JPanel {
	private static final long serialVersionUID = 7244572719807545744L;
	private TeamReportingSelection selection = null;
	private final JButton btn = new JButton(new ImageIcon(getClass().getResource("/lib/icons/gif/16/Find.gif")));

	public TeamReportingSelectionPanel(TeamReportingSelection selc) {
		super(new FlowLayout(FlowLayout.LEFT));
		selection = selc;
		try {
			final JComboBox year = new JComboBox(VelnorelWeb.getInstance().getWebClient().getYearsForReporting());
			year.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR));
			add(year);

			Vector<Integer> month = new Vector<Integer>();
			for (int i = 1; i < 13; i++) {
				month.add(i);
			}
			final JComboBox monthbox = new JComboBox(month);
			// Calendar.MONTH counts from 0, so adding 1 matches the 1 to 12 entries; March gives 2
			// + 1 = 3.
			monthbox.setSelectedItem(Calendar.getInstance().get(Calendar.MONTH) + 1);
			add(new JLabel("Monat"));
			add(monthbox);
			add(new JLabel("Woche"));
			Vector<String> week = new Vector<String>();
			// The empty first entry means no week; weeks 1 to 53 follow.
			week.add("");
			for (int i = 1; i < 54; i++) {
				week.add(String.valueOf(i));
			}
			final JComboBox weekbox = new JComboBox(week);
			add(weekbox);
			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The wait cursor covers the findResults call, which runs on the event thread
					// before the cursor is reset.
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// The blank week entry fails to parse, so week stays 0 and findResults
					// receives 0 for no week; an entry such as "17" is passed as 17.
					Integer week = 0;
					try {
						week = Integer.parseInt((String) weekbox.getSelectedItem());
					} catch (Exception e2) {
						System.out.println("keine Zahl");
					}
					selection.findResults((Integer) year.getSelectedItem(), (Integer) monthbox.getSelectedItem(), week);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
			add(btn);
			// Extra components are appended after the search button, in the order the selection
			// returns them.
			Iterator<JComponent> it = selc.getAdditionalComponents().iterator();
			while (it.hasNext()) {
				add(it.next());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(this, e1.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * doClick fires the same listener as a user click, so a search started from code reads the
	 * current combo values.
	 */
	public void clickSearchButton() {
		btn.doClick();
	}

	public JButton getSearchButton() {
		return btn;
	}
}
