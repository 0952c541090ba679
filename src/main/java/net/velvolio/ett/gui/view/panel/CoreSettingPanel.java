/*
 * Builds the general settings panel. Each control is loaded from a Property when the panel is
 * constructed, and its listener saves that Property again as soon as the user changes it, so there
 * is no separate apply step. The activity names are read once at the start and fill two choosers:
 * the start activity and, when idle detection is supported, the activity booked while away. Both
 * choosers map the chosen name back to an activity id by matching it against that same list. The
 * idle and auto-resolver groups are added only when the window facade reports support, and each
 * shown group takes the next row of the content grid.
 */
package net.velvolio.ett.gui.view.panel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.gui.model.IntervallEnum;
import net.velnorel.timetracker.windowtitle.WindowTitleFactory;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.util.LanguageStrings;

/**
 * Panel fuer die allgemeinen Einstellungen
 */
public class CoreSettingPanel extends JPanel {
	private static final long serialVersionUID = -4783061558097393559L;

	/**
	 * Konstruktor, erzeugt die Oberflaeche
	 */
	public CoreSettingPanel() {
		super(new BorderLayout());
		// The list is read once here, and both activity choosers and their listeners work from it
		// for the panel's whole life.
		List<Activity> activities = Activity.findAllVisible();
		Iterator<Activity> it = activities.iterator();
		Vector<String> aktivitaetenListe = new Vector<String>();
		while(it.hasNext()){
			final Activity ta = it.next();
			aktivitaetenListe.add(ta.getName());
		}
		// Sorting by name lists the activities alphabetically in both choosers; the ids are not
		// kept, so a chosen name has to be matched back to its activity later.
		Collections.sort(aktivitaetenListe);
		// The start chooser needs its own copy because aktivitaetenListe later gets a different
		// first entry for the away chooser.
		final Vector<String> defaultStartListe = new Vector<String>();
		defaultStartListe.addAll(aktivitaetenListe);
		defaultStartListe.add(0, LanguageStrings.getText("core.LastEntry"));
    	JPanel content = new JPanel(new GridBagLayout());
		this.add(content,BorderLayout.CENTER);
		// zeile counts rows of the content grid, one per titled group; myZeile counts rows inside
		// the settings group.
		int zeile =0;
		int myZeile = 0;
        javax.swing.JPanel settingConfig = new javax.swing.JPanel(new GridBagLayout());
        settingConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(LanguageStrings.SETTINGS));
        content.add(settingConfig, makegbc(0, zeile++, 1, 1));
        
        final OLabel intervallLabel = new OLabel(LanguageStrings.REQUEST_INTERVALL);
        settingConfig.add(intervallLabel, makegbc(0, myZeile,1,1));
        final LimitedTextField intervallEingabe = new LimitedTextField();
        // This saves on every key release, so each keystroke writes the whole current text,
        // including an empty field; typing 12 saves "1" and then "12".
        intervallEingabe.addKeyListener(new KeyAdapter() {
		        public void keyReleased(KeyEvent e) {
		        	Property p = new Property("TaskAbfrageIntervall", intervallEingabe.getText());
		        	p.save();
		        }
        });
        // setText fires no key events, so loading the stored value saves nothing.
        intervallEingabe.setText(Property.find("TaskAbfrageIntervall", "7").getValue());
        intervallEingabe.setColumns(5);
        intervallEingabe.setMode(LimitedTextField._DIGITS_ONLY);
        settingConfig.add(intervallEingabe, makegbc(1, myZeile,1,1));
        myZeile++;

		OLabel workTimeLabel = new OLabel(LanguageStrings.WORK_TIME_MINUTES);
        settingConfig.add(workTimeLabel, makegbc(0, myZeile,1,1));
		final LimitedTextField workTimeEingabe = new LimitedTextField();        
        workTimeEingabe.setText(Property.find("WORK_TIME_MINUTES", "456").getValue());
        workTimeEingabe.setColumns(5);
        workTimeEingabe.setMode(LimitedTextField._DIGITS_ONLY);
        workTimeEingabe.addKeyListener(new KeyAdapter() {
		        public void keyReleased(KeyEvent e) {
		        	Property p = new Property("WORK_TIME_MINUTES", workTimeEingabe.getText());
		        	p.save();
		        }
        });
        settingConfig.add(workTimeEingabe, makegbc(1, myZeile,1,1));

