package cz.ixlavo.keg.patomat.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Fetches whole documents from URLs, http and file alike.
 */
public class URLGrabber {

	/**
	 * Returns the document at url as text, each line ending in a line break.
	 */
	public static String getDocumentAsString(String url) throws Exception {
		StringBuffer sb = new StringBuffer();
		BufferedReader vstup = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
		try {
			String s;
			while ((s=vstup.readLine()) != null) {
				sb.append(s + "\n");
			}
		} finally {
			vstup.close();
		}
		return sb.toString();
	}
}
