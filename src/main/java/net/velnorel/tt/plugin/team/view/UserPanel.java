/*
 * Shows every team user from the web service in a read-only, single-selection table with New, Edit
 * and Delete buttons above it. New and Edit, by button or double-click, open a modal
 * EditUserDialog, while Delete calls the server's DeleteUser service directly. After each action
 * the table model is rebuilt from a fresh getAllUser call rather than patched, so the view
 * reflects whatever the server now holds.
 */
package net.velnorel.tt.plugin.team.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import net.velnorel.data.transfer.TransferUser;
import net.velnorel.tt.plugin.team.service.VelnorelWeb;
import net.velnorel.tt.plugin.team.view.dialog.EditUserDialog;
import net.velnorel.tt.plugin.team.view.model.table.UserTableModel;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.util.LanguageStrings;

public class UserPanel extends JPanel
{
    private static final long serialVersionUID = 4382701552489758230L;

    public UserPanel()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(""));

        final JTable table = new JTable(getUserTableModel());
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());

        table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount() == 2 && table.getSelectedRow() > -1)
                {
                    // Column -1 is read as the whole TransferUser for the row rather than a cell
                    // value; Edit and Delete use the same lookup.
                    TransferUser ta = (TransferUser) table.getModel().getValueAt(table.getSelectedRow(), -1);

                    EditUserDialog dlg = new EditUserDialog(ta);
                    dlg.setModal(true);
                    dlg.setVisible(true);

                    // The dialog is modal, so setVisible blocks until it closes and this reload
                    // runs only afterwards.
                    table.setModel(getUserTableModel());
                }
            }
        });

        JButton hinzu = new JButton(LanguageStrings.NEW,
                                        new ImageIcon(getClass().getResource("/lib/icons/gif/16/Add.gif")));
        hinzu.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_NEW_TOOLTIP);
        hinzu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A new, empty TransferUser goes to the same dialog used for editing.
                TransferUser ta = new TransferUser();

                EditUserDialog dlg = new EditUserDialog(ta);
                dlg.setModal(true);
                dlg.setVisible(true);

                table.setModel(getUserTableModel());
            }
        });


        JButton bearbeiten = new JButton(LanguageStrings.EDIT, 
                                            new ImageIcon(getClass().getResource("/lib/icons/gif/16/Edit.gif")));
        bearbeiten.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_EDIT_TOOLTIP);
        bearbeiten.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // With nothing selected getSelectedRow returns -1, so the button does nothing.
                if (table.getSelectedRow() < 0) {
                    return;
                }
                TransferUser ta = (TransferUser) table.getModel().getValueAt(table.getSelectedRow(), -1);

                EditUserDialog dlg = new EditUserDialog(ta);
                dlg.setModal(true);
                dlg.setVisible(true);

                table.setModel(getUserTableModel());
            }
        });

        JButton loeschen = new JButton(LanguageStrings.DELETE,
                                           new ImageIcon(getClass().getResource("/lib/icons/gif/16/Delete.gif")));
        loeschen.setToolTipText(LanguageStrings.BUTTON_ACTIVITY_DEL_TOOLTIP);
        loeschen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (table.getSelectedRow() < 0) {
                    return;
                }
                TransferUser ta =  (TransferUser) table.getModel().getValueAt(table.getSelectedRow(), -1);
                // The selected user is sent to the server's DeleteUser service with no
                // confirmation step, and the table is reloaded afterwards.
                VelnorelWeb.getInstance().getWebClient().invokeWithoutException("net.velnorel.web.server.servlet.service.DeleteUser", ta, null);

                table.setModel(getUserTableModel());
            }
        });
        
        // Deletion is disabled when the server has fewer than two users, for example just one;
        // this is checked once when the panel is built, not after later changes.
        if (VelnorelWeb.getInstance().getWebClient().getAllUser().size() < 2) {
        	loeschen.setEnabled(false);
        }

        JPanel buttons = new JPanel();
        buttons.setBorder(BorderFactory.createTitledBorder(""));
        buttons.setLayout(new FlowLayout(FlowLayout.LEFT));

        buttons.add(hinzu);
        buttons.add(bearbeiten);
        buttons.add(loeschen);

        add(buttons, BorderLayout.NORTH);

        // Single selection keeps getSelectedRow meaningful for Edit and Delete, which act on one
        // user.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JScrollPane pane = new JScrollPane(table);
        table.setDefaultEditor(Object.class,new ReadOnlyEditor());
        add(pane, BorderLayout.CENTER);
    }

    /**
     * Each call fetches the full user list from the server and wraps it in a new model.
     */
    private TableModel getUserTableModel()
    {
        return new UserTableModel(VelnorelWeb.getInstance().getWebClient().getAllUser());
    }
}