        final JCheckBox sortCommentByAlpha = new JCheckBox(LanguageStrings.ORDER_COMMENT_BY_TEXT
        		,Property.find("IS_COMMENT_ORDER_BY_NAME").getValueAsBoolean());
        // An item listener fires once per toggle, so each click saves the new checked state.
        sortCommentByAlpha.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("IS_COMMENT_ORDER_BY_NAME", sortCommentByAlpha.isSelected());
				p.save();
			}
		});
        myZeile++;
        settingConfig.add(sortCommentByAlpha, makegbc(1, myZeile,1,1));
        myZeile++;
        final JCheckBox infoEnabled = new JCheckBox(LanguageStrings.INFO_DISPLAY
        		,Property.find("IS_InfoDisplayEnabled", true).getValueAsBoolean());
        infoEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("IS_InfoDisplayEnabled", infoEnabled.isSelected());
				p.save();
			}
		});
        settingConfig.add(infoEnabled, makegbc(1, myZeile,1,1));
        myZeile++;

        final JCheckBox standByCountEnabled = new JCheckBox(LanguageStrings.COUNT_STANDBY
        		,Property.find("COUNT_STANDBY_TIME", true).getValueAsBoolean());
        standByCountEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("COUNT_STANDBY_TIME", standByCountEnabled.isSelected());
				p.save();
			}
		});
        settingConfig.add(standByCountEnabled, makegbc(1, myZeile,1,1));
        myZeile++;


        final JCheckBox commentEnabled = new JCheckBox(LanguageStrings.COMMENT
        		,Property.find("IS_CommentEnabled", true).getValueAsBoolean());
        commentEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("IS_CommentEnabled", commentEnabled.isSelected());
				p.save();
			}
		});
        settingConfig.add(commentEnabled, makegbc(1, myZeile,1,1));
        myZeile++;
        
		OLabel auswertungIntervallLabel = new OLabel(LanguageStrings.REPORT_INTERVALL);
        settingConfig.add(auswertungIntervallLabel, makegbc(0, myZeile,1,1));

        // The box holds the enum constants themselves, so the listener casts the selection back
        // and stores its name().
        final JComboBox auswertungIntervall = new JComboBox(IntervallEnum.values());
        // This listener is added before the stored value is selected below, so building the panel
        // saves the interval again whenever the stored value differs from the first constant,
        // which the box selects on creation.
        auswertungIntervall.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("REPORTING_INTERVALL", ((IntervallEnum)auswertungIntervall.getSelectedItem()).name());
				p.save();
			}
		});
        // valueOf needs the stored text to match a constant name exactly and throws
        // IllegalArgumentException for any other text; when nothing is stored, MONTHLY is
        // selected.
        IntervallEnum en = IntervallEnum.valueOf( Property.find("REPORTING_INTERVALL", IntervallEnum.MONTHLY.name()).getValue());
        auswertungIntervall.setSelectedItem(en);
        settingConfig.add(auswertungIntervall, makegbc(1, myZeile,1,1));
        
        myZeile++;

        final javax.swing.JComboBox boxDefault = new JComboBox();
        boxDefault.setModel(new DefaultComboBoxModel(defaultStartListe));
    	// -17 is both the fallback read here and the value saved for the last-entry option; when
    	// no activity is found, the box keeps its first item, the last-entry option.
    	Activity modDefault = Activity.find(Property.find("DEFAULT_BOOK_ID",-17).getValueAsLong());
        if(modDefault !=null ){
        	boxDefault.setSelectedItem(modDefault.getName());
        }
    	// The listener is added after the preselection, so loading saves nothing. A combo box
    	// reports both the deselected and the selected item, and both calls read getSelectedItem,
    	// so the same choice is saved twice.
    	boxDefault.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String sel =(String) boxDefault.getSelectedItem();
				// The comparison ignores case and uses the same localized text that was put at
				// index 0, so an activity whose name equals that text, ignoring case, is saved as
				// -17.
				if(sel.equalsIgnoreCase(LanguageStrings.getText("core.LastEntry"))){
					Property p = new Property("DEFAULT_BOOK_ID", -17);
					p.save();
				} else {					
					// activities is the list read at construction, so an activity created later is not
					// found and nothing is saved. With duplicate names every match is saved in
					// turn, and the last one in activities wins.
					Iterator<Activity>it= activities.iterator();
					while(it.hasNext()){
						final Activity ta = it.next();
						String name = ta.getName();
						if(name.equals(sel)){
							Property p = new Property("DEFAULT_BOOK_ID", ta.getId());
							p.save();
						}						
					}
				}
			}
		});
        settingConfig.add(new JLabel(LanguageStrings.getText("core.StartWith")), makegbc(0, myZeile,1,1));
        settingConfig.add(boxDefault, makegbc(1, myZeile,1,1));
        myZeile++;
        //Auswahl der Sprache
        final OLabel langLabel = new OLabel(LanguageStrings.getText("core.Language"));
        settingConfig.add(langLabel, makegbc(0, myZeile,1,1));
        Vector<String> languages = new Vector<String>();
        // Index 0 is German and index 1 is English, and the listener below relies on this order;
        // the display names follow the JVM default locale.
        languages.add(Locale.GERMAN.getDisplayLanguage());
        languages.add(Locale.ENGLISH.getDisplayLanguage());
        final JComboBox langBox = new JComboBox(languages);

        // The stored language code, or the default locale's language when none is stored, becomes
        // a display name to select; a name not in the list leaves German, the first item,
        // selected.
        Locale locale = new Locale(Property.find("core.Locale", Locale.getDefault().getLanguage()).getValue());
        langBox.setSelectedItem(locale.getDisplayLanguage());
        // Added after the selection above, so loading saves nothing; the language is used from the next start.
        langBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Locale sel = langBox.getSelectedIndex() == 0 ? Locale.GERMAN : Locale.ENGLISH;
				new Property("core.Locale", sel.getLanguage()).save();
			}
		});
        settingConfig.add(langBox, makegbc(1, myZeile,1,1));
        myZeile++;


        // intZeile counts rows inside whichever optional group is being built and is reset for the
        // auto-resolver group.
        int intZeile = 0;

        // The checkbox is created even when idle detection is unsupported, but it is added to the
        // panel only inside the check below.
        final JCheckBox isAwayEnabled = new JCheckBox(LanguageStrings.USE_IDLE_CHECK,Property.find("IS_AWAY_ENABLED").getValueAsBoolean());
        isAwayEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("IS_AWAY_ENABLED", isAwayEnabled.isSelected());
				p.save();
			}
		});

    	final LimitedTextField autoEingabe = new LimitedTextField();
    	autoEingabe.addKeyListener(new KeyAdapter() {
		        public void keyReleased(KeyEvent e) {
		        	Property p = new Property("AWAY_TIME", autoEingabe.getText());
		        	p.save();
		        }
        });
		// The idle group, with its away time and away activity, is shown only when the window
		// facade supports idle detection.
		if(WindowTitleFactory.getWindowFacade().isIdleDetectionSupported()){
			
			javax.swing.JPanel awayConfig = new javax.swing.JPanel(new GridBagLayout());
			awayConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(LanguageStrings.IDLE_CHECK));
			content.add(awayConfig, makegbc(0, zeile++, 1, 1));
	        awayConfig.add(isAwayEnabled, makegbc(1, intZeile++, 1,1));
	        OLabel autoLabel = new OLabel(LanguageStrings.IDLE_CHECK_TIME);
	        intZeile++;
	        awayConfig.add(autoLabel, makegbc(0, intZeile,1,1));

	        
	        // Text is loaded only here, so the away-time field stays empty when the group is not
	        // shown.
	        autoEingabe.setText(Property.find("AWAY_TIME", "15").getValue());
	        autoEingabe.setColumns(5);
	        autoEingabe.setMode(LimitedTextField._DIGITS_ONLY);
	        awayConfig.add(autoEingabe, makegbc(1, intZeile,1,1));
	        //Projekt Chooser
	        intZeile++;

	        OLabel prjLabl = new OLabel(LanguageStrings.getText("core.AwayAutoBook"));
	        // The start chooser was built from its own copy, so this entry appears only in the
	        // away chooser, as item 0.
	        aktivitaetenListe.add(0, LanguageStrings.getText("core.NoAutomatic"));
	        final javax.swing.JComboBox box = new JComboBox();
	        box.setModel(new DefaultComboBoxModel(aktivitaetenListe));
	        // The away chooser follows the start chooser's scheme: -17 stands for the first entry,
	        // and an activity that is not found leaves that entry selected.
	        Activity mod = Activity.find(Property.find("DEFAULT_AWAY_ID",-17).getValueAsLong());
	        if(mod!=null ){
	        	box.setSelectedItem(mod.getName());
	        }
	        // This listener works like the start chooser's, but it writes DEFAULT_AWAY_ID and
	        // matches names against the activity list read at construction.
	        box.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					String sel =(String) box.getSelectedItem();
					if(sel.equalsIgnoreCase(LanguageStrings.getText("core.NoAutomatic"))){
						Property p = new Property("DEFAULT_AWAY_ID", -17);
						p.save();
					} else {					
						Iterator<Activity>it= activities.iterator();
						while(it.hasNext()){
							final Activity ta = it.next();
							String name = ta.getName();
							if(name.equals(sel)){
								Property p = new Property("DEFAULT_AWAY_ID", ta.getId());
								p.save();
							}						
						}
					}
				}
			});
	        awayConfig.add(prjLabl, makegbc(0, intZeile,1,1));
	        awayConfig.add(box, makegbc(1, intZeile,1,1));
		}
		//auto resolver
        final JCheckBox autoEnabled = new JCheckBox(LanguageStrings.USE_AUTO_RESOLVER,Property.find("IS_AUTORESOLVER_ENABLED").getValueAsBoolean());
        autoEnabled.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("IS_AUTORESOLVER_ENABLED", autoEnabled.isSelected());
				p.save();
			}
		});
        final JCheckBox autoLearning = new JCheckBox(LanguageStrings.USE_INTERACTIVE_PATTERN_MODE,Property.find("USE_INTERACTIVE_PATTERN_MODE").getValueAsBoolean());
        autoLearning.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Property p = new Property("USE_INTERACTIVE_PATTERN_MODE", autoLearning.isSelected());
				p.save();
			}
		});
        
		if(WindowTitleFactory.getWindowFacade().isWindowListSupported()){
			intZeile =0;

			javax.swing.JPanel autoConfig = new javax.swing.JPanel(new GridBagLayout());
			autoConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(LanguageStrings.AUTO_RESOLVER));
			content.add(autoConfig, makegbc(0, zeile++, 1, 1));
			autoConfig.add(autoEnabled, makegbc(1, intZeile++, 1,1));
			// The interactive pattern option also needs active window detection; without it, only
			// the enable checkbox is shown.
			if(WindowTitleFactory.getWindowFacade().isActiveWindowDetectionSupported()){
				autoConfig.add(autoLearning, makegbc(1, intZeile++, 1, 1));
			}

		}

		// The empty title gives the whole panel a titled border frame with no text.
		this.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		this.validate();
	}

	/**
	 * Es wird ein GridBagConstraints Object erzeugt
	 * <br><br>
	 * @param x              Spalte
	 * @param y              Zeile
	 * @param width          wie viele Spalten
	 * @param height         wie viele Zeilen
	 * @return GridBagContraints
	 */
	 private GridBagConstraints makegbc(final int x
			 ,final int y
			 ,final int width
			 ,final int height) {

		 // Every cell anchors west, fills both ways and has a 1 pixel inset; the weights stay at
		 // 0, so the grid keeps its preferred size and extra space goes around it.
		 GridBagConstraints gbc = new GridBagConstraints();
		 gbc.anchor = GridBagConstraints.WEST;
		 gbc.fill = GridBagConstraints.BOTH;
		 gbc.gridx = x;
		 gbc.gridy = y;
		 gbc.gridwidth = width;
		 gbc.gridheight = height;
		 gbc.insets = new Insets(1, 1, 1, 1);
		 return gbc;
	}
	 
}
