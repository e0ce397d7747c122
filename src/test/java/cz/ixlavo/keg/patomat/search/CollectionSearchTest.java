/*
 * Tests CollectionSearch's search, query, checkPellet, unsatisfiability, deleteIndividuals and
 * main against the stubs/watson collection, asserting on what they print. Setup and capture come
 * from DetectOntoPatternTest, so running this class alone still gets the proxy, the temp folders
 * and the collection property. Each test writes its own input list to temp/uris or temp/ids before
 * the call.
 */
package cz.ixlavo.keg.patomat.search;

import static cz.ixlavo.keg.patomat.detection.generic.DetectOntoPatternTest.capture;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.ixlavo.keg.patomat.detection.generic.DetectOntoPatternTest;

public class CollectionSearchTest {

	static final String COLLECTION = new File("stubs/watson").toURI().toString();

	@BeforeClass
	public static void startPatterns() throws Exception {
		// If DetectOntoPatternTest already ran in the same JVM, this starts a second
		// PatternServer, and the proxy port then names the newer one.
		DetectOntoPatternTest.startPatterns();
	}

	@Test
	public void searchCachesOwlAndImports() {
		String printed = capture(() -> new CollectionSearch().search());
		assertTrue(printed, printed.contains(COLLECTION + "pattern.owl,3,7,1,unknown\n"));
		assertTrue(printed, printed.contains(COLLECTION + "inconsistent.owl,4,5,1,unknown,imported\n"));
		assertFalse(printed, printed.contains("rdfs-only"));
		// The temp/imported folder is made in startPatterns; the test expects search to have
		// cached an import in it.
		assertTrue(new File("temp/imported/4.owl").length() > 0);
	}

	@Test
	public void queryPrintsResults() {
		String printed = capture(() -> new CollectionSearch().query());
		assertTrue(printed, printed.contains("<uri>http://cobra.umbc.edu/ont/2004/05/ebiquity-actions#Speak</uri>"));
	}

	@Test
	public void checkPelletGoesOnPastMissing() throws Exception {
		Files.write(Paths.get("temp/uris"), "file:stubs/watson/inconsistent.owl\nfile:stubs/watson/missing.owl\nfile:stubs/watson/pattern.owl\n".getBytes());
		String printed = capture(() -> new CollectionSearch().checkPellet("temp/uris"));
		// The expected text is one block with the missing file's error between the two results.
		// That shows checking goes on after a load failure and keeps the list's order.
		assertTrue(printed, printed.contains("file:stubs/watson/inconsistent.owl,inconsistent\nProblem with loading in Jena file:stubs/watson/missing.owl\nfile:stubs/watson/pattern.owl,consistent\n"));
	}

	@Test
	public void unsatisfiabilityCountsClasses() throws Exception {
		Files.write(Paths.get("temp/ids"), "http://example.org/samples/unknown\nhttp://example.org/samples/pattern\n".getBytes());
		String printed = capture(() -> new CollectionSearch().unsatisfiability("temp/ids"));
		assertTrue(printed, printed.contains("Problem with loading in Jena http://example.org/samples/unknown\n"));
		assertTrue(printed, printed.contains("http://example.org/samples/pattern,2\n"));
	}

	@Test
	public void mainDeletesIndividuals() throws Exception {
		String printed = capture(() -> CollectionSearch.main(new String[0]));
		assertTrue(printed, printed.contains("http://example.org/samples/inconsistent,inconsistent1.owl\n"));
		assertTrue(printed, printed.contains("ClassAssertion(<http://example.org/samples/inconsistent#Tree> <http://example.org/samples/inconsistent#tom>)"));
		// The test relies on main having saved an edited copy at /tmp/inconsistent1.owl.
		// checkPellet finding that copy consistent shows the individuals were removed.
		Files.write(Paths.get("temp/uris"), "file:/tmp/inconsistent1.owl\n".getBytes());
		printed = capture(() -> new CollectionSearch().checkPellet("temp/uris"));
		assertTrue(printed, printed.contains("file:/tmp/inconsistent1.owl,consistent\n"));
		Files.write(Paths.get("temp/ids"), "http://example.org/samples/unknown\n".getBytes());
		printed = capture(() -> new CollectionSearch().deleteIndividuals("temp/ids"));
		// An id the collection does not hold is expected to print this message rather than throw.
		assertTrue(printed, printed.contains("Problem with loading of the ontology: http://example.org/samples/unknown\n"));
	}
}
