/*
 * Hosts a single AnmeldenPanel, handing it this panel as the constructor argument, under JPanel's
 * default layout.
 */
package net.velnorel.tt.plugin.team.view;

import javax.swing.JPanel;

import net.velnorel.tt.plugin.team.view.newcustomer.AnmeldenPanel;

public class RegistrierenPanel extends JPanel
{
    private static final long serialVersionUID = 4382701552489758230L;

    public RegistrierenPanel()
    {
    	
    	
        add(new AnmeldenPanel(this));
    }
}
