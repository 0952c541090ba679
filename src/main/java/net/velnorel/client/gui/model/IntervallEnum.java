package net.velnorel.client.gui.model;

import net.velvolio.ett.util.LanguageStrings;

/**
 * Reporting interval; the name is stored in REPORTING_INTERVALL, the translated label is shown.
 */
public enum IntervallEnum {
	DAILY(LanguageStrings.DAILY), WEEKLY(LanguageStrings.WEEKLY), MONTHLY(LanguageStrings.MONTHLY);

	private String label;

	private IntervallEnum(String label) {
		this.label = label;
	}

	public String toString() {
		return label;
	}
}
