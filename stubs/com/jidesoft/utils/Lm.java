// Stand-in for the JIDE licence check com.jidesoft.utils.Lm (commercial JIDE, not served).
package com.jidesoft.utils;

/**
 * JIDE's licence check. This stand-in verifies no key and unlocks nothing; none of the stand-in
 * components consult it.
 */
public final class Lm {

	private Lm() {
	}

	public static void verifyLicense(String companyName, String projectName, String licenseKey) {
	}
}
