/*
 * Loads one ontology into a Jena ontology model and runs SPARQL SELECT queries against it to count
 * instances of ontology patterns. The model can be backed by the Pellet reasoner, and it can be
 * read from the Watson cache location instead of from the ontology's own URI. The constructor
 * builds the model once, and every later query reuses it. Each queryAnyPattern call replaces the
 * shared buffer sb with a fresh log of variable bindings, which getDetailsPattern returns. main
 * runs either a single ontology against three fixed queries, or a batch of ontology and query
 * lists that writes per-ontology detail files, CSV counts and a list of the ontologies that
 * loaded.
 */
package cz.ixlavo.keg.patomat.detection.generic;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;

import cz.ixlavo.keg.patomat.util.URLGrabber;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.mindswap.pellet.jena.PelletInfGraph;
import org.mindswap.pellet.jena.PelletReasonerFactory;

import uk.ac.open.kmi.watson.clientapi.OntologySearch;
import uk.ac.open.kmi.watson.clientapi.OntologySearchServiceLocator;

public class DetectOntoPattern {
	
	/**
	 * Built once by the constructor; every query of this instance runs against it.
	 */
	OntModel model;
	
	private PrintWriter logResults;
	
	/**
	 * Holds only the log of the most recent queryAnyPattern call, because each call assigns a new
	 * buffer.
	 */
	public StringBuffer sb;
	
	@SuppressWarnings("deprecation")
	public DetectOntoPattern(String uri, PrintWriter logResults, boolean pellet, boolean watsonCache) throws Exception {
		OntologySearch os = null;
		OntologySearchServiceLocator locator = null;

		// A failed Watson lookup is only printed and leaves os null, so the cache-location read
		// below then throws out of the constructor.
		if (watsonCache) {
			locator = new OntologySearchServiceLocator();
		
			try {
				os = locator.getUrnOntologySearch();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getCause());
			}		
		}
		
		if (pellet) {
			model = ModelFactory.createOntologyModel(PelletReasonerFactory.THE_SPEC);	
			System.out.println("pellet");
		} else {
			model = ModelFactory.createOntologyModel(OntModelSpec.OWL_DL_MEM);
		}
				
		OntDocumentManager dm = model.getDocumentManager();
		
		// Imports are not followed, so only the triples of the named document are loaded and
		// queried.
		dm.setProcessImports(false);
		
		if (watsonCache) {
			model.read(os.getCacheLocation(uri));
		} else {
			model.read(uri);
		}
		
		// only a Pellet-backed model can be checked for consistency
		if (pellet) {
			// The cast holds because the Pellet spec's graph is a PelletInfGraph. An inconsistent
			// ontology is only reported, with its explanation printed to stdout, and construction
			// still completes.
			PelletInfGraph rpellet = (PelletInfGraph) model.getGraph();   
			if (!rpellet.isConsistent()) {
				Model explanation = rpellet.explainInconsistency();
				explanation.write(System.out);
			}
		}
	
