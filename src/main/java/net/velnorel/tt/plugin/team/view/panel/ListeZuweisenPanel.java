/*
 * Shows two lists side by side for assigning items: the left holds the items of auswahl that are
 * not in zugewiesen, the right starts with zugewiesen. The ">" and "<" buttons move the selected
 * items between the two DefaultListModels. The caller reads the result through getRechteListeModel
 * once the user is done.
 */
package net.velnorel.tt.plugin.team.view.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.velvolio.ett.util.LanguageStrings;

public class ListeZuweisenPanel extends JPanel {

	private static final long serialVersionUID = 4224650081145115786L;

	JList linkeListe = new JList();	
	DefaultListModel linkeListeModel = new DefaultListModel();
	
	JList rechteListe = new JList();
	DefaultListModel rechteListeModel = new DefaultListModel();
	
	public ListeZuweisenPanel ( List auswahl, List zugewiesen ){
		// With a null layout each child is placed by its own setBounds, so the BorderLayout
		// constraints passed to add are ignored and getPreferredSize supplies the panel's size.
		setLayout(null);
		
		// Items already assigned are dropped from the left side, so no item starts in both lists.
		List linkeDaten = getNurGeraeteOhneZuweisung( auswahl, zugewiesen );
		
		for ( Object object : linkeDaten ){
			linkeListeModel.addElement( object );
		}
		
		for ( Object object : zugewiesen ){
			rechteListeModel.addElement( object );
		}
		
		
		linkeListe.setModel(linkeListeModel);
		rechteListe.setModel(rechteListeModel);
		
		JPanel links = new JPanel( new BorderLayout() );
		links.add( new JLabel( LanguageStrings.getText("team.Available")), BorderLayout.NORTH );
		JScrollPane scrollLinks = new JScrollPane( linkeListe );
		scrollLinks.setAutoscrolls( true );
		scrollLinks.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollLinks.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		links.add( scrollLinks , BorderLayout.CENTER );
		
		// Left list spans x 3 to 203, buttons 205 to 249, right list 250 to 450, all inside the
		// 500 by 300 preferred size.
		links.setBounds( 3, 3, 200, 290 );
		add( links, BorderLayout.BEFORE_LINE_BEGINS );
		
		JPanel buttons = new JPanel( new BorderLayout() );
		buttons.setBounds(205, 120, 44, 50);
		JButton nachRechts = new JButton(">");
		nachRechts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The selection is taken as an array first, so removing entries from the left
				// model inside the loop does not disturb it; each moved item is appended to the
				// end of the right model.
				Object[] gewaehlt = linkeListe.getSelectedValues();
				
				for ( int i = 0; i < gewaehlt.length; i++ ){
					linkeListeModel.removeElement( gewaehlt[i] );
					rechteListeModel.addElement( gewaehlt[i] );
				}
			}
			
		});
		JButton nachLinks = new JButton("<");
		nachLinks.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Object[] gewaehlt = rechteListe.getSelectedValues();
				
				for ( int i = 0; i < gewaehlt.length; i++ ){
					rechteListeModel.removeElement( gewaehlt[i] );
					linkeListeModel.addElement( gewaehlt[i] );
				}
			}			
		});
		
		buttons.add( nachRechts, BorderLayout.NORTH );
		buttons.add( nachLinks, BorderLayout.SOUTH );
		add( buttons, BorderLayout.CENTER );
		
		JPanel rechts = new JPanel( new BorderLayout() );
		rechts.add( new JLabel( LanguageStrings.getText("team.Assigned") ), BorderLayout.NORTH );
		JScrollPane scrollRechts = new JScrollPane( rechteListe );
		scrollRechts.setAutoscrolls( true );
		scrollRechts.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollRechts.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		rechts.add( scrollRechts , BorderLayout.CENTER );
		rechts.setBounds( 250, 3, 200, 290 );
		
		add( rechts, BorderLayout.AFTER_LINE_ENDS );
		
		
	}
	
	/**
	 * Keeps the order of alles; membership uses equals() via contains(). If zugewiesen is empty,
	 * every element is returned.
	 */
	private List getNurGeraeteOhneZuweisung(List alles, List zugewiesen) {
		List retVal = new Vector();
		
		for ( Object object : alles ){
			if ( ! zugewiesen.contains(object) ){
				retVal.add( object );
			}
		}
		
		return retVal;
	}
	
	/**
	 * A null layout computes no preferred size, so a fixed one is returned.
	 */
	public Dimension getPreferredSize() {
		
		return new Dimension(500, 300);
	}
	
	/**
	 * Returns the live model, so the caller sees the right list as it stands after every move.
	 */
	public DefaultListModel getRechteListeModel(){
		return rechteListeModel;
	}

}
