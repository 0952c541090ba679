/*
 * Collects the names of classes that match a regex and load as a subtype of a given type. In
 * webstart modes it returns the fixed plugin list, with no pattern or type filtering. Otherwise it
 * walks each classpath entry, reading .class entries from jars or walking directories through
 * IOUtil.dirZiel. It turns each path into a dotted class name and hands it to findMatchingClass,
 * which decides whether to keep it.
 */
package net.velnorel.client.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.velvolio.ett.util.ConfigManager;

public class ClassFinder {

	public static List<String> findFileFromDisk(Class interFace, String pattern) {
		List<String> list = new ArrayList<String>();

		if (ConfigManager.isWebstartTeamMode() || ConfigManager.isWebstartMode()) {
			List<String> tmp = WebstartHelper.getPluginClasses();
			Iterator<String> iter = tmp.iterator();
			while (iter.hasNext()) {
				String className = iter.next();
				list.add(className);
			}
		} else {
			String classPath = System.getProperty("java.class.path"); //$NON-NLS-1$
			// The separator falls back to ';' only when path.separator is unset; an entry counts
			// as a jar by its lowercase .jar suffix, and everything else is treated as a
			// directory.
			StringTokenizer token = new StringTokenizer(classPath, System.getProperty("path.separator", ";")); //$NON-NLS-1$ //$NON-NLS-2$
			while (token.hasMoreTokens()) {
				String path = token.nextToken();
				if (path.toLowerCase().endsWith(".jar")) { //$NON-NLS-1$

					File jar = new File(path);
					list.addAll(findClassesInJar(interFace, jar, pattern));
				} else {
					List liste = IOUtil.dirZiel(path);
					list.addAll(findClassesInDir(interFace, liste, path, pattern));
				}
			}
		}
		return list;
	}

	private static List<String> findClassesInJar(Class interFace, File file, String pattern) {
		List<String> myList = new ArrayList<String>();
		try {
			ZipFile zipfile = new ZipFile(file);
			Enumeration entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String className = entry.getName();
				if (entry.getName().indexOf(".class") > -1) { //$NON-NLS-1$
					// Cuts at the last dot and turns both separator kinds into dots, so entry
					// a/b/C.class yields a.b.C.
					className = entry.getName().substring(0, entry.getName().lastIndexOf(".")); //$NON-NLS-1$
					className = className.replace('/', '.');
					className = className.replace('\\', '.');
					List<String> list = findMatchingClass(interFace, className, pattern);
					myList.addAll(list);
				}
			}
			zipfile.close();
		} catch (Exception e) {
			// If opening or reading the jar fails, the error is printed and the names collected so
			// far are returned.
			e.printStackTrace();
		}
		return myList;
	}

	private static List<String> findClassesInDir(Class interFace, List files, String baseDir, String pattern) {
		List<String> myList = new ArrayList<String>();
		Iterator iter = files.iterator();
		while (iter.hasNext()) {
			File entry = (File) iter.next();
			// Cuts baseDir, in its absolute form as the file's, plus one separator. For example,
			// baseDir /cp and file /cp/a/B.class give a/B.class, then a.B.
			String className = entry.getAbsolutePath().substring(new File(baseDir).getAbsolutePath().length() + 1);
			if (entry.getName().indexOf(".class") > -1) { //$NON-NLS-1$
				className = className.substring(0, className.lastIndexOf(".")); //$NON-NLS-1$
				className = className.replace('\\', '.');
				className = className.replace('/', '.');
				List<String> list = findMatchingClass(interFace, className, pattern);
				myList.addAll(list);
			}
		}
		return myList;
	}

	private static List<String> findMatchingClass(Class interFace, String className, String pattern) {
		ArrayList<String> retval = new ArrayList<String>();
		try {
			Pattern regex = Pattern.compile(pattern);
			// find() matches anywhere in the name, so an unanchored pattern needs only a
			// substring. Class.forName initializes the class, and asSubclass throws if the class
			// is not a subtype. That or any load failure silently drops the name.
			if (regex.matcher(className).find()) {
				try {
					Class cls = Class.forName(className);
					cls.asSubclass(interFace);
					retval.add(className);
				} catch (Exception e) {
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return retval;
	}

}
