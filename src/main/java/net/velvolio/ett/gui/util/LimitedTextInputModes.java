package net.velvolio.ett.gui.util;

/**
 * Interface, das eine Aufstellung der moeglichen Beschraenkungsmodi bereitstellt,
 * die man in {@code LimitedInputDocument} und damit auch in {@code LimitedTextField}
 * einstellen kann, um nur bestimmte Arten von Zeichen zu zulassen, etc.
 */
public interface LimitedTextInputModes
{
	/** alles erlaubt */
	public final static int _ANYTHING = 0;
	/** nur Sonderzeichen erlaubt */
	public final static int _SPECIALS_ONLY = _ANYTHING + 1;
	/** Nur Buchstaben erlaubt */
	public final static int _LETTERS_ONLY = _SPECIALS_ONLY + 1;
	/** nur Digits erlaubt */
	public final static int _DIGITS_ONLY = _LETTERS_ONLY + 1;
	/** nur Buchstaben und Sonderzeichen erlaubt */
	public final static int _LETTERS_SPECIALS_ONLY = _DIGITS_ONLY + 1;
	/** nur Digits und Sonderzeichen erlaubt */
	public final static int _DIGITS_SPECIALS_ONLY = _LETTERS_SPECIALS_ONLY + 1;
	/** nur Buchstaben, Digits und Sonderzeichen erlaubt */
	public final static int _LETTERS_DIGITS_SPECIALS_ONLY = _DIGITS_SPECIALS_ONLY + 1;
}
