package cz.ixlavo.keg.patomat.detection.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import patterns.PatternServer;

public class DetectOntoPatternTest {

	/**
	 * This host is reached only through the proxy set in startPatterns: QUERIES + "EID.txt" asks
	 * for /patomat/query/EID.txt, which PatternServer serves from ./query/EID.txt.
	 */
	static final String QUERIES = "http://patterns.example/patomat/query/";

	/** Serves query/ through the proxy settings, as the README does, and points Watson at the samples. */
	@BeforeClass
	public static void startPatterns() throws Exception {
		new File("temp/ontology").mkdirs();
		new File("temp/imported").mkdirs();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 0 lets the system pick a free port, and getPort reads the port actually bound. The
		// server is never stopped, so it serves for the rest of the JVM.
		System.setProperty("http.proxyPort", "" + PatternServer.start(0, ".").getAddress().getPort());
		System.setProperty("watson.collection", "stubs/watson");
	}

	/** Runs job and returns what it printed on stdout and stderr. */
	public static String capture(Runnable job) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true);
		// Both streams write into one buffer, which keeps stdout and stderr lines in the order
		// they were printed; onePelletExplainsInconsistency depends on that order.
		System.setOut(capture);
		System.setErr(capture);
		try {
			job.run();
		} finally {
			// The streams are restored in finally, so a job that throws does not leave later test
			// output captured.
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)));
	}

	@Test
	public void oneCountsEachPattern() throws Exception {
		String printed = capture(() -> DetectOntoPattern.main(new String[] {"one", "file:stubs/watson/pattern.owl", "false"}));
		assertTrue(printed, printed.contains("file:stubs/watson/pattern.owl,2,1,1\n"));
		assertTrue(read("temp/xxx.dtl").contains("?class=http://example.org/samples/pattern#Pescetarian"));
	}

	@Test
	public void onePelletExplainsInconsistency() {
		// This differs from oneCountsEachPattern only in the third argument, "true". With it, the
		// test expects the explanation text first and a stats line of zeros.
		String printed = capture(() -> DetectOntoPattern.main(new String[] {"one", "file:stubs/watson/inconsistent.owl", "true"}));
		assertTrue(printed, printed.startsWith("pellet\n"));
		assertTrue(printed, printed.contains("<owl:disjointWith rdf:resource=\"http://example.org/samples/inconsistent#Plant\"/>"));
		assertTrue(printed, printed.contains("file:stubs/watson/inconsistent.owl,0,0,0\n"));
	}

	@Test
	public void listSkipsFailedOntology() throws Exception {
		Files.write(Paths.get("temp/list"), "file:stubs/watson/pattern.owl\nfile:stubs/watson/missing.owl\n".getBytes());
		Files.write(Paths.get("temp/queries"), (QUERIES + "OILpattern2.txt\n" + QUERIES + "EID.txt\n").getBytes());
		// The list mode takes five arguments. The last one, "false" here and "true" in
		// listReadsWatsonCache, is the only argument that differs between the two list tests.
		DetectOntoPattern.main(new String[] {"list", "temp/list", "temp/queries", "false", "false"});
		// The missing ontology is expected in neither stats.txt nor updatedList, so a failed load
		// drops that entry and the run goes on with the rest.
		assertEquals("file:stubs/watson/pattern.owl,1,1,1,\n", read("temp/stats.txt"));
		assertEquals("file:stubs/watson/pattern.owl\n", read("temp/updatedList"));
		assertTrue(read("temp/1.dtl").contains(QUERIES + "EID.txt\n---------------logging-----------------\npattern instance nr. 1"));
	}

	@Test
	public void listReadsWatsonCache() throws Exception {
		Files.write(Paths.get("temp/list"), "http://example.org/samples/pattern\n".getBytes());
		Files.write(Paths.get("temp/queries"), (QUERIES + "OILpattern1.txt\n").getBytes());
		DetectOntoPattern.main(new String[] {"list", "temp/list", "temp/queries", "false", "true"});
		assertEquals("http://example.org/samples/pattern,1,2,\n", read("temp/stats.txt"));
	}
}
