/*
 * A dialog that edits one or more time entries at once; the constructor builds, fills, packs and
 * centres it, and the caller then shows it. The form is filled from the first entry in the list.
 * With a single entry, the activity, date, start time, end time and comment can all be changed.
 * With several entries, the date and time fields are disabled and the comment starts empty. On OK,
 * every entry in the list is given the chosen activity, the comment, this machine's host name and
 * an empty detail, and then saved. After saving, the caller's button is clicked and the dialog
 * hides.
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
import java.net.InetAddress;
import java.text.SimpleDateFormat;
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
import javax.swing.JLabel;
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

public class EditTaskDialog extends JDialog{
	
	private static final long serialVersionUID = -682483250016887072L;
	/**
	 * The date format plus a space plus the time format must equal gesamtFormatter's pattern,
	 * because OK joins the date and time texts and parses them with it.
	 */
	private SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat gesamtFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	
	/**
	 * Activity choice, listed by name in the order the visible activities are returned.
	 */
	private JComboBox 		box= new JComboBox();

	private JButton buttonToClick=null;
	
	/**
	 * True for a single entry. False when the list has more than one entry, and then start, end
	 * and duration are left unchanged.
	 */
	boolean isAdvancedEdit=true;
	
	/**
	 * The list must not be empty, since the first entry is read to fill the form.
	 */
	public EditTaskDialog(List<TimeEntry> liste) {
		
		final JButton ok     = new JButton(LanguageStrings.OK
				, new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Check.gif"))
				);
		if (liste.size()>1){
			isAdvancedEdit=false;
		}
		TimeEntry mod=liste.get(0);
		setTitle("");
		
		JPanel haupt = new JPanel(new BorderLayout());
		haupt.setBorder(BorderFactory.createTitledBorder(""));
		JPanel pan=new JPanel(new GridBagLayout());
		GridBagConstraints gbc = makegbc(0,0,1,1);
		
		OLabel prjLabl=new OLabel(LanguageStrings.SELECT_PROJECT);
		
		// The same list is searched by name on OK, so a duplicate name resolves to the first
		// activity that has it.
		List<Activity> pp= Activity.findAllVisible();
		Iterator<Activity> it=pp.iterator();
		Vector<String> display=new Vector<String>();
		while (it.hasNext()){
			Activity ta=it.next();
			display.add(ta.getName());
		}
		box.setModel(new DefaultComboBoxModel(display));
		box.addKeyListener(new EnterListener(ok));
		
		// An entry without an activity leaves the combo at its default selection.
		if (mod.getActivity()!=null)
				box.setSelectedItem(mod.getActivity().getName());
		gbc = makegbc(0,1,1,1);
		pan.add(prjLabl,gbc);
		gbc = makegbc(1,1,1,1);
		pan.add(box,gbc);
		
		// Only the date part of the start time is used here. On OK, both the start time and the
		// end time are placed on this date.
		DateComboBox datum=new DateComboBox();
		datum.getEditor().getEditorComponent().addKeyListener(new EnterListener(ok));
		datum.setEnabled(isAdvancedEdit);
		Calendar cal = Calendar.getInstance();
		cal.setTime(mod.getStartTime());
		datum.setDate(cal.getTime());
		gbc = makegbc(1,2,1,1);
		pan.add(datum,gbc);

		
		
		// Accepts only digits and colons, up to 8 characters, which fits HH:mm:ss such as
		// "08:15:00".
		final LimitedTextField start=new LimitedTextField();
		start.setMode(LimitedTextField._DIGITS_SPECIALS_ONLY);
		start.setSpecials(":");
		start.addKeyListener(new EnterListener(ok));
		start.setText(timeFormatter.format(mod.getStartTime()));
		start.setMaxChar(8);
		start.setEnabled(isAdvancedEdit);
		gbc = makegbc(1,3,1,1);
		pan.add(start,gbc);

		final LimitedTextField ende=new LimitedTextField();
		ende.setMode(LimitedTextField._DIGITS_SPECIALS_ONLY);
		ende.setSpecials(":");
		ende.setEnabled(isAdvancedEdit);
		ende.setText(timeFormatter.format(mod.getEndTime()));
		ende.setMaxChar(8);
		ende.addKeyListener(new EnterListener(ok));
		gbc = makegbc(1,4,1,1);
		pan.add(ende,gbc);

		JLabel lblComment=new JLabel(LanguageStrings.COMMENT);
		gbc = makegbc(0,5,1,1);
		pan.add(lblComment,gbc);

		final JTextField fieldComment =new JTextField();
		fieldComment.addKeyListener(new EnterListener(ok));
		// Detail and comment are shown together in one field. On save the detail is cleared and
		// the whole text becomes the comment. Example: detail "A" and comment "B" show as "A B";
		// with an empty detail only "B" shows.
		if (isAdvancedEdit){
			String tmp=mod.getDetail();
			if (tmp!=null && tmp.length()>0){
				tmp=tmp+" "+mod.getComment();
			} else{
				tmp=mod.getComment();
			}
			fieldComment.setText(tmp);
		}
		gbc = makegbc(1,5,1,1);
		pan.add(fieldComment,gbc);
		
		haupt.setBorder(new LineBorder(Color.black));
		pan.setBorder(new LineBorder(Color.black));
		
		haupt.add(pan,"Center");
		
		
		JPanel buttons=new JPanel(new FlowLayout());
		buttons.setBorder(new LineBorder(Color.black));
		// If no activity in the list has the selected name, the loop ends without saving and the
		// dialog stays open.
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				for (Iterator<Activity> it=pp.iterator();it.hasNext();){
					String sel = (String) EditTaskDialog.this.box.getSelectedItem();
					Activity ta=it.next();
					String name=ta.getName();
					if (name.equals(sel)){
						try{
							// Start and end both use the chosen date, so they fall on the same
							// day. The duration is in seconds: 08:00:00 to 09:30:00 gives 5400.
							// An end before the start is refused and nothing is saved.
							Date st=gesamtFormatter.parse(dateFormatter.format(datum.getDate())+" "+start.getText());
							Date en=gesamtFormatter.parse(dateFormatter.format(datum.getDate())+" "+ende.getText());
							long diff= (en.getTime()-st.getTime())/1000;
							// With several entries the order of start and end is not checked,
							// because those times are not written to the entries.
							if (isAdvancedEdit && diff<0){
								JOptionPane.showMessageDialog(EditTaskDialog.this, LanguageStrings.getText("core.EndBeforeStart"), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
								return;
							}
							// Each entry is changed the same way and saved one at a time.
							for (Iterator<TimeEntry> iter=liste.iterator();iter.hasNext();){
								TimeEntry model=iter.next();
								if (isAdvancedEdit) { 
									model.setStartTime(st);
									model.setEndTime(en);
									model.setDauer(diff);
								}
								// Looking up the local host name can throw, and the catch below
								// then reports the error.
								model.setHostName(InetAddress.getLocalHost().getHostName());
								model.setDetail("");
								model.setActivity(ta);
								// With several entries the field started empty, so every entry
								// gets exactly the typed text, which may be empty.
								model.setComment(fieldComment.getText());
								model.save();
							}

							// The caller's button is clicked after all entries are saved and
							// before the dialog hides; break ends the activity search.
							if (buttonToClick!=null){
								buttonToClick.doClick();
							}
							setVisible(false);
							break;
						}catch(Exception ex){
							LogFactory.getLog(this.getClass()).error("",ex);
							JOptionPane.showMessageDialog(EditTaskDialog.this, ex.getMessage(), LanguageStrings.FAILURE, JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		
		buttons.add(ok);
		JButton cancel=new JButton(LanguageStrings.CANCEL
				,new ImageIcon(this.getClass().getResource("/lib/icons/gif/16/Exit.gif")));
		
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
			
		});
		buttons.add(cancel);

		haupt.add(buttons,"South");
		
		this.setContentPane(haupt);

		this.validate();
		this.pack();
		
		// Centred on screen from the packed size: half the screen width minus half the dialog
		// width, and the same for height.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screenSize.width / 2 - this.getWidth() / 2;
		int y = screenSize.height / 2 - this.getHeight() / 2;
		setLocation(x, y);
	}

	/**
	 * Cell constraints that fill both directions with a 1-pixel gap. No anchor is set, so the
	 * default centre anchor applies.
	 */
	private GridBagConstraints makegbc(int x,int y,int width,int height){
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.insets = new Insets(1,1,1,1);
		return gbc;
	}

	public JButton getButtonToClick() {
		return buttonToClick;
	}
	public void setButtonToClick(JButton buttonToClick) {
		this.buttonToClick = buttonToClick;
	}
}
