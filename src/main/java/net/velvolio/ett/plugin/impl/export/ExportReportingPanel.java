/*
 * Shows the time entries of a chosen date range in a table, lets the user narrow them by activity,
 * and saves the table as CSV, Excel or OpenDocument. A ReportingSelectionPanel at the top calls
 * findResults with each range. That call stores the range, loads every entry in it and refills the
 * activity list with all found activities checked. Changing the activity selection rebuilds the
 * table from the stored range, keeping only entries whose activity is checked. The save button
 * arrives through getAdditionalComponents, which the header calls once.
 */
package net.velvolio.ett.plugin.impl.export;

import com.jidesoft.combobox.CheckBoxListComboBox;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.velnorel.client.api.util.CSVFileWriterWithFilter;
import net.velnorel.client.api.util.ExcelFileWriterWithFilter;
import net.velnorel.client.api.util.FileWriterWithFilter;
import net.velnorel.client.api.util.OpenDocumentSheetFileWriterWithFilter;
import net.velnorel.client.data.model.Activity;
import net.velnorel.client.data.model.Property;
import net.velnorel.client.data.model.TimeEntry;
import net.velvolio.ett.gui.ReportingSelection;
import net.velvolio.ett.gui.util.DefaultTableCellRenderer;
import net.velvolio.ett.gui.util.ReadOnlyEditor;
import net.velvolio.ett.gui.view.panel.ReportingSelectionPanel;
import net.velvolio.ett.util.LanguageStrings;

public class ExportReportingPanel extends JPanel implements ReportingSelection
{

  /**
   * Range of the last search, kept so the activity listener can reload entries without a new call
   * to findResults.
   */
  private Date von=null;

  private Date bis=null;

  private static final long serialVersionUID=3238382726249809134L;

  private CheckBoxListComboBox activities=new CheckBoxListComboBox();

  private JTable tab=new JTable();

  private SimpleDateFormat formatter=new SimpleDateFormat("dd.MM.yy");

  private SimpleDateFormat timeFormatter=new SimpleDateFormat("HH:mm:ss");

  public ExportReportingPanel()
  {
    super(new BorderLayout());
    setBorder(BorderFactory.createTitledBorder(""));

    // The header's constructor already runs the first search. This works because the fields above
    // are initialised before this constructor body runs.
    final ReportingSelectionPanel head=new ReportingSelectionPanel(this);

    add(head,BorderLayout.NORTH);
    tab.setDefaultEditor(Object.class,new ReadOnlyEditor());
    tab.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tab.setDefaultRenderer(Object.class,new DefaultTableCellRenderer());
    // Added after the header's first search, so filling the activity list for that search does not
    // reach this listener.
    activities.addItemListener(new ItemListener()
    {

      public void itemStateChanged(ItemEvent e)
      {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        tab.setModel(getPlainTableModelSelByActivity(von,bis));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });
    JScrollPane pane=new JScrollPane(tab);
    add(pane,BorderLayout.CENTER);

  }

  /**
   * Called once by the header after its first search; each call builds a new save button.
   */
  public List<JComponent> getAdditionalComponents()
  {
    final List<JComponent> retVal=new ArrayList<JComponent>();
    retVal.add(activities);
    final JButton speichern=new JButton(LanguageStrings.SAVE,new ImageIcon(getClass().getResource(
        "/lib/icons/gif/16/Save.gif")));
    speichern.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {

        final JFileChooser chooser=new JFileChooser();
        // Opens the chooser at the last save location, or at the user's home folder when none is
        // stored.
        final Property pr=Property.find("chooser.home",System.getProperty("user.home"));
        chooser.setSelectedFile(new File(pr.getValue()));
        chooser.addChoosableFileFilter(new CSVFileWriterWithFilter());
        chooser.addChoosableFileFilter(new ExcelFileWriterWithFilter());
        chooser.addChoosableFileFilter(new OpenDocumentSheetFileWriterWithFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        final int returnVal=chooser.showSaveDialog(ExportReportingPanel.this);

        if(returnVal==JFileChooser.APPROVE_OPTION)
        {
          final File file=chooser.getSelectedFile();
          File dir=file;

          // Only an existing file is reduced to its folder. Any other choice, including a newly
          // typed file name, is stored as a full path for next time.
          if(file.isFile())
          {
            dir=dir.getParentFile();
          }
          pr.setValue(dir.getAbsolutePath());
          pr.save();
          final FileFilter ff=chooser.getFileFilter();

          // Nothing is written unless the selected filter is one of the writer filters. The table
          // is passed as the source, with whatever activity filter it currently shows.
          if(ff instanceof FileWriterWithFilter)
          {

            ((FileWriterWithFilter) ff).saveTableModel(tab,file);
          }

        }
      }
    });

    retVal.add(speichern);
    return retVal;
  }

