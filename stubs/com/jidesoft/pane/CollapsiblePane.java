// Stand-in for the JIDE component com.jidesoft.pane.CollapsiblePane (commercial JIDE, not served).
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A pane with a title bar above its content; clicking the title bar collapses or expands the
 * content. Panes start expanded.
 */
public class CollapsiblePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel title;
	private Container content = new JPanel();
	private boolean collapsed;

	public CollapsiblePane(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow") != null
				? UIManager.getColor("controlShadow") : java.awt.Color.GRAY));
		this.title = new JLabel(title);
		this.title.setFont(this.title.getFont().deriveFont(Font.BOLD));
		this.title.setOpaque(true);
		this.title.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		this.title.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.title.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEnabled()) {
					setCollapsed(!isCollapsed());
				}
			}
		});
		add(this.title, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
		updateTitle();
	}

	public void setContentPane(Container contentPane) {
		remove(content);
		content = contentPane;
		content.setVisible(!collapsed);
		add(content, BorderLayout.CENTER);
		revalidate();
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Hides the content at once and fires no property change event, unlike JIDE, whose
	 * CollapsiblePane can animate the collapse and notifies listeners of it.
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		content.setVisible(!collapsed);
		updateTitle();
		revalidate();
		repaint();
	}

	private void updateTitle() {
		title.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
	}
}
