/*
 * A dialog that creates or edits a window-title pattern: a regular expression typed into an
 * editable combo box and tied to an activity. A new pattern can instead be stored as an ignore
 * pattern. Both constructors build the same panel through getContent. The no-argument one also
 * fills the combo with the titles of the open windows and remembers the foreground title.
 * setVisible(true) selects that remembered title, then sizes and centres the dialog. The save
 * button checks the regex, finds or creates the activity by name, saves, clicks the caller's
 * button and hides the dialog. The test button shows the first open window whose title the regex
 * matches.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.IgnoreWindowPattern;
import net.velnorel.client.data.model.WindowPattern;
import net.velnorel.client.gui.model.TimeEntryModel;
import net.velnorel.client.process.ActivitySelectionHelper;
import net.velnorel.timetracker.windowtitle.ForegroundNotFoundException;
import net.velnorel.timetracker.windowtitle.WindowTitle;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.gui.util.EnterListener;
import net.velvolio.ett.gui.util.EscapeListener;
import net.velvolio.ett.util.ConfigManager;
import net.velvolio.ett.util.LanguageStrings;

public class EditPatternDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	/**
	 * Editable combo whose text is the regular expression; the key listener, the save button and
	 * the test button all read it.
	 */
	private JComboBox windowTitle = new JComboBox();
	/**
	 * The pattern being edited, or null when a new one is created. It decides whether save updates
	 * this object or a new one, and whether the ignore checkbox is shown.
	 */
	private WindowPattern model = null;

	/**
	 * Title that setVisible(true) selects in the combo each time the dialog is shown, so it must
	 * be set before showing.
	 */
	private String fundenerTitel=null;
	/**
	 * Optional button clicked after a successful save, so the caller can react to the change; null
	 * means nothing is clicked.
	 */
	private JButton buttonToClick=null;

	/**
	 * getContent runs here while model is still null, so the activity field starts with no
	 * preselection and the ignore checkbox is added.
	 */
	public EditPatternDialog() {
		setTitle(LanguageStrings.getText("EDIT_PATTERN"));
		add(getContent());
		windowTitle.setEditable(true);
		
		// Without window-list support the combo stays empty and the remembered title stays null.
		// If the foreground window can't be read, the stack trace is printed and the title also
		// stays null.
		if (WindowTitleFactory.getWindowFacade().isWindowListSupported()){
			List<WindowTitle> liste=WindowTitleFactory.getWindowFacade().getWindowTitles();
			String vordergrund=null;
			try {
				vordergrund = WindowTitleFactory.getWindowFacade().getForegroundWindow().getTitle();
			} catch (ForegroundNotFoundException e) {
				e.printStackTrace();
			}
					
			Vector<String> vec=new Vector<String>();
			for ( Iterator<WindowTitle> it = liste.iterator(); it.hasNext(); ) {
				vec.add( it.next().getTitle() );
			}
			windowTitle.setModel(new DefaultComboBoxModel(vec));
			setFoundTitel( vordergrund );

		}
	}
	/**
	 * The found title and model are set before getContent runs, because getContent reads model to
	 * preselect the activity and to leave out the checkbox. The pattern's activity must not be
	 * null, since its name is read there.
	 */
	public EditPatternDialog(WindowPattern model) {
		setTitle(LanguageStrings.getText("EDIT_PATTERN"));
		setFoundTitel(model.getPattern());
		this.model=model;
		add(getContent());
		windowTitle.setEditable(true);
	}
	
	/**
	 * The dialog is centred from its packed size. Example: a 1920x1080 screen and a 400x200 dialog
	 * give x = 960 - 200 = 760 and y = 540 - 100 = 440. The ConfigManager flag is updated on both
	 * showing and hiding, before Swing changes visibility.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			windowTitle.setSelectedItem(getFoundTitel());
			validate();
			pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int x = screenSize.width / 2 - this.getWidth() / 2;
			int y = screenSize.height / 2 - this.getHeight() / 2;
			setLocation(x, y);
		}
		ConfigManager.getInstance().setEditPatternDialogOpen(b);
		super.setVisible(b);
	}

	public String getFoundTitel() {
		return fundenerTitel;
	}
	public void setFoundTitel(String fundenerTitel) {
		this.fundenerTitel = fundenerTitel;
	}
	
	/**
	 * Builds a grid of rows for the hint, the title, the activity and, for new patterns only, the
	 * checkbox, with the buttons placed south. Enter in either combo's editor clicks save and
	 * Escape clicks cancel.
	 */
	private JPanel getContent() {
		JButton speichern = new JButton(LanguageStrings.SAVE
				, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Save.gif"))
				);
		JButton abbrechen = new JButton(LanguageStrings.CANCEL
				,new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Exit.gif")));
		
		JPanel retVal = new JPanel(new BorderLayout());
		windowTitle.getEditor().getEditorComponent().addKeyListener(new EnterListener(speichern));
		windowTitle.getEditor().getEditorComponent().addKeyListener(new EscapeListener(abbrechen));
		// Grid row counter, raised after each row so the rows stack in the order they are added.
		int myZeile=0;

		JPanel settingConfig = new JPanel(new GridBagLayout());
		settingConfig.setBorder(BorderFactory.createTitledBorder(LanguageStrings.getText("core.AssignWindowTitel")));
		retVal.add(settingConfig,"Center");
	
		OLabel regExpHinweis=new OLabel(LanguageStrings.getText("core.WindowTitelRegExpHelp"));
		settingConfig.add(regExpHinweis,makegbc(1,myZeile,1,1));
		myZeile++;
	
		OLabel windowTitleLabel=new OLabel(LanguageStrings.getText("core.WindowTitleFound"));
		settingConfig.add(windowTitleLabel,makegbc(0,myZeile,1,1));
		settingConfig.add(windowTitle,makegbc(1,myZeile,1,1));
		myZeile++;

		OLabel catLbl=new OLabel(LanguageStrings.ACTIVITY);
		// Visible activity names, each taken once and sorted. Save looks the activity up again by
		// this name.
		java.util.List<Activity> pr= Activity.findAllVisible();
		Vector<String> listeCategories=new Vector<String>();
		
		for (Iterator<Activity> it=pr.iterator();it.hasNext();){
			Activity ta=it.next();
			if (!listeCategories.contains(ta.getName())) { 
				listeCategories.add(ta.getName());
			}
		}
		Collections.sort(listeCategories);
		final JComboBox catFeld=new JComboBox(listeCategories);
		Activity act=null;
		// Preselects the activity of the edited pattern; this needs that activity to be non-null.
		if (model!=null){
			act=model.getActivity();
			catFeld.setSelectedItem(act.getName());
		}
		
		
		catFeld.getEditor().getEditorComponent().addKeyListener(new EnterListener(speichern));
		catFeld.getEditor().getEditorComponent().addKeyListener(new EscapeListener(abbrechen));
		// While typing, the text is compiled as a regex and tried against each stored pattern
		// string. The first hit selects that pattern's activity and turns the activity field
		// yellow; otherwise the field turns white. A text that is no regex yet, or an exception
		// while matching a stored pattern, returns at once and leaves the colors unchanged.
		windowTitle.getEditor().getEditorComponent().addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				// All stored patterns are reloaded from storage on every key release.
				List<WindowPattern> patt=WindowPattern.findAll(WindowPattern.class);
				Pattern pa=null; 
				try {
					pa=Pattern.compile((String) windowTitle.getEditor().getItem());
				} catch (PatternSyntaxException ex) {
					return;
				}
				WindowTitle tsk=null;
				for ( WindowPattern object : patt ) {
					try {
						// Each stored pattern string is wrapped as a window title, so the typed
						// regex is tried against the stored text as if it were a window's title.
						WindowTitle title = new WindowTitle(object.getPattern(), true);
						tsk = ActivitySelectionHelper.getInstance().getProjectViaregExp(pa, title);
						if (tsk!=null){
							catFeld.setSelectedItem(object.getActivity().getName());
							break;
						}
					} catch (Exception ex) {
						return;
					}
				}
				if (tsk!=null){
					catFeld.setOpaque(true);
					catFeld.setBackground(Color.yellow);
				}else{
					catFeld.setBackground(Color.white);
				}
			}
   
		});

		// Editable so a new activity name can be typed; save then creates that activity.
		catFeld.setEditable(true);
		settingConfig.add(catLbl,makegbc(0,myZeile,1,1));
		settingConfig.add(catFeld,makegbc(1,myZeile,1,1));
		myZeile++;
		
		final JCheckBox checkbox = new JCheckBox(LanguageStrings.getText("IGNORE_FOREGROUND_WINDOW"));
		// The ignore option exists only for new patterns; when editing, save always takes the
		// activity branch.
		if (model==null){
			settingConfig.add(checkbox,makegbc(1,myZeile,1,1));
			myZeile++;
		}
		
		
		// Save works on the edited pattern or on a fresh one, and shows a wait cursor until it
		// finishes or fails.
		speichern.addActionListener(new ActionListener(){
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent arg0) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				WindowPattern pattern=new WindowPattern();
				if (model!=null){
					pattern=model;
				}
				try {
					// The text is compiled first. On a syntax error the field turns red with white
					// text, the cursor is restored, and nothing is saved. On success it turns
					// green with black text.
					try {
						Pattern.compile( (String) windowTitle.getSelectedItem());
						windowTitle.setBackground(Color.green);
						windowTitle.setForeground(Color.black);

					} catch (Exception ex) {
						windowTitle.setBackground(Color.red);
						windowTitle.setForeground(Color.white);
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					// With the checkbox ticked, only an ignore pattern holding the regex text is
					// saved, and the activity field is not used.
					if (model==null&&checkbox.isSelected()){
						IgnoreWindowPattern myPattern = new IgnoreWindowPattern();
						myPattern.setPattern( Pattern.compile( (String) windowTitle.getSelectedItem()).pattern() );
						myPattern.save();
					}else{
						pattern.setPattern( Pattern.compile( (String) windowTitle.getSelectedItem()).pattern() );
				
						// The activity is looked up by its exact name. If none exists, a new one
						// with that name is saved first and then linked to the pattern.
						Activity mod = Activity.findByName((String)catFeld.getSelectedItem());
						if (mod==null){
							Logger.getLogger(this.getClass().getName()).info("Projekt anlegen");
							mod=new Activity();
							mod.setName((String)catFeld.getSelectedItem());
							mod.save();
						}
						pattern.setActivity(mod);
						pattern.save();
					}
					Logger.getLogger(this.getClass().getName()).info("name:"+catFeld.getSelectedItem());
					Logger.getLogger(this.getClass().getName()).info("pattern:"+windowTitle.getSelectedItem());
					// The caller's button is clicked before the dialog hides, and hiding also
					// clears the ConfigManager flag.
					if (buttonToClick!=null){
						buttonToClick.doClick();
					}
					setVisible(false);
					
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				} catch (Exception e) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"",e);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					JOptionPane.showMessageDialog(getContentPane(), e.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
				}
			}
			 
		});

		abbrechen.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		// The test button checks the regex against the titles of the open windows without saving
		// anything.
		JButton reg = new JButton(LanguageStrings.TESTING,new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Refresh.gif")));
		
		reg.addActionListener(new ActionListener(){
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e) {
				Pattern pattern = null;
				try {
					// Colours the field the same way save does, and stops at an invalid regex.
					pattern=Pattern.compile((String) windowTitle.getSelectedItem());
					windowTitle.setBackground(Color.green);
					windowTitle.setForeground(Color.black);
				} catch (Exception ex) {
					windowTitle.setBackground(Color.red);
					windowTitle.setForeground(Color.white);
					return;
				}

				// Windows are tried in the order the facade returns them, and the first match ends
				// the search. find matches anywhere in the title. Example: "Editor - (.*)" on
				// "Editor - notes.txt" shows that title with "notes.txt" below it.
				Iterator<WindowTitle> list = WindowTitleFactory.getWindowFacade().getWindowTitles().iterator();
				Matcher matcher = null;
				WindowTitle task = null;
				boolean found = false;
		
				while (list.hasNext()){
					task = list.next();
					matcher = pattern.matcher(task.getTitle());
					if (matcher.find()){
						String details = "";
						// Only capture group 1 is shown as the detail; a regex without groups
						// shows an empty detail.
						if (matcher.groupCount() > 0){
							details = matcher.group(1);
							Logger.getLogger(this.getClass().getName()).fine(LanguageStrings.DETAILS_FOUND+": "+details);
						}
						JOptionPane.showMessageDialog(getContentPane(), task.getTitle()+"\n\n"+details, LanguageStrings.WINDOW_FOUND, JOptionPane.PLAIN_MESSAGE, null);					
						found = true;
						break;
					}
				}
				
				// With no matching window, or no open windows at all, the "no hits" text is shown
				// as both message and title.
				if (!found){
					JOptionPane.showMessageDialog(getContentPane(),LanguageStrings.getText("core.NoHits"), LanguageStrings.getText("core.NoHits"), JOptionPane.PLAIN_MESSAGE, null);
				}
			}
		});
		
		JPanel buttons=new JPanel(new FlowLayout());
		buttons.add(speichern);
		buttons.add(abbrechen);
		buttons.add(reg);
		retVal.add(buttons,"South");
		myZeile++;		
		return retVal;
	}
	
	/**
	 * Constraints for one grid cell: left-aligned, filling the cell in both directions, with a
	 * 1-pixel gap on every side.
	 */
	private GridBagConstraints makegbc(int x,int y,int width,int height){
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.insets = new Insets(1,1,1,1);
		return gbc;
	}

	/**
	 * Collects the names of the visible activities, each only once, and returns them sorted, just
	 * like the activity list built in getContent.
	 */
	@SuppressWarnings("unchecked")
	private Vector<String> getNamesForCategory(String cat){
		java.util.List<Activity> pr2= Activity.findAllVisible();
		Vector<String> listeNames=new Vector<String>();
		
		for (Iterator<Activity> it2=pr2.iterator();it2.hasNext();){
			Activity ta=it2.next();
			if (!listeNames.contains(ta.getName())) { 
				listeNames.add(ta.getName());
			}
		}
		Collections.sort(listeNames);
		return listeNames;
	}
	
	private void checkTask(TimeEntryModel mod) {
	}
	public JButton getButtonToClick() {
		return buttonToClick;
	}

	/**
	 * Must be set before save is clicked to take effect.
	 */
	public void setButtonToClick(JButton buttonToClick) {
		this.buttonToClick = buttonToClick;
	}

}
