package org.ixvodex.jbolt.framework.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvodex.jbolt.framework.common.resource.Resource;
import org.ixvodex.jbolt.framework.common.resource.Scans;

/**
 * Toolkits for provides native library to application.
 */
public class Natives {

	private static final Logger log = LoggerFactory.getLogger("jbolt.native");

	/**
	 * copy native libraries to system library path and return full copied path of a list.
	 *
	 * @param resourcePath resource path to find by classLoader
	 * @param libFileRegex regex of library file names
	 * @return full paths of all native libraries
	 */
	public static String[] copyLibraries(String resourcePath, String libFileRegex, boolean overwrite) {

		// create system library dir if not exist.
		String[] libraryPaths = JBolt.getJavaLibraries();
		// Only the first entry of the Java library path is used; with no entries there is nowhere
		// to copy to, so this fails at once.
		if (libraryPaths.length == 0) {
			throw JBolt.makeThrow("system library path is not found.");
		}
		// Trailing slashes or backslashes are stripped so that joining with File.separator gives
		// exactly one separator, e.g. "/usr/lib/" becomes "/usr/lib/libx.so".
		String libraryPath = libraryPaths[0].replaceAll("[/\\\\]+$", "");
		File dir = new File(libraryPath);
		if (!dir.exists() || !dir.isDirectory()) {
			Fs.makeDirs(libraryPath);
		}
		if (log.isDebugEnabled()) {
			log.debug("use system library path. [path={}]", libraryPath);
		}

		List<String> libFilePaths = new ArrayList<>();
		// Leading separators are removed before scanning, so "/native" and "native" find the same
		// resources.
		resourcePath = resourcePath.replaceAll("^[/\\\\]+", "");
		List<Resource> resources = Scans.me().scan(resourcePath, libFileRegex);
		if (log.isDebugEnabled()) {
			log.debug("resources is releasing... [path={}, count={}]", resourcePath, resources.size());
		}

		for (Resource resource : resources) {
			String resourceName = resource.getName().replaceAll("^[/\\\\]+|[/\\\\]+$", "");
			String targetName = libraryPath + File.separator + resourceName;
			File target = new File(targetName);
			//  add target path to list.
			libFilePaths.add(targetName);
			//  if file already exist and not overwrite,then ignored.
			if (!overwrite && target.exists() && target.isFile()) {
				continue;
			}
			// copy file to system library path.
			try {
				if (log.isDebugEnabled()) {
					log.debug("resource is released. [file={}, target={}]", resourceName, targetName);
				}
				Ios.writeAndClose(new FileOutputStream(target), resource.getInputStream());
			} catch (IOException e) {
				throw JBolt.wrapThrow(e);
			}
		}
		return libFilePaths.toArray(new String[0]);
	}

	/**
	 * copy native libraries to system library path and return full copied path of a list.
	 *
	 * @param resourcePath resource path to find by classLoader
	 * @param libFileRegex regex of library file names
	 * @return full paths of all native libraries
	 */
	public static String[] copyLibraries(String resourcePath, String libFileRegex) {
		return copyLibraries(resourcePath, libFileRegex, false);
	}


	/**
	 * load native libraries to system dynamic-link library repository and return full copied path of a list.
	 *
	 * @param resourcePath resource path to find by classLoader
	 * @param libFileRegex regex of library file names
	 * @return full paths of all native libraries
	 */
	public static String[] loadLibraries(String resourcePath, String libFileRegex, boolean overwrite) {

		String[] result = copyLibraries(resourcePath, libFileRegex, overwrite);
		List<String> libFilePaths = Cs.asList(result);


		if (log.isDebugEnabled()) {
			log.debug("libraries is loading... [count={}]", libFilePaths.size());
		}
		// start load library.
		while (!libFilePaths.isEmpty()) {
			int left = libFilePaths.size();
			for (int i = 0; i < libFilePaths.size(); i++) {
				String path = libFilePaths.get(i);
				try {
					System.load(path);
					// Stepping i back after removal keeps the index on the element that moved into
					// slot i.
					libFilePaths.remove(i);
					i--;
					if (log.isDebugEnabled()) {
						log.debug("library is loaded. [file={}]", path);
					}
				} catch (Throwable e) {
					// ignored.
				}
			}
			// A pass that loaded nothing means the remaining libraries can never load, so this
			// stops an endless loop.
			if (left == libFilePaths.size()) {
				throw JBolt.makeThrow("libraries load failed.");
			}
		}
		return result;
	}

	/**
	 * load native libraries to system dynamic-link library repository and return full copied path of a list.
	 *
	 * @param resourcePath resource path to find by classLoader
	 * @param libFileRegex regex of library file names
	 * @return full paths of all native libraries
	 */
	public static String[] loadLibraries(String resourcePath, String libFileRegex) {
		return loadLibraries(resourcePath, libFileRegex, false);
	}

}
