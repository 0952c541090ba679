/*
 * Displays a fixed confirmation message in bold 24-point Arial inside a titled Info border, using
 * a GridBagLayout with the label in the single cell at 0,0 so it sits centered.
 */
package net.velnorel.tt.plugin.team.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SavedDataPanel extends JPanel {

	private JPanel content = null;
	private JLabel jLabel = null;
	
	public SavedDataPanel(JPanel content) {
		// The given panel is kept before initialize builds the label and layout.
		this.content = content;
		initialize();
	}
	
	private void initialize(){
		
		final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		jLabel = new JLabel();
		jLabel.setText("Ihre Daten wurden gespeichert");
		jLabel.setFont(new Font("Arial", Font.BOLD, 24));
		setBorder(new TitledBorder("Info"));
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.gridy = 6;

		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(443, 234));	
		this.add(jLabel, gridBagConstraints1);

		
	}
}
