/*
 * A Swing dialog for recording a time entry by hand: an activity chosen by name, a date, start and
 * end times typed as text, and a comment. The combo box holds only names, so OK walks the kept
 * activity list to find one with the selected name. It joins the date with each typed time and
 * parses both, then computes the duration in seconds. It saves a TimeEntry, clicks buttonToClick
 * and hides the dialog. The layout is built, sized and centred once in the constructor.
 */
package net.velvolio.ett.gui.dialog;

import com.jidesoft.combobox.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.gui.components.OLabel;
import net.velvolio.ett.gui.util.EnterListener;
import net.velvolio.ett.gui.util.LimitedTextField;
import net.velvolio.ett.util.LanguageStrings;

import org.apache.commons.logging.LogFactory;

public class NeuerTaskDialog extends JDialog {
	
	private static final long serialVersionUID = -682483250016887072L;

	/**
	 * Formats the current time as the default text of both time fields.
	 */
	private SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Parses the date text from dateFormatter, a space and a typed time, all in the form
	 * dd.MM.yyyy HH:mm:ss.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Holds activity names as Strings, not Activity objects; duplicate names appear as separate
	 * entries.
	 */
	private JComboBox box = new JComboBox();
	/**
	 * Optional button clicked after a successful save; null means none.
	 */
	private JButton buttonToClick=null;

		
	public NeuerTaskDialog() {
		JButton ok = new JButton(LanguageStrings.OK, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Check.gif")));
		JPanel haupt = new JPanel(new BorderLayout());
		haupt.setBorder(BorderFactory.createTitledBorder(""));
		GridBagConstraints gbc;
		JPanel pan = new JPanel(new GridBagLayout());
		gbc = makegbc(0, 0, 1, 1);
		
		OLabel prjLabl = new OLabel(LanguageStrings.SELECT_PROJECT);
		
		// The copy is kept for the OK handler, which looks activities up by name in this list.
		List<Activity> pp = new ArrayList<Activity>();
		pp.addAll(Activity.findAllVisible());
		Iterator<Activity> it = pp.iterator();
		Vector<String> display = new Vector<String>();
		while (it.hasNext()) {
			Activity ta = it.next();
			display.add(ta.getName());
		}
		box.setModel(new DefaultComboBoxModel(display));
		
		// Each input field gets an EnterListener bound to the OK button.
		box.addKeyListener(new EnterListener(ok));
		gbc = makegbc(0, 1, 1, 1);
		pan.add(prjLabl, gbc);
		gbc = makegbc(1, 1, 1, 1);
		pan.add(box, gbc);
		
		DateComboBox datum = new DateComboBox();
		datum.getEditor().getEditorComponent().addKeyListener(new EnterListener(ok));
		
		// The date defaults to today.
		datum.setDate(Calendar.getInstance().getTime());
		gbc = makegbc(1, 2, 1, 1);
		pan.add(datum, gbc);		

		
		LimitedTextField start = new LimitedTextField();
		// Input is limited by this mode with ':' as the only special character, and to 8
		// characters, the length of HH:mm:ss.
		start.setMode(LimitedTextField._DIGITS_SPECIALS_ONLY);		
		start.addKeyListener(new EnterListener(ok));
		start.setSpecials(":");
		// Start and end both default to the current time, so an unchanged form usually gives a
		// duration of zero.
		start.setText(timeFormatter.format(new Date()));
		start.setMaxChar(8);	
		
		gbc = makegbc(1, 3, 1, 1);
		pan.add(start, gbc);

		LimitedTextField ende = new LimitedTextField();
		ende.setMode(LimitedTextField._DIGITS_SPECIALS_ONLY);
		ende.setSpecials(":");
		ende.setText(timeFormatter.format(new Date()));
		ende.setMaxChar(8);
		
		ende.addKeyListener(new EnterListener(ok));
		gbc = makegbc(1, 4, 1, 1);
		pan.add(ende, gbc);

		JTextField comment = new JTextField(40);
		comment.addKeyListener(new EnterListener(ok));
		gbc = makegbc(1, 5, 1, 1);
		pan.add(comment, gbc);

		haupt.setBorder(new LineBorder(Color.black));
		pan.setBorder(new LineBorder(Color.black));
		haupt.add(pan, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.setBorder(new LineBorder(Color.black));
		
    	ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The list is walked by name. If a parse fails, the error is logged and shown, and
				// the search continues with the next activity of the same name. The first one that
				// saves stops the loop.
				String sel = (String) box.getSelectedItem();
				Iterator<Activity> it = pp.iterator();
				while (it.hasNext()) {
					Activity ta = it.next();
					String name = ta.getName();
					if (name.equals(sel)) {
			    		try {
			    		    // SimpleDateFormat is lenient by default, so a value such as 25:00:00
			    		    // rolls into the next day instead of failing; text that does not parse
			    		    // goes to the catch block.
			    		    Date st = formatter.parse(dateFormatter.format(datum.getDate())+" "+start.getText());
			    		    Date en = formatter.parse(dateFormatter.format(datum.getDate())+" "+ende.getText());
			    		    // The duration is in seconds. Example: start 09:15:00 and end 10:45:30
			    		    // give 5430. Both times use the same date, so an end earlier than the
			    		    // start is refused and nothing is saved.
			    		    long diff = (en.getTime()-st.getTime())/1000L;
			    		    if (diff < 0) {
			    		    	JOptionPane.showMessageDialog(NeuerTaskDialog.this, LanguageStrings.getText("core.EndBeforeStart"), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
			    		    	return;
			    		    }
			    		    
			    		    TimeEntry entry = new TimeEntry();
			    		    entry.setActivity(ta);
			    		    entry.setStartTime(st);
			    		    entry.setEndTime(en); 
			    		    // The duration is stored in seconds.
			    		    entry.setDauer(diff);
			    		    entry.setComment(comment.getText());
			    		    entry.save();
			    		    // The owner's button is clicked only after save() returns.
			    		    if (buttonToClick!=null) {
				    			buttonToClick.doClick();
				    		}
			                setVisible(false);
			                break;
			    		} catch (Exception ex) { 
			    			LogFactory.getLog(getClass()).error("", ex);
			    			JOptionPane.showMessageDialog(NeuerTaskDialog.this, ex.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
			    		}
					}
				}
		    	
			}
		});
		
		buttons.add(ok);
		JButton cancel = new JButton(LanguageStrings.CANCEL, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Exit.gif")));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                setVisible(false);
			}
		});
		buttons.add(cancel);
		haupt.add(buttons, BorderLayout.SOUTH);
		this.setContentPane(haupt);

		// Size and position are fixed here, once, rather than on each show.
		validate();
		pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = screenSize.width / 2 - getWidth() / 2;
        int y = screenSize.height / 2 - getHeight() / 2;
		setLocation(x,y);

	}

	/**
	 * Cells fill their area in both directions with a one-pixel margin and the default centre
	 * anchor.
	 */
	private GridBagConstraints makegbc(int x, int y, int width, int height) {
	GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill=GridBagConstraints.BOTH;
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = width;
	gbc.gridheight = height;
	gbc.insets = new Insets(1, 1, 1, 1);
	return (gbc);
	}
	

	public JButton getButtonToClick() {
		return buttonToClick;
	}

	public void setButtonToClick(JButton buttonToClick) {
		this.buttonToClick = buttonToClick;
	}
	
}
