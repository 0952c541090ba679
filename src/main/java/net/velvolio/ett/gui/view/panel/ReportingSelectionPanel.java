/*
 * Builds a row of controls that picks a reporting date range and hands it to a ReportingSelection
 * through findResults. The constructor seeds the start date from a stored day offset, shapes the
 * range to the configured day, week or month interval, wires the buttons, and runs one search
 * before adding the selection's own components. The search button is the one path by which
 * user-chosen ranges reach findResults. The back and forward buttons only move the dates and then
 * click it. Each search also stores how far the start lies from now, for the next time the panel
 * is built.
 */
package net.velvolio.ett.gui.view.panel;

import com.jidesoft.combobox.DateComboBox;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.velnorel.client.data.model.Property;
import net.velnorel.client.gui.model.IntervallEnum;
import net.velvolio.ett.gui.ReportingSelection;
import net.velvolio.ett.util.LanguageStrings;

public class ReportingSelectionPanel extends JPanel
{

  private static final long serialVersionUID=7244572719807545744L;

  /**
   * Receiver of each searched range; its simple class name also keys the stored day offset, so
   * each kind of selection keeps its own offset.
   */
  private net.velvolio.ett.gui.ReportingSelection selection=null;

  /**
   * Search button; the back, forward and initial searches all go through its doClick, so its
   * listener is the one place where dates are read and the offset saved.
   */
  private final JButton btn=new JButton(new ImageIcon(getClass().getResource("/lib/icons/gif/16/Find.gif")));

  private final JButton today=new JButton(LanguageStrings.getText("core.Today"),new ImageIcon(getClass().getResource("/lib/icons/gif/16/Find.gif")));

