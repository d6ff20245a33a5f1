/* Stand-in for the platform plug-in, called members only. */
package fr.ac6.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FileUtils {

	/**
	 * Gives the file-system path of a file URL whose characters are not escaped, as
	 * FileLocator.resolve returns it.
	 */
	public static String fixFileURL(URL url) throws URISyntaxException {
		return new URI(url.getProtocol(), url.getPath(), null).getPath();
	}
}
