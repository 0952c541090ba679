package net.velnorel.tt.plugin.team.view.reporting;

import java.util.List;

import javax.swing.JComponent;

public interface TeamReportingSelection {
	/**
	 * week is 0 when no week is chosen; year and month come from the selection panel's boxes.
	 */
	public void findResults(Integer year, Integer month, Integer week);
	/**
	 * Bietet die Möglichkeit zusätzliche Komponenten in der Anzeige der
	 * Suchparameter hinzuzufügen. Speichern oder dergleichen...
	 * @return liste von Komponenten die in der Komponente eingebaut
	 * 			werden sollen
	 */
	public List<JComponent> getAdditionalComponents();
}
