// Stand-in for the Watson search service's client locator: the service can't be had, so it hands out
// an OntologySearch over the local collection folder named by the system property watson.collection.
package uk.ac.open.kmi.watson.clientapi;

import java.io.File;

public class OntologySearchServiceLocator {

	/** Throws, as the real one does when the service can't be reached, where there is no collection. */
	public OntologySearch getUrnOntologySearch() throws Exception {
		String folder = System.getProperty("watson.collection");
		if (folder == null || !new File(folder).isDirectory()) {
			throw new Exception("No Watson collection folder (watson.collection): " + folder);
		}
		return new OntologySearch(new File(folder));
	}
}
