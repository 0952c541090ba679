/*
 * A Swing dialog that edits a regular expression for window titles and stores it in an
 * IgnoreWindowPattern. The no-argument constructor fills the editable combo box with the titles of
 * open windows when the window facade supports listing them. The other constructor edits a given
 * pattern. Showing the dialog puts foundTitel into the combo box, then centres the dialog and
 * reports its state to ConfigManager. Save checks that the text compiles, stores it and clicks
 * buttonToClick before hiding the dialog. Test reports the first open window whose title the
 * expression matches.
 */
package net.velvolio.ett.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.IgnoreWindowPattern;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velnorel.timetracker.windowtitle.WindowTitle;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.gui.util.EnterListener;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class IgnoreEditPatternDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Editable combo box whose text is the regular expression; its colours show the last compile
	 * check, green with black text when valid and red with white text when not.
	 */
	private JComboBox windowTitle = new JComboBox();
	/**
	 * When non-null, save writes into this object instead of a fresh IgnoreWindowPattern; only the
	 * second constructor sets it.
	 */
	private IgnoreWindowPattern model=null;
	/**
	 * Text written into the combo box each time the dialog is shown, so it must be set before
	 * setVisible(true) to preselect anything.
	 */
	private String foundTitel=null;
	/**
	 * Optional button clicked after a successful save so the owner can react; null means nothing
	 * is clicked.
	 */
	private JButton buttonToClick = null;
	
	
	public IgnoreEditPatternDialog() {
		setTitle(LanguageStrings.getText("EDIT_IGNORE_PATTERN"));
		this.add(getContent());
		windowTitle.setEditable(true);
		// Without window-list support the combo box stays empty and the user types the expression
		// by hand.
		if (WindowTitleFactory.getWindowFacade().isWindowListSupported()) {
			List<WindowTitle> liste = WindowTitleFactory.getWindowFacade().getWindowTitles();
			
			Vector<String> vec = new Vector<String>();
			Iterator<WindowTitle> it = liste.iterator();
			
			while (it.hasNext()) {
				WindowTitle title = it.next();
				vec.add(title.getTitle());
				
			}
			windowTitle.setModel(new DefaultComboBoxModel(vec));			
		}
	}
	
	/**
	 * No window titles are loaded here; the combo box holds only the existing pattern text, which
	 * setVisible places in the editor.
	 */
	public IgnoreEditPatternDialog(IgnoreWindowPattern model) {
		setTitle("Zuordung konfigurieren");
		setFoundTitel(model.getPattern());
		this.model=model;
		// model is assigned before getContent builds the save listener, though the listener reads
		// the field only when clicked.
		this.add(getContent());
		windowTitle.setEditable(true);
	}	

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// On an editable combo box this sets the editor text even when the value is not in the
			// list.
			windowTitle.setSelectedItem(getFoundTitel());
			
			validate();
			pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centring example: a 1920-pixel-wide screen and a 400-pixel-wide dialog give x = 960
			// - 200 = 760.
			int x = screenSize.width / 2 - getWidth() / 2;
			int y = screenSize.height / 2 - getHeight() / 2;
			setLocation(x, y);
		}
		// Save and Cancel both hide through this override, so the flag is updated on every show
		// and hide.
		ConfigManager.getInstance().setEditPatternDialogOpen(b);		
		super.setVisible(b);
	}
	
	public String getFoundTitel() {
		return foundTitel;
	}

	public void setFoundTitel(String foundTitel) {
		this.foundTitel = foundTitel;
	}

	private JPanel getContent() {
		JButton speichern = new JButton(LanguageStrings.SAVE, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Save.gif")));
		JPanel retVal = new JPanel(new BorderLayout());
		
		// The save button is passed to an EnterListener on the editor component itself, because
		// key events reach the editor, not the combo box.
		windowTitle.getEditor().getEditorComponent().addKeyListener(new EnterListener(speichern));
			
		int myZeile = 0;
		JPanel settingConfig = new JPanel(new GridBagLayout());
		settingConfig.setBorder(BorderFactory.createTitledBorder(LanguageStrings.getText("core.AssignWindowTitel")));
		retVal.add(settingConfig, BorderLayout.CENTER);
	
		OLabel regExpHinweis;
		regExpHinweis = new OLabel(LanguageStrings.getText("core.WindowTitelRegExpHelp"));
		// The help text sits in column 1 above the combo box, leaving column 0 of this row empty.
		settingConfig.add(regExpHinweis, makegbc(1, myZeile, 1, 1));
		
		myZeile++;
		OLabel windowTitleLabel = new OLabel(LanguageStrings.getText("core.WindowTitleFound"));
	
		settingConfig.add(windowTitleLabel, makegbc(0, myZeile, 1, 1));				
		settingConfig.add(windowTitle,makegbc(1, myZeile, 1, 1));						
		myZeile++;		

		speichern.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				IgnoreWindowPattern pattern = new IgnoreWindowPattern();
				// Reusing the given model makes save update that pattern rather than create
				// another one.
				if (model!=null) pattern=model;
				try {
					try {
						// This compile only validates; an invalid expression, or a null selection,
						// turns the box red and returns with nothing saved and the dialog still
						// open.
						Pattern.compile((String) windowTitle.getSelectedItem()); 
						windowTitle.setBackground(Color.green);
						windowTitle.setForeground(Color.black);
					} catch (Exception ex) {
						windowTitle.setBackground(Color.red);
						windowTitle.setForeground(Color.white);
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					
					// pattern() returns the source string, so the saved text is exactly what the
					// user typed.
					pattern.setPattern(Pattern.compile((String)windowTitle.getSelectedItem()).pattern());
					pattern.save();

					Logger.getLogger(this.getClass().getName()).info("pattern:"+windowTitle.getSelectedItem());
		    		
		    		// The owner's button is clicked after save() and before the dialog hides.
		    		if (buttonToClick!=null) {
		    			buttonToClick.doClick();
		    		}
		    		setVisible(false);
				    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				} catch (Exception e) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "", e);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					JOptionPane.showMessageDialog(getContentPane(), e.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
				}
		    }
		});
		
		JButton abbrechen = new JButton(LanguageStrings.CANCEL, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Exit.gif")));
		abbrechen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		JButton reg = new JButton(LanguageStrings.TESTING, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Refresh.gif")));
		reg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Pattern.compile((String)windowTitle.getSelectedItem());
					windowTitle.setBackground(Color.green);
					windowTitle.setForeground(Color.black);
				} catch (Exception ex) {
					windowTitle.setBackground(Color.red);
					windowTitle.setForeground(Color.white);
					return;
					
				}
				// Compiled a second time for use, now that the check above has passed.
				Pattern pattern = Pattern.compile((String)windowTitle.getSelectedItem());
				
				
				// Window titles are fetched fresh on each click, so the test reflects the windows
				// open right now.
				Iterator<WindowTitle> it = WindowTitleFactory.getWindowFacade().getWindowTitles().iterator();
				boolean found = false;
				while (it.hasNext()) {
					WindowTitle task = it.next();
					Matcher matcher = pattern.matcher(task.getTitle());
					// find() matches anywhere in the title, so "Edit" hits "Editor - notes.txt".
					if ((matcher.find())) {
						String details = "";
						// With at least one capturing group, group 1 is shown under the window
						// title as the extracted detail.
						if (matcher.groupCount()>0) {
							details = matcher.group(1);
							Logger.getLogger(this.getClass().getName()).fine(LanguageStrings.DETAILS_FOUND + ": "+details);
						}
						JOptionPane.showMessageDialog(getContentPane(),
								 task.getTitle()+"\n\n"+details,
						    LanguageStrings.WINDOW_FOUND, JOptionPane.PLAIN_MESSAGE, null);
						found=true;
						// Only the first matching window is reported.
						break;
					}
				}
				if (!found) {
					JOptionPane.showMessageDialog(getContentPane(),
							LanguageStrings.getText("core.NoHits"),
						    LanguageStrings.getText("core.NoHits"), JOptionPane.PLAIN_MESSAGE, null);
				}
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(speichern);
		buttons.add(abbrechen);
		buttons.add(reg);
		retVal.add(buttons, BorderLayout.SOUTH);

		myZeile++;
		
		return retVal;
	}

	/**
	 * Every cell fills its area in both directions, is anchored west and has a one-pixel margin.
	 */
	private GridBagConstraints makegbc(int x, int y, int width, int height) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.insets = new Insets(1, 1, 1, 1);
		return (gbc);
	}

	/**
	 * Builds the distinct names of all visible activities, sorted alphabetically; duplicates are
	 * filtered with a linear contains check, and the argument is not read.
	 */
	private Vector<String> getNamesForCategory(String cat) {
		List<Activity> pr2 = Activity.findAllVisible();
		
		Vector<String> listeNames = new Vector<String>();
		Iterator<Activity> it2 = pr2.iterator();
		while (it2.hasNext()) {
			Activity ta = it2.next();
			if (!listeNames.contains(ta.getName()))
				listeNames.add(ta.getName());
		}
		Collections.sort(listeNames);
		return(listeNames);
	}
	
	private void checkTask (TimeEntryModel mod) {
	}	
	
	
	public JButton getButtonToClick() {
		return buttonToClick;
	}

	public void setButtonToClick(JButton buttonToClick) {
		this.buttonToClick = buttonToClick;
	}	
	
}
