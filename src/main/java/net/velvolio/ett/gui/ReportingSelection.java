/*
 * Contract for reporting views: find results for a date range and supply extra components.
 */
package net.velvolio.ett.gui;

import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

public interface ReportingSelection {

	void findResults(final Date start, final Date end);

	List<JComponent> getAdditionalComponents();

}
