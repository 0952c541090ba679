package net.velvolio.ett.gui.util;

/**
 * Basis-Icons in 16x16 Pixeldarstellung, zur Verwendung in Buttons, Toolbars, etc.
 * 
 */
public class ImageConstants
{
/** Pfad fuer das "Hinzufuegen"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_ADD = "/lib/icons/gif/16/Add.gif";
/** Pfad fuer das "Editieren"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_EDIT = "/lib/icons/gif/16/Edit.gif";
/** Pfad fuer das "Loeschen"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_DEL = "/lib/icons/gif/16/Delete.gif";
/** Pfad fuer das "Hoch"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_UP = "/lib/icons/gif/16/Up.gif";
/** Pfad fuer das "Runter"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_DOWN = "/lib/icons/gif/16/Down.gif";
/** Pfad fuer das "Speichern"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_SAVE = "/lib/icons/gif/16/Save.gif";
/** Pfad fuer das "Exit"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_CANCEL = "/lib/icons/gif/16/Exit.gif";
/** Pfad fuer das "OK"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_OK = "/lib/icons/gif/16/Check.gif";
/** Pfad fuer das "Refresh"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_REFRESH = "/lib/icons/gif/16/Refresh.gif";
/** Pfad fuer das "Hilfe"-Icon (16x16 px)
 */
  public static final String IMAGE_PATH_HELP = "/lib/icons/gif/16/Help.gif";
}
