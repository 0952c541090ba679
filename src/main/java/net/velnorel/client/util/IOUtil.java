package net.velnorel.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IOUtil {

	/**
	 * verwendetes "Line_Separator"
	 */
	public final static String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$ 

	
	/**
	 * The suffix test is on the whole path. Pass ".xml" rather than "xml", or a name like "fooxml"
	 * also matches.
	 */
	public static List<File> dirZiel(final String targetPath,final String extension) {
		List<File> retVal = new ArrayList<File>();
		List<File> tmp = dirZiel(targetPath);
		Iterator<File> iter = tmp.iterator();
		while (iter.hasNext()) {
			File file = iter.next();
			if (file.getAbsolutePath().endsWith(extension)) {
				retVal.add(file);
			}
		}
		return retVal;
	}

	/**
	 * liefert rekursiv alle Dateien unterhalb des Verzeichnisses
	 */
	public static List<File> dirZiel(final String targetPath) {
		// A null, missing or unreadable path yields an empty list. Directories themselves are
		// never included, only the files below them.
		List<File> liste = new ArrayList<File>();
		File newDir = null;
		if (targetPath != null) {
			newDir = new File(targetPath);
			File[] entries = newDir.listFiles();
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					if (entries[i].isFile()) {
						liste.add(entries[i]);
					}
					if (entries[i].isDirectory()) {
						liste.addAll(IOUtil.dirZiel(entries[i].getAbsolutePath()));
					}
				}
			}
		}
		return liste;
	}

	/**
	 * markiere das Verzeichnis samt Inhalt zum Löschen beim Beenden
	 */
	public static void deleteDir(final String targetPath) {
		// Nothing is deleted now. deleteOnExit works in reverse registration order at JVM
		// shutdown, so children registered first are removed before their parent.
		File newDir = new File(targetPath);
		if (newDir.exists()) {
			File[] entries = newDir.listFiles();
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isFile()) {
					entries[i].deleteOnExit();
				}
				if (entries[i].isDirectory()) {
					deleteDir(entries[i].getAbsolutePath());
					entries[i].deleteOnExit();
				}
			}
			newDir.deleteOnExit();
		}
	}

	/**
	 * kopiere die verzeichnis in das Target Directory
	 */
	public static void copyDir(String from, String to) {
		List<File> tmp = dirZiel(from);
		Iterator<File> it = tmp.iterator();
		while (it.hasNext()) {
			File file = it.next();
			// from must be the absolute form with no trailing separator, because its length is cut
			// from absolute paths. For example, from /a and file /a/b/c.txt give /b/c.txt, which
			// is appended to to.
			String subPath = getSubPath(from, file.getAbsolutePath());
			File target = new File(to + subPath);

			// Only missing or older targets are copied, so a rerun skips unchanged files.
			if (!target.exists() || target.lastModified() < file.lastModified()) {
				try {
					copyFile(file, target);
				} catch (IOException ex) {
					// A single copy failure ends the whole JVM with status -1.
					System.exit(-1);
				}
			}
		}
	}

	private static String getSubPath(String from, String fileName) {
		return fileName.substring(from.length());
	}

	/**
	 * kopiere die Quelldatei in die Zieldatei
	 * 
	 * @param sourceFile
	 *            Die Quelldatei
	 * @param targetFile
	 *            Die Zieldatei
	 * @exception IOException
	 *                bei Fehlern beim Lesen oder Schreiben
	 */
	public static void copyFile(final File sourceFile, final File targetFile) throws IOException {
		// A missing source is skipped without error. Missing parent directories of the target are
		// created.
		if (sourceFile.exists()) {
			if (!targetFile.getParentFile().exists()) {
				targetFile.getParentFile().mkdirs();
			}
			// The whole file goes into one buffer sized from its length. The int cast limits this
			// to files under 2 GB. An empty source gives len 0 and an empty target.
			int len = (int) sourceFile.length();
			byte[] b = new byte[len];
			try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(targetFile)) {
				while ((in.read(b, 0, len) != -1) && (len > 0)) {
					out.write(b, 0, len);
				}
			}
		}
	}

	/**
	 * kopiere die Quelldatei in die Zieldatei
	 * 
	 * @param sourceFile
	 *            Die Quelldatei
	 * @param targetFile
	 *            Die Zieldatei
	 * @exception IOException
	 *                bei Fehlern beim Lesen oder Schreiben
	 */
	public static void copyFile(final InputStream sourceFile, final File targetFile) throws IOException {
		if (sourceFile != null) {
			if (!targetFile.getParentFile().exists()) {
				targetFile.getParentFile().mkdirs();
			}
			int len;
			byte[] b = new byte[8192];
			// The caller's stream is closed here, also on an error, so callers must not reuse it.
			try (sourceFile; OutputStream out = new FileOutputStream(targetFile)) {
				while ((len = sourceFile.read(b, 0, b.length)) != -1) {
					out.write(b, 0, len);
				}
			}
		}
	}
}
