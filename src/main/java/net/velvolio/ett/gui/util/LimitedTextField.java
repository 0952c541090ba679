package net.velvolio.ett.gui.util;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Textfeld, das mit einem beschraenkten Text-Document arbeitet 
 * und die Eingaben entsprechend dem Document limitiert.
 */
public class LimitedTextField 
	  extends JTextField 
		implements LimitedTextInputModes
{
  // uid
  private static final long serialVersionUID = -3340967230381342151L;
	
	/**
	 * Konstruktor
	 */
	public LimitedTextField()
	{
	  super();
	}

	/**
	 * Konstruktor
	 * @param columns
	 */
	public LimitedTextField(int columns)
	{
	  super(columns);
	}
	
	/**
	 * Durch Ueberschreiben dieser Methode wird nun das {@code LimitedInputDocument}
	 * als Model hinzugefuegt.
	 */
	 protected Document createDefaultModel()
	 {
		 // JTextField's constructor calls this, so every field starts with a LimitedInputDocument
		 // in mode _ANYTHING, with no length limit and no specials.
		 return new LimitedInputDocument();
	 }
	 
	 /**
	  * Konstruktor
	  * @param columns      Anzeigesspalten des Textfeldes
	  * @param maxChar      maximal erlaubte Zeichen bis Reinschreiben nicht mehr
	  *                     erlaubt ist. Der Wert 0 bedeutet, dass es keine
	  *                     Begrenzung gibt.
	  */
	 public LimitedTextField(int columns, int maxChar)
	 {
	   this(columns);
	   // The document already exists here, created by the chained constructor. 0 means no limit.
	   this.setMaxChar(maxChar);
	 }
	 
	 /**
	  * Konstruktor
	  * @param columns      Anzeigesspalten des Textfeldes
	  * @param maxChar      maximal erlaubte Zeichen bis Reinschreiben nicht mehr
	  *                     erlaubt ist. Der Wert 0 bedeutet, dass es keine
	  *                     Begrenzung gibt.
	  * @param mode         Welche Art von Zeichen ist erlaubt? Siehe
	  *                     alle moeglichen Modi.
	  */
	 public LimitedTextField(int columns, int maxChar, int mode)
	 {
	   this(columns, maxChar);
	   // An out-of-range mode throws IllegalArgumentException out of the constructor.
	   this.setMode(mode);
	 }
	 
	 /**
	  * Konstruktor
	  * @param columns      Anzeigesspalten des Textfeldes
	  * @param maxChar      maximal erlaubte Zeichen bis Reinschreiben nicht mehr
	  *                     erlaubt ist. Der Wert 0 bedeutet, dass es keine
	  *                     Begrenzung gibt.
	  * @param mode         Welche Art von Zeichen ist erlaubt? Siehe
	  *                     alle moeglichen Modi.
	  * @param allowedSpecials    Moegliche Sonderzeichen, die erlaubt sind.
	  *                           Wirken nur, wenn der Modus solche auch erlaubt
	  */
	 public LimitedTextField(int columns, int maxChar, int mode
                          , String allowedSpecials)
	 {
	   this(columns, maxChar, mode);
	   // Specials apply only in modes that test them; an empty string accepts every character
	   // there.
	   this.setSpecials(allowedSpecials);
	 }
	 
	 /**
	  * Setzt eine Zeichenfolge von gesperrten Sonderzeichen (;in beliebiger
	  * Reihenfolge). Im Prinzip eine Hilfe, eine Eigenschaft
	  * des Document zu setzen.<p>
	  * 
	  * <i>Siehe dazu den equivalenten Eintrag in {@code LimitedInputDocument}</i>
	  * 
	  * @param forbiddenSpecials
	  */
	 public void setForbiddenSpecials(String forbiddenSpecials)
	 {
	   Document doc = getDocument();
	   // If setDocument has installed another Document type, this setter does nothing.
	   if (doc instanceof LimitedInputDocument)
	   {
	     ((LimitedInputDocument)doc).setForbiddenSpecials(forbiddenSpecials);
	   }
	 }
	 
	 /**
	  * Modus umschalten
	  * 
	  * @param mode
	  * <p>
	  * <i>Siehe dazu den equivalenten Eintrag in {@code LimitedInputDocument}</i>
	  */
	 public void setMode(int mode)
	 {
	   Document doc = getDocument();
	   if (doc instanceof LimitedInputDocument)
	   {
	     ((LimitedInputDocument)doc).setMode(mode);
	   }
	 }

   /**
    * Maximale Anzahl an Zeichen, die der Anwender verwenden darf, bis
    * Reinschrift abgeblockt wird
    * 
    * @param maxChar
    * <p>
    * <i>Siehe dazu den equivalenten Eintrag in {@code LimitedInputDocument}</i>
    */
   public void setMaxChar(int maxChar)
   {
     Document doc = getDocument();
     // Only future input is checked; text already in the field is not cut to the new limit.
     if (doc instanceof LimitedInputDocument)
     {
       ((LimitedInputDocument)doc).setMaxChar(maxChar);
     }
   }

   /**
    * Setzt eine Zeichenfolge von erlaubten Sonderzeichen (;in beliebiger Reihenfolge
    * und nicht alphanumerische). Im Prinzip eine Hilfe, eine Eigenschaft
    * des Document zu setzen.<p>
    * 
    * <i>Siehe dazu den equivalenten Eintrag in {@code LimitedInputDocument}</i>
    * 
    * @param allowedSpecials
    */
  public void setSpecials(String allowedSpecials)
  {
    Document doc = getDocument();
    if (doc instanceof LimitedInputDocument)
    {
      ((LimitedInputDocument)doc).setSpecials(allowedSpecials);
    }
  }
}
