// Stand-in for the JIDE component com.jidesoft.combobox.DateComboBox (commercial JIDE, not served).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A date field with a button that opens a month calendar. The user types a date (in the locale's
 * medium date format) or picks a day; the time of day of the current date is kept. getDate() is
 * never null: text that does not parse leaves the last valid date.
 */
public class DateComboBox extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private final JTextField field = new JTextField(9);
	private final JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);
	private final JPopupMenu popup = new JPopupMenu();
	private final Calendar shownMonth = Calendar.getInstance();
	private Date date = new Date();

	public DateComboBox() {
		super(new BorderLayout());
		setBorder(UIManager.getBorder("TextField.border"));
		field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		format.setLenient(false);
		add(field);
		add(button, BorderLayout.EAST);
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				setDate(getDate());
			}
		});
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shownMonth.setTime(getDate());
				fillPopup();
				popup.show(DateComboBox.this, 0, getHeight());
			}
		});
		setDate(date);
	}

	public void setDate(Date date) {
		if (date != null) {
			this.date = date;
			field.setText(format.format(date));
		}
	}

	public Date getDate() {
		try {
			Calendar typed = Calendar.getInstance();
			typed.setTime(format.parse(field.getText().trim()));
			date = withDay(typed.get(Calendar.YEAR), typed.get(Calendar.MONTH), typed.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			// keep the last valid date
		}
		return date;
	}

	/** The text field, as the editor of a combo box. */
	public ComboBoxEditor getEditor() {
		return new ComboBoxEditor() {
			public Component getEditorComponent() {
				return field;
			}

			public void setItem(Object item) {
				setDate((Date) item);
			}

			public Object getItem() {
				return getDate();
			}

			public void selectAll() {
				field.selectAll();
			}

			public void addActionListener(ActionListener l) {
				field.addActionListener(l);
			}

			public void removeActionListener(ActionListener l) {
				field.removeActionListener(l);
			}
		};
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	/** The current date moved to that day, keeping its time of day. */
	private Date withDay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(year, month, day);
		return cal.getTime();
	}

	private void fillPopup() {
		popup.removeAll();
		JPanel head = new JPanel(new BorderLayout());
		head.add(monthButton("<", -1), BorderLayout.WEST);
		head.add(new JLabel(new SimpleDateFormat("MMMM yyyy").format(shownMonth.getTime()), JLabel.CENTER));
		head.add(monthButton(">", 1), BorderLayout.EAST);
		JPanel days = new JPanel(new GridLayout(0, 7));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		Calendar cal = (Calendar) shownMonth.clone();
		for (int i = 0; i < 7; i++) {
			days.add(new JLabel(names[(cal.getFirstDayOfWeek() - 1 + i) % 7 + 1], JLabel.CENTER));
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			days.add(new JLabel());
		}
		Calendar current = Calendar.getInstance();
		current.setTime(date);
		for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			final int d = day;
			JButton b = new JButton(String.valueOf(day));
			b.setMargin(new Insets(1, 1, 1, 1));
			b.setEnabled(!(current.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
					&& current.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && current.get(Calendar.DAY_OF_MONTH) == day));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					popup.setVisible(false);
					setDate(withDay(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), d));
				}
			});
			days.add(b);
		}
		popup.add(head);
		popup.add(days);
		popup.pack();
	}

	private JButton monthButton(String text, final int months) {
		JButton b = new JButton(text);
		b.setMargin(new Insets(1, 4, 1, 4));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shownMonth.add(Calendar.MONTH, months);
				fillPopup();
				popup.revalidate();
				popup.repaint();
			}
		});
		return b;
	}
}
