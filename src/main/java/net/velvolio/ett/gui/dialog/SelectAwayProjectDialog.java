/*
 * A Swing dialog that asks where the user was while away and moves all absence time to the chosen
 * activity. It lists the visible activities, sorted, as Activity objects, and preselects the
 * activity of the last time entry. OK looks up the activity named by LanguageStrings.ABSENCE and
 * reassigns and saves each of its time entries. Showing or hiding the dialog reports its state to
 * ConfigManager.
 */
package net.velvolio.ett.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class SelectAwayProjectDialog extends JDialog {
	
	private static final long serialVersionUID = -682483250016887072L;
	/**
	 * Holds Activity objects, so the selection is cast straight back to Activity.
	 */
	private JComboBox box = new JComboBox();
		
	public SelectAwayProjectDialog() {
		
		this.setTitle(LanguageStrings.WHERE_ARE_YOU);
		JPanel haupt = new JPanel(new BorderLayout());
		JTextPane pane = new JTextPane();
		pane.setText(LanguageStrings.AWAY_MSG);
		pane.setEditable(false);
		// The message is two points larger than the default font, and the combo box below uses the
		// same font.
		pane.setFont(new Font(pane.getFont().getName(), pane.getFont().getStyle(), pane.getFont().getSize()+2));
		pane.setOpaque(false);
		pane.setBorder(new LineBorder(Color.black));
		
		GridBagConstraints gbc;
		JPanel pan = new JPanel(new GridBagLayout());
		gbc = makegbc(0, 0, 1, 1);
		
		OLabel prjLabl = new OLabel(LanguageStrings.SELECT_PROJECT);
		
		List<Activity> pp = new ArrayList<Activity>();
		pp.addAll(Activity.findAllVisible());
		pp.iterator();
		Vector<Activity> display = new Vector<Activity>();
		display.addAll(Activity.findAllVisible());
		// Sorts by Activity's natural ordering.
		Collections.sort(display);
		box.setModel(new DefaultComboBoxModel(display));
		box.setFont(pane.getFont());
		
		// setSelectedItem changes the selection only if an equal item is in the list; when there
		// is no activity the first item stays selected.
		Activity mod = TimeEntry.getLastTimeEntry().getActivity();
		if (mod!=null) {
			box.setSelectedItem(mod);
		}
		
		haupt.add(pane, BorderLayout.NORTH);
		gbc = makegbc(0, 1, 1, 1);
		pan.add(prjLabl, gbc);
		gbc = makegbc(1, 1, 1, 1);
		pan.add(box, gbc);

		haupt.setBorder(new LineBorder(Color.black));
		pan.setBorder(new LineBorder(Color.black));
		haupt.add(pan, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.setBorder(new LineBorder(Color.black));
		
    	JButton ok = new JButton(LanguageStrings.OK, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Check.gif")));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    		    
		    	Activity ta = (Activity) box.getSelectedItem();
		    	// Every entry of the absence activity is moved to the chosen one, with one save
		    	// per entry; an empty list saves nothing, and the dialog closes either way.
		    	List<TimeEntry> list = TimeEntry.findAllTimeEntriesForActivity(Activity.findByName(LanguageStrings.ABSENCE));
		    	for (TimeEntry timeEntry : list) {
					timeEntry.setActivity(ta);
			    	timeEntry.save();
				}
                setVisible(false);
			}
		});
		buttons.add(ok);
		haupt.add(buttons, BorderLayout.SOUTH);
		this.setContentPane(haupt);

		validate();
		pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = screenSize.width / 2 - getWidth() / 2;
        int y = screenSize.height / 2 - getHeight() / 2;
		setLocation(x,y);

	}

	/**
	 * No fill or anchor is set, so components keep their preferred size, centred in their cells.
	 */
	private GridBagConstraints makegbc(int x, int y, int width, int height) {
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = width;
	gbc.gridheight = height;
	gbc.insets = new Insets(1, 1, 1, 1);
	return (gbc);
	}	
	
	@Override
	public void setVisible(boolean b) {
		// Runs for both showing and hiding, including the hide done by OK.
		ConfigManager.getInstance().setAwayDialogOpen(b);		
		super.setVisible(b);
	}

}