		this.logResults = logResults;
	}
	
	/**
	 * Fetches the query text from urlQueryInput, parses it and runs it as a SELECT, counting one
	 * instance per solution row. Any exception is printed rather than thrown, and the count
	 * reached so far is returned; for example, an unreachable query URL gives 0. patternName is
	 * used only as the log header.
	 */
	public int queryAnyPattern(String ontology, String urlQueryInput, String patternName) {
		Set<RDFNode> setClasses = new HashSet<RDFNode>();
		int number_of_instances = 0;
		
		sb = new StringBuffer();
		
		try {
			sb.append(patternName + "\n");
			
			sb.append("---------------logging-----------------\n");
			Query query = QueryFactory.create(URLGrabber.getDocumentAsString(urlQueryInput));
			QueryExecution qexec = QueryExecutionFactory.create(query, model);

			try {
				ResultSet results = qexec.execSelect() ;
				while (results.hasNext()) {
					number_of_instances++;
					sb.append("pattern instance nr. " + number_of_instances + "\n");
					QuerySolution soln = results.nextSolution();
					// Lists the variables that this solution binds, so a variable left unbound by
					// an OPTIONAL part is not logged for that row.
					Iterator<String> it = soln.varNames();
					String varName = "";
					
					while (it.hasNext() ) {
						varName = it.next();
						sb.append("?" + varName + "=" + soln.get(varName).toString() + "\n");
					}
				}						
			} finally {
				// Runs even when iteration throws, so the execution is always released.
				qexec.close() ;
			}

			// The log writer is optional; the details stay available through getDetailsPattern
			// either way.
			if (this.logResults != null) {
				logResults.println(sb);
			} 

		}  catch (Exception e) {			
			e.printStackTrace();		
		}			

		return number_of_instances;
	}
	
	public String getDetailsPattern() {
		return sb.toString();
	}
	
	/**
	 * Mode "one": args[1] is an ontology URI and args[2] is "true" for Pellet, and it prints
	 * "uri,n1,n2,n3" to stderr. Otherwise: args[1] lists ontology URIs, args[2] lists query URLs,
	 * and args[3] and args[4] are the Pellet and Watson-cache flags. Output goes under temp/.
	 */
	public static void main(String[] args) {
		ArrayList<String> ontologies = new ArrayList<String>();
		
		ArrayList<String> queries = new ArrayList<String>();
		
		ArrayList<String> errorOntologies = new ArrayList<String>();
		
		int ontologyid = 0;
		
		String path = "temp/";
		
		String patomatURI = "http://patterns.example/patomat/";
		if (args[0].equals("one")) {			
			try {
				PrintWriter logResults1 = new PrintWriter(new FileWriter(path + "xxx.dtl", false));
				DetectOntoPattern ontoDetectPattern = new DetectOntoPattern(args[1], logResults1, args[2].equals("true"), false);
				
				System.err.println(args[1] + "," + ontoDetectPattern.queryAnyPattern(args[1], patomatURI + "query/OILpattern1.txt", "pattern:OILv1") + "," +
						ontoDetectPattern.queryAnyPattern(args[1], patomatURI + "query/OILpattern2.txt", "pattern:OILv2") + "," +
						ontoDetectPattern.queryAnyPattern(args[1], patomatURI + "query/EID.txt", "pattern:EID"));
				
				logResults1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
		
			try {
				BufferedReader vstup = null;
				vstup = new BufferedReader(new FileReader(args[1]));
				String s = "";
				
				while ((s=vstup.readLine()) != null) {
					ontologies.add(s);
				}
				
				vstup.close();
				
				vstup = new BufferedReader(new FileReader(args[2]));
				s = "";
				
				while ((s=vstup.readLine()) != null) {
					queries.add(s);
				}
				vstup.close();
					
				PrintWriter logStats = new PrintWriter(new FileWriter(path + "stats.txt", false));
						
				for (String ontology:ontologies) {
					PrintWriter logResults1 = null;
					try {
						// Incremented before loading, so ids start at 1 and a failed ontology
						// still uses up its number and detail file.
						ontologyid++;
						logResults1 = new PrintWriter(new FileWriter(path + ontologyid + ".dtl", false));
						DetectOntoPattern ontoDetectPattern = new DetectOntoPattern(ontology, logResults1, args[3].equals("true"), args[4].equals("true"));
						
						// Printed only after the constructor succeeds. With two queries returning
						// 3 and 0, the row is "uri,1,3,0,".
						logStats.print(ontology + "," + ontologyid + ",");
						int number = 0;
						
						for (String query:queries) {
							// The query URL doubles as the pattern name. queryAnyPattern catches
							// its own errors, so the catch below sees only load or writer
							// failures.
							number = ontoDetectPattern.queryAnyPattern(ontology, query, query);
							logStats.print(number + ",");
							logResults1.flush();
						}
						
						logStats.println();
						logStats.flush();
		
						logResults1.close();
					} catch (Exception e) {
						if (logResults1 != null) logResults1.close();
						// The failed ontology is recorded and the loop moves on to the next one.
						errorOntologies.add(ontology);
					}			
				}	
				
				logStats.close();
				
				// Rewrites the input list in its original order, dropping every copy of any URI
				// that failed to load.
				PrintWriter logResults2 = new PrintWriter(new FileWriter(path + "updatedList", false));
				for (String onto:ontologies) {
					if (!errorOntologies.contains(onto)) logResults2.println(onto);
				}
				
				logResults2.close();

		} catch (Exception e) {			
			e.printStackTrace();		
		}			
	}		
	}
}
