package net.velvolio.ett.gui.util;

import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

/**
 * Document (;Model fuer das JTextField), welches die Eingaben
 * beschraenkt. Im Wesentlichen erlaubt es den Entwurf von beschraenkenden
 * Feldern, indem es entweder
 * <ul>
 * <li> die Zeichenanzahl beschraenkt oder
 * <li> nur ein bestimmtes Regime von Zeichen zulaesst,<br>
 * z.B. nur Zahlen oder nur Buchstaben oder beides oder
 * <li> nur bis zu 30 Zeichen lang, nur die Zeichen a,b,c,d,e und sonst nur Zahlen
 * oder
 * <li> etc.
 * </ul>
 */
public class LimitedInputDocument extends PlainDocument
	implements LimitedTextInputModes
{
	// variablen
	private int       charLimitMax = 0;
	/**
	 * Empty means no restriction: isSpecialChar then accepts every character.
	 */
	private String     specials = new String();
  private String forbiddenSpecials = new String();
	private int        limitMode = _ANYTHING;
	/**
	 * An empty list means the whole text is editable.
	 */
	private ArrayList<Area> editableAreas = new ArrayList<Area>();

  /**
   * uid
   */
	private static final long serialVersionUID = -567789518411683602L;
	
	/**
	 * Modus umschalten
	 * 
	 * @param mode
	 */
	public void setMode(int mode)
	{
		// Valid modes run from _ANYTHING to _LETTERS_DIGITS_SPECIALS_ONLY, i.e. 0 to 6.
		this.limitMode = mode;
		
		if (this.limitMode < _ANYTHING || mode > _LETTERS_DIGITS_SPECIALS_ONLY)
		{
			throw new IllegalArgumentException("unbekannter Modus!");
		}
	}
	
	/**
	 * Beschraenkt die maximal erlaubte Anzahl an Zeichen, die ins Feld geschrieben
	 * werden duerfen
	 * 
	 * @param maxChar
	 */
	public void setMaxChar(int maxChar)
	{
		// 0 or less disables the limit. With a limit N, the text can grow to at most N characters.
		this.charLimitMax = maxChar;
	}
	
	/**
	 * Setzt eine Zeichenfolge von erlaubten Sonderzeichen (;in beliebiger Reihenfolge
	 * und nicht alphanumerische). Werden diese nicht gesetzt und anschliessend
	 * wird jedoch ein Modus eingestellt, der Sonderzeichen erwaegt, so werden
	 * alle Zeichen geduldet.
	 * 
	 * @param allowedSpecials
	 */
	public void setSpecials(String allowedSpecials)
	{
		// Must not be null, because isSpecialChar calls toCharArray on it. An empty string accepts
		// every character in the special-character modes.
		this.specials = allowedSpecials;
	}
	
	/**
	 * Analog zu setSpecials(), sperrt jedoch die Zeichen dieses Strings
	 * in jedem Modus.
	 * @param forbiddenSpecials
	 */
  public void setForbiddenSpecials(String forbiddenSpecials)
  {
    // Must not be null. These characters are rejected in every mode, including _ANYTHING.
    this.forbiddenSpecials = forbiddenSpecials;
  }
	
	/**
	 * Fuegt einen editierbaren Bereich hinzu
	 */
	public void  addEditableArea(int start, int end)
	  throws BadLocationException
	{
	  // Positions follow later insertions and removals, so the area moves with the text. The ints
	  // stored in Area keep the offsets from this call.
	  editableAreas.add(new Area(createPosition(start), createPosition(end)));
	}
	
	/**
	 * Loescht alle editierbaren Bereiche
	 */
	public void  removeAllEditableAreas()
	{
    editableAreas.clear();
	}
	
	/**
	 * Entfernt einen bereits gesetzten editierbaren Bereich
	 * @param start
	 * @param end
	 */
	public void  removeEditableArea(int start, int end)
	{
	  // Runs backwards so that removing index i does not shift entries still to be visited, and
	  // every match is removed. Matching uses the offsets from creation, not the current ones.
	  for (int i = editableAreas.size() - 1; i >= 0 ; i--)
	  {
	    Area area = editableAreas.get(i);
	    if (area.start == start && area.end == end)
	      editableAreas.remove(i);
	  }
	}
	
	/**
	 * Ueberschriebene Methode zum Einfuegen eines Strings.<br>
	 * Nur wenn das Zeichen in den erlaubten Regeln liegt, wird das Zeichen
	 * akzeptiert und eingesetzt.
	 */
	public void insertString(int offs, String str, AttributeSet attributes)
		throws BadLocationException
	{
		// Daten bereitstellen
		if (str == null)
		{
			// Null is handled as empty, so nothing is inserted.
			str = "";
		}
		char[] source = str.toCharArray();
		char[] result = new char[source.length];
		
		int j = 0;
		// Each character is checked on its own. Accepted ones are packed into result in order, and
		// each rejected one beeps, so a paste can be inserted in part.
		for (int i = 0 ; i < result.length ; i++)
		{
			boolean charToBeIgnored = false;
			
			// Zeichen fuer alle Faelle eliminieren
			switch (limitMode)
			{
				case _ANYTHING:
					break;
				case _SPECIALS_ONLY:
					charToBeIgnored = !isSpecialChar(source[i]);
					break;
				case _LETTERS_ONLY:
					charToBeIgnored = !Character.isLetter(source[i]);
					break;
				case _DIGITS_ONLY:
					charToBeIgnored = !Character.isDigit(source[i]);
					break;
				case _LETTERS_SPECIALS_ONLY:
					charToBeIgnored = !(Character.isLetter(source[i]) || 
					 								   isSpecialChar(source[i])); 
					break;
				case _DIGITS_SPECIALS_ONLY:
					charToBeIgnored = !(Character.isDigit(source[i]) ||
														  isSpecialChar(source[i]));
					break;
				case _LETTERS_DIGITS_SPECIALS_ONLY:
					charToBeIgnored = !(Character.isLetterOrDigit(source[i]) ||
  													  isSpecialChar(source[i]));
					break;
				default:
					// An unknown mode leaves charToBeIgnored false, so the character is accepted.
					System.out.println("falscher Modus im Textfeld " + 
														 this.toString() + " durchgeflutscht");
					break;
			}
			
			// Zeichen eliminieren, wenn es nicht erlaubt ist, die max. Länge des
			// Textfeldes erreicht ist oder ausserhalb der editierbaren Bereiche liegt
			if (charToBeIgnored || isForbiddenChar(source[i]) || !fitsInLength(j) ||
          !isInEditableArea(offs))
			{
				Toolkit.getDefaultToolkit().beep();
			}
			// Zeichen uebernehmen
			else
			{
				result[j++] = source[i];
			}
		}

		// Einfuegen
		super.insertString(offs, new String(result, 0, j), attributes);
	}
	
  public void remove(int offset, int len)
    throws BadLocationException
  {
    // Removal is all or nothing: if any position in the range lies outside the editable areas,
    // nothing is removed.
    if (isFullEditable(offset, len))
    {
      super.remove(offset, len);
    }
    else
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

	/**
	 * Testet, ob ein Zeichen bzw. Sonderzeichen erlaubt ist, weil es sich in
	 * einem bestimmten String von moeglichen Sonderzeichen befindet.
	 * @param keyChar
	 * @return true wenn das Zeichen erlaubt ist
	 */
	protected boolean isSpecialChar(char keyChar)
	{
		boolean charOk = false;
		
		char[] sC = specials.toCharArray();
		for (int i = 0 ; !charOk && (i < specials.length()) ; i++)
		{
			if (keyChar == sC[i])
			{
				charOk = true;
			}
		}
		
		// With no specials set, every character counts as special.
		return charOk || specials.length() == 0;
	}
	
	/**
	 * Ueberprueft, ob ein Zeichen bzw. Sonderzeichen ausdruecklich gesperrt ist.
	 * 
	 * Die Regel bezieht sich auf den String "forbiddenSpecials".
	 * @param keyChar
	 * @return true, wenn das Zeichen in der Sperrliste steht und daher
	 *    ausgeschlossen ist
	 */
  protected boolean isForbiddenChar(char keyChar)
  {
    boolean forbidden = false;
    
    char[] sC = forbiddenSpecials.toCharArray();
    for (int i = 0 ; !forbidden && (i < forbiddenSpecials.length()) ; i++)
    {
      if (keyChar == sC[i])
      {
        forbidden = true;
      }
    }
    
    return forbidden;
  }
  
  /**
   * Ueberprueft, ob ein neuer Wert fuer die Position "offset" innerhalb eines
   * erlaubten Bereichs liegt oder nicht.
   * Liegt kein regulaerer Bereich vor, so ist automatisch der Test positiv.
   * Ansonsten wird in jedem bereits gesetzten Bereich geprueft, ob der Offset
   * im Bereich liegt.
   * @param offset
   * @return true, wenn der Offset in einem editierbaren Bereich liegt
   */
  protected boolean isInEditableArea(int offset)
  {
    boolean isInEditableArea = false;
    if (editableAreas.size() > 0)
    {
      for (int i = 0; i < editableAreas.size() && !isInEditableArea; i++)
      {
        Area area = editableAreas.get(i);
        isInEditableArea = area.laysInArea(offset);
      }
    }
    else
    {
      isInEditableArea = true;
    }
    
    return isInEditableArea;
  }
  
  /**
   * Ueberprueft auf den gesamten Bereich, der zu loeschen ist.
   * @param offset
   * @param len
   * @return true wenn der gesamte Bereich zulaessig ist
   */
  protected boolean isFullEditable(int offset, int len)
  {
    boolean isFullEditable = true;
    if (editableAreas.size() > 0)
    {
      // One flag per removed position. Each area marks the positions it covers, so adjacent areas
      // can together cover a range. With no areas, or len 0, the result is true.
      boolean[] editables = new boolean[len];
      for (int i = 0; i < editables.length; i++)
      {
        editables[i] = false;
      }
      
      boolean isFullIncluded = false;
      // Stops as soon as one area alone covers the whole range.
      for (int i = 0; i < editableAreas.size() && !isFullIncluded; i++)
      {
        Area area = editableAreas.get(i);
        isFullIncluded = area.analyseInterception(offset, editables);
      }
      
      for (int i = 0; i < editables.length && isFullEditable; i++)
      {
        isFullEditable = editables[i];
      }
    }

    return isFullEditable;
  }

	/**
	 * Prueft, ob die gewuenschte Laenge ueberschritten wurde oder nicht,
	 * wenn der Parameter {@code addedCharCount} Zeichen hinzugefuegt werden
	 * (z.B. bei einem Einfuegevorgang).
	 * Ist charLimitMax nicht gesetzt (;= 0) ist die Accpetance immer positiv.
	 * 
	 * @param addedCharCount    Anzahl der hinzuzufuegenden Zeichen.
	 *                          Sinnvoll bei Einfuegungen, bzw. Einfuegefunktionen.
	 * @return true: Dem Feld koennen so viel Zeichen hinzugefuegt werden
	 */
	protected boolean fitsInLength(int addedCharCount)
	{
		return charLimitMax <= 0 ||
					 (charLimitMax > (addedCharCount + getLength()));
	}
	
	/**
	 * Einfache Datenklasse, die es dem Textfeld erlaubt, mehrere Bereiche zuzulassen,
	 * bzw. etsprechend "non editable" Bereiche zu definieren. 
	 */
	private class Area
	{
	  // Variablen
	  private Position startPos;
	  private Position endPos;

	  private int start;
	  private int end;

    /**
     * Konstruktor
     * @param start Erste Position
     * @param end   Letzte Position (;Position wird zu diesem Index und der davor
     *              gehoert dazu!)
     */
	  public Area(Position start, Position end)
	  {
	    this.startPos = start;
	    this.endPos = end;

      // start and end are snapshots used by equals and removeEditableArea; getStart and getEnd
      // return the live offsets.
      this.start = start.getOffset();
      this.end = end.getOffset();
	  }
	  
    /**
     * Liefert den Startoffset
     * @return aktueller Startoffset
     */
	  public int getStart()
	  {
	    return startPos.getOffset();
	  }
	  
    /**
     * Liefert den Endoffset
     * @return aktueller Endoffset
     */
	  public int getEnd()
	  {
	    return endPos.getOffset();
	  }
	  
	  /**
	   * Wird benutzt, um die Schnittmenge zwischen einem Bereich und
	   * dem zu analysieren. Ist der gesamte Bereich innerhalb der Schnittmenge,
	   * liefert die Funktion {@code true} als return-Wert.<br>
	   * Zusaetzlich lasst sie den Parameter {@code editables} als Referenz verändert
	   * zurueck (;verändert bedeutet, an jeder Stelle, wo offset in den editierbaren
	   * Bereich faellt, als {@code true} vermerkt).
	   * @param offset    Offset, ab dem Prueffung auf Editierbarkeit der Felder
	   *                  durchgefuehrt wird
	   * @param editables       Boolean-Array, das zuvor bereits die Ausgangs-Schachtelung
	   *                        besitzt (;in unserem Fall mit offset verschubt).
	   *                        Eine Analyse bestimmt diesen Array auf
	   *                        {@code true} bzw. entsprechend auf true-Bereiche
	   *                        UND get. pruefen, ob ganzes Array als TRUE vorliegt.
	   * @return  {@code true} wenn der Bereich komplett {@code true} ist (;passend fuer
	   *          jede Schnittmenge
	   */
	  public boolean analyseInterception(int offset, boolean[] editables)
	  {
	    // Marks positions from max(start, offset) up to end, exclusive. Example: with area 2..6,
	    // removing at offset 3 with length 2 marks positions 3 and 4 and returns true; offset 1
	    // with length 3 marks only 2 and 3 and returns false.
	    int end = getEnd();
	    int start = getStart();
	    
	    int len = 0;
	    
	    if (start < offset)
	    {
	      int x = 0;
	      for (int i = offset; (i < end) && (x < editables.length); i++, x++)
	      {
	        editables[x] = true;
	        len++;
	      }
	    }
	    else if (start > offset)
	    {
	      int x = start - offset;
	      for (int i = start; (i < end) && (x < editables.length); i++, x++)
	      {
	        editables[x] = true;
	        len++;
	      }
	    }
	    else
	    {
	      // Von Anfang an bis Ende der Selektion
	      for (int i = 0; (i < end - start) && (i < editables.length); i++)
	      {
	        editables[i] = true;
	        len++;
	      }
	    }

	    // True only if this area alone covers the full range.
	    return editables.length == len;
	  }

	  /**
	   * Liefert true wenn eine Position in einen Bereich faellt
	   * @param p
	   * @return true, wenn p im Bereich liegt
	   */
    public boolean laysInArea(int p)
    {
      // Start is exclusive and end inclusive here, while the removal check treats end as
      // exclusive. Example: area 2..5 allows inserts at offsets 3, 4 and 5.
      return startPos.getOffset() < p && p <= endPos.getOffset();
    }
    
    /**
     * Ueberprueft ein Object auf Gleichheit mit diesem Objekt. Nur bei
     * gleichen start- und Endwerten wird true geliefert
     * @param o
     * @return true bei Gleichheit
     */
    public boolean equals(Object o)
    {
      boolean rc = false;
      
      if (o != null)
      {
        if (o == this)
        {
          rc = true;
        }
        else if (o instanceof Area &&
            ((Area)o).end == this.end && ((Area)o).start == this.start)
        {
          rc = true;
        }
      }
      
      return rc;
    }
	}
}