  /**
   * Builds the unfiltered table for a range. It also replaces the activity list with the distinct
   * activities found, sorted and all checked. An empty range gives no rows and an empty list.
   */
  @SuppressWarnings("unchecked")
  private TableModel getPlainTableModel(Date von,Date bis)
  {
    final Vector<Activity> acts=new Vector<Activity>();
    final Vector<String> titel=new Vector<String>();
    titel.add(LanguageStrings.ACTIVITY);
    titel.add(LanguageStrings.DATE);
    titel.add(LanguageStrings.START);
    titel.add(LanguageStrings.END);
    titel.add(LanguageStrings.getText("core.Duration")+" sec.");
    titel.add(LanguageStrings.getText("core.Information"));

    final Vector data=new Vector();
    final Iterator<TimeEntry> liste=TimeEntry.findAllTimeEntriesBeetween(von,bis,true).iterator();

    while(liste.hasNext())
    {
      final TimeEntry mod=liste.next();

      // Deduplicates by equals, so each activity appears once in the list however many entries it
      // has.
      if(!acts.contains(mod.getActivity()))
      {
        acts.add(mod.getActivity());
      }
      final Vector line=new Vector();
      line.add(mod.getActivity().getName());
      line.add(formatter.format(mod.getStartTime()));
      line.add(timeFormatter.format(mod.getStartTime()));
      line.add(timeFormatter.format(mod.getEndTime()));
      // Row cells, in order: activity name, day as dd.MM.yy, start and end as HH:mm:ss, duration
      // as text, and detail followed directly by comment. A start at a quarter past nine shows as
      // 09:15:00.
      line.add(""+mod.getDauer());
      line.add(mod.getDetail()+mod.getComment());
      data.add(line);
    }
    Collections.sort(acts);
    activities.setModel(new DefaultComboBoxModel<Activity>(acts));
    int[] allIndices=new int[acts.size()];
    for(int i=0;i<acts.size();i++)
    {
      allIndices[i]=i;
    }
    activities.setSelectedIndices(allIndices);
    return new DefaultTableModel(data,titel);

  }

  /**
   * Uses the same columns as the unfiltered table, but keeps an entry only if its activity id
   * equals the id of a checked activity. With nothing checked the table is empty. The checked
   * indices are read again for each entry.
   */
  @SuppressWarnings("unchecked")
  private TableModel getPlainTableModelSelByActivity(Date von,Date bis)
  {

    final Vector<String> titel=new Vector<String>();
    titel.add(LanguageStrings.ACTIVITY);
    titel.add(LanguageStrings.DATE);
    titel.add(LanguageStrings.START);
    titel.add(LanguageStrings.END);
    titel.add(LanguageStrings.getText("core.Duration")+" sec.");
    titel.add(LanguageStrings.getText("core.Information"));

    final Vector data=new Vector();
    final Iterator<TimeEntry> liste=TimeEntry.findAllTimeEntriesBeetween(von,bis,true).iterator();

    while(liste.hasNext())
    {
      final TimeEntry mod=liste.next();
      boolean matched=false;

      int[] sel=activities.getSelectedIndices();
      for(int i=0;i<sel.length;i++)
      {
        Activity selected=(Activity) activities.getModel().getElementAt(sel[i]);
        // Compares ids rather than objects, so an entry matches even when the list and the entries
        // carry different Activity instances.
        if(selected.getId().equals(mod.getActivity().getId()))
        {
          matched=true;
          break;
        }
      }
      if(matched)
      {
        final Vector line=new Vector();
        line.add(mod.getActivity().getName());
        line.add(formatter.format(mod.getStartTime()));
        line.add(timeFormatter.format(mod.getStartTime()));
        line.add(timeFormatter.format(mod.getEndTime()));
        line.add(""+mod.getDauer());
        line.add(mod.getDetail()+mod.getComment());
        data.add(line);
      }

    }

    return new DefaultTableModel(data,titel);

  }

  /**
   * Sets the range first, so the activity listener, which reads these fields, always filters the
   * latest range.
   */
  public void findResults(Date von,Date bis)
  {
    this.von=von;
    this.bis=bis;
    tab.setModel(getPlainTableModel(von,bis));
    validate();
    tab.updateUI();
  }

}
