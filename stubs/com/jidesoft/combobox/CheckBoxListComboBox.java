// Stand-in for the JIDE component com.jidesoft.combobox.CheckBoxListComboBox (commercial JIDE, not served).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;

import com.jidesoft.swing.CheckBoxList;

/**
 * A drop-down of check boxes (jide-oss CheckBoxList) over a combo box model. The closed box shows
 * the checked items; getSelectedIndices() are the checked items, and an ItemEvent goes to the item
 * listeners whenever the checked set changes.
 */
public class CheckBoxListComboBox extends JPanel implements ItemSelectable {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	private ComboBoxModel model = new DefaultComboBoxModel();
	private final CheckBoxList list = new CheckBoxList();
	private final JLabel shown = new JLabel(" ");
	private final JPopupMenu popup = new JPopupMenu();
	private int[] checked = new int[0];

	public CheckBoxListComboBox() {
		super(new BorderLayout());
		setBorder(UIManager.getBorder("TextField.border"));
		shown.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		shown.setPreferredSize(new Dimension(150, shown.getPreferredSize().height));
		JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);
		add(shown);
		add(button, BorderLayout.EAST);
		list.setModel(model);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		popup.setLayout(new BorderLayout());
		popup.add(scroll);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setPopupSize(Math.max(getWidth(), list.getPreferredSize().width + 30),
						Math.min(300, list.getPreferredSize().height + 6));
				popup.show(CheckBoxListComboBox.this, 0, getHeight());
			}
		});
		list.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					checkedChanged();
				}
			}
		});
	}

	@SuppressWarnings("rawtypes")
	public ComboBoxModel getModel() {
		return model;
	}

	@SuppressWarnings("rawtypes")
	public void setModel(ComboBoxModel model) {
		this.model = model;
		list.setModel(model);
		// A new list starts unchecked without an event; the callers check the items next.
		checked = getSelectedIndices();
		checkedChanged();
	}

	/** The indices of the checked items. */
	public int[] getSelectedIndices() {
		return list.getCheckBoxListSelectedIndices();
	}

	/** Checks exactly these items. */
	public void setSelectedIndices(int[] indices) {
		list.setCheckBoxListSelectedIndices(indices);
		checkedChanged();
	}

	public Object[] getSelectedObjects() {
		return list.getCheckBoxListSelectedValues();
	}

	public void addItemListener(ItemListener l) {
		listenerList.add(ItemListener.class, l);
	}

	public void removeItemListener(ItemListener l) {
		listenerList.remove(ItemListener.class, l);
	}

	/** Shows the checked items and tells the item listeners when the checked set changed. */
	private void checkedChanged() {
		int[] now = getSelectedIndices();
		StringBuilder text = new StringBuilder();
		for (Object item : getSelectedObjects()) {
			text.append(text.length() > 0 ? ", " : "").append(item);
		}
		shown.setText(text.length() > 0 ? text.toString() : " ");
		shown.setToolTipText(text.length() > 0 ? text.toString() : null);
		if (Arrays.equals(now, checked)) {
			return;
		}
		checked = now;
		ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED);
		for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
			l.itemStateChanged(event);
		}
	}
}