  public ReportingSelectionPanel(final net.velvolio.ett.gui.ReportingSelection selc)
  {
    super(new FlowLayout(FlowLayout.LEFT));
    selection=selc;
    final DateComboBox von=new DateComboBox();
    final DateComboBox bis=new DateComboBox();

    final Calendar vonCal=Calendar.getInstance();
    // Days to step back for the start, stored under a key built from the selection's class name.
    // With no stored value the default 0 puts the start at today; a stored 3 puts it three days
    // back, keeping the current time of day.
    final int diff=Property.find("DATE_DIFF_"+selc.getClass().getSimpleName(),0)
        .getValueAsInteger();
    vonCal.add(Calendar.DAY_OF_YEAR,diff*-1);
    final Calendar bisCal=Calendar.getInstance();
    // The end starts as a copy of the start so the interval rules below widen it from the same
    // day.
    bisCal.setTime(vonCal.getTime());

    final IntervallEnum en=IntervallEnum.valueOf(Property.find("REPORTING_INTERVALL",IntervallEnum.MONTHLY.name())
        .getValue());

    if(en.equals(IntervallEnum.DAILY))
    {
      bisCal.setTime(vonCal.getTime());
    }
    if(en.equals(IntervallEnum.WEEKLY))
    {
      // Weekly: the start moves to the locale's first day of the week and the end to the last day
      // of that same week, e.g. Monday and Sunday where weeks start on Monday.
      vonCal.set(Calendar.DAY_OF_WEEK,vonCal.getFirstDayOfWeek());
      bisCal.set(Calendar.DAY_OF_WEEK,getLastDayOfThisWeek());
    }
    if(en.equals(IntervallEnum.MONTHLY))
    {
      // Monthly: the start goes to the 1st. The end, still on the start's day, goes forward a
      // month, then to that month's 1st, then back one day. A start on the 15th of a 31-day month
      // thus gives an end on the 31st.
      vonCal.set(Calendar.DAY_OF_MONTH,1);
      bisCal.add(Calendar.MONTH,1);
      bisCal.set(Calendar.DAY_OF_MONTH,1);
      bisCal.add(Calendar.DAY_OF_MONTH,-1);
    }
    von.setDate(vonCal.getTime());
    bis.setDate(bisCal.getTime());
    // Widens both pickers by 10 pixels, keeping their default height.
    von.setPreferredSize(new Dimension(von.getPreferredSize().width+10,von
        .getPreferredSize().height));
    bis.setPreferredSize(new Dimension(bis.getPreferredSize().width+10,bis
        .getPreferredSize().height));

    btn.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        final Calendar vonCopy=Calendar.getInstance();
        final Calendar nowCal=Calendar.getInstance();
        vonCopy.setTime(von.getDate());

        // Whole days from the picked start to now, rounded. A start exactly 3 days back gives 3.0,
        // so days is 3. A start today gives 0, and then nothing is saved.
        final long time=nowCal.getTime().getTime()-vonCopy.getTime().getTime();
        final long days=Math.round(time/1000d/60d/60d/24d);

        // remember how far back the start date lies for the next opening
        if(days>0)
        {
          new Property("DATE_DIFF_"+selc.getClass().getSimpleName(),days).save();
        }

        // Reads both dates from the pickers, so ranges set by the back and forward buttons reach
        // findResults through here.
        ReportingSelectionPanel.this.selection.findResults(von.getDate(),bis.getDate());
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    today.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Sets both pickers and searches directly, bypassing the search button, so the stored
        // offset is left unchanged and no interval shaping is applied.
        von.setDate(new Date());
        bis.setDate(new Date());
        ReportingSelectionPanel.this.selection.findResults(new Date(),new Date());
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    final JButton zurueck=new JButton(new ImageIcon(getClass().getResource("/lib/icons/gif/16/Left_h.gif")));

    zurueck.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Reads the interval again on each click, so a changed REPORTING_INTERVALL property
        // applies here. The tooltips keep the value read at construction.
        final IntervallEnum en=IntervallEnum.valueOf(Property.find("REPORTING_INTERVALL",IntervallEnum.MONTHLY
            .name()).getValue());
        final Calendar newVon=Calendar.getInstance();
        newVon.setTime(von.getDate());

        final Calendar newBis=Calendar.getInstance();
        newBis.setTime(bis.getDate());

        if(en.equals(IntervallEnum.DAILY))
        {
          newVon.add(Calendar.DAY_OF_YEAR,-1);
          newBis.add(Calendar.DAY_OF_YEAR,-1);
        }

        if(en.equals(IntervallEnum.WEEKLY))
        {
          newVon.add(Calendar.WEEK_OF_YEAR,-1);
          newBis.add(Calendar.WEEK_OF_YEAR,-1);
        }
        if(en.equals(IntervallEnum.MONTHLY))
        {
          newVon.add(Calendar.MONTH,-1);
          newBis.add(Calendar.MONTH,-1);
          // Calendar clamps the day when the target month is shorter, so an end on the 31st moved
          // back into a 30-day month becomes the 30th. Setting the actual maximum keeps the end on
          // the month's last day either way.
          newBis.set(Calendar.DAY_OF_MONTH,newBis.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        von.setDate(newVon.getTime());
        bis.setDate(newBis.getTime());
        // The search button's listener runs synchronously here; it reads the new dates, saves the
        // offset and calls findResults.
        btn.doClick();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    final JButton vor=new JButton(new ImageIcon(getClass().getResource("/lib/icons/gif/16/Right.gif")));

    vor.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        final IntervallEnum en=IntervallEnum.valueOf(Property.find("REPORTING_INTERVALL",IntervallEnum.MONTHLY
            .name()).getValue());
        final Calendar newVon=Calendar.getInstance();
        newVon.setTime(von.getDate());

        final Calendar newBis=Calendar.getInstance();
        newBis.setTime(bis.getDate());
        if(en.equals(IntervallEnum.DAILY))
        {
          newVon.add(Calendar.DAY_OF_YEAR,1);
          newBis.add(Calendar.DAY_OF_YEAR,1);
        }
        if(en.equals(IntervallEnum.WEEKLY))
        {
          newVon.add(Calendar.WEEK_OF_YEAR,1);
          newBis.add(Calendar.WEEK_OF_YEAR,1);
        }
        if(en.equals(IntervallEnum.MONTHLY))
        {
          newVon.add(Calendar.MONTH,1);
          newBis.add(Calendar.MONTH,1);
          // Going forward from a 30th into a 31-day month leaves the end on the 30th; this step
          // lifts it to the 31st.
          newBis.set(Calendar.DAY_OF_MONTH,newBis.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        von.setDate(newVon.getTime());
        bis.setDate(newBis.getTime());
        btn.doClick();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    add(von);
    add(bis);

    add(zurueck);
    final IntervallEnum enu=IntervallEnum.valueOf(Property.find("REPORTING_INTERVALL",IntervallEnum.MONTHLY
        .name()).getValue());
    // Tooltips name the interval read once here, followed by the back or forward text.
    zurueck.setToolTipText(enu.toString()+" "+LanguageStrings.BACK);
    vor.setToolTipText(enu.toString()+" "+LanguageStrings.FORWARD);
    add(vor);

    add(btn);
    add(today);
    // The first search runs before the selection's extra components are added, so the selection
    // receives findResults once while this constructor is still running.
    btn.doClick();
    final Iterator<JComponent> it=selc.getAdditionalComponents().iterator();
    while(it.hasNext())
    {
      add(it.next());
    }
  }

  /**
   * Triggers the same path as a user click, including saving the offset.
   */
  public void clickSearchButton()
  {
    btn.doClick();
  }

  public JButton getSearchButton()
  {
    return btn;
  }

  /**
   * Steps one day back from the locale's first weekday and returns that DAY_OF_WEEK constant. With
   * Monday first this is Sunday; with Sunday first it is Saturday.
   */
  public int getLastDayOfThisWeek()
  {
    final Calendar cal=Calendar.getInstance();
    cal.set(Calendar.DAY_OF_WEEK,cal.getFirstDayOfWeek());
    cal.add(Calendar.DAY_OF_YEAR,-1);
    return cal.get(Calendar.DAY_OF_WEEK);
  }
}
