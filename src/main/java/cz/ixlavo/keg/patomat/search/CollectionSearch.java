/*
 * Walks the Watson ontology search service and caches OWL documents, and the documents they
 * import, to local files. For each cached document it prints a CSV row with location, running id,
 * class count, property count and consistency. Further batch utilities read a file with one URI
 * per line: a Pellet consistency check, a count of unsatisfiable classes, and removal of
 * individual axioms through the OWL API, saving the reduced copies. All Watson calls go through
 * the client os obtained in the constructor. If that lookup fails, os stays null and each method
 * that uses it ends up in its own catch. main runs only deleteIndividuals on a fixed list file.
 */
package cz.ixlavo.keg.patomat.search;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.reasoner.Reasoner;

import cz.ixlavo.keg.patomat.util.URLGrabber;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mindswap.pellet.jena.PelletInfGraph;
import org.mindswap.pellet.jena.PelletReasonerFactory;
import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.model.OWLAxiom;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyChange;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.owl.model.RemoveAxiom;

import uk.ac.open.kmi.watson.clientapi.OntologySearch;
import uk.ac.open.kmi.watson.clientapi.OntologySearchServiceLocator;
import uk.ac.open.kmi.watson.clientapi.SearchConf;

public class CollectionSearch {
	
	/**
	 * Watson client shared by every method; null if the service lookup failed.
	 */
	private OntologySearch os;
	private SearchConf conf;
	/**
	 * Reassigned for each cached file and closed on both the success and the failure path.
	 */
	private PrintWriter cachedOntology;
	
	public CollectionSearch() {
		
		OntologySearchServiceLocator locator = new OntologySearchServiceLocator(); 

		try {
			os = locator.getUrnOntologySearch();
 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getCause());
		}
		
	}
	
	/**
	 * Pages through Watson contents in windows of 1000, passing offset and offset + 1000 while
	 * offset < 260000, which makes 260 requests. Each content that lists OWL as a language is
	 * downloaded, counted and printed, and so are its imports. Any exception outside the inner
	 * handlers is printed, and the list is returned.
	 */
	public ArrayList<String> search() {
		ArrayList<String> result = new ArrayList<String>();
		
		try {
			conf = new SearchConf();
			
			String[][] filters = { {"language","OWL"}};
			
			conf.setFilters(filters);
			
			int offset = 0;
			
			int num_classes = 0, num_properties = 0;
			String[] res;
			int ontology = 0;
			
			// Fixed at false, so the Pellet blocks are skipped and each row ends in "unknown".
			boolean pelletCheck = false;
			
			OntModel model;
			
			// Declared outside the loops, so with checking enabled a row reports the value left by
			// the last successful check.
			boolean consistent = false;

			while (offset < 260000) {
				res = os.listSemanticContents(offset, offset + 1000);
				offset = offset + 1000;
				
				for (String s:res) {
					String[] langs = os.getSemanticContentLanguages(s);
					// Contents with no language information are skipped.
					if (langs != null) {
						for (String lang:langs) {
							if (lang.equals("OWL")) {
								// One counter numbers both top-level and imported files, so ids
								// are unique across temp/ontology and temp/imported. A first OWL
								// content with two imports gives ontology/1.owl, imported/2.owl
								// and imported/3.owl.
								ontology++;
								cachedOntology = new PrintWriter(new FileWriter("temp/ontology/" + ontology + ".owl", false));
								try {
									cachedOntology.print(URLGrabber.getDocumentAsString(os.getCacheLocation(s)));
									
									cachedOntology.close();	
								} catch (Exception e) {
									cachedOntology.close();
									System.out.println("Problem with " + s);
									// Here continue moves to the next entry of langs for the same
									// content, not to the next content. The break below is
									// skipped, and the id stays used by an empty file.
									continue;
								}
								
								num_classes = os.listClasses(s).length;
								num_properties = os.listProperties(s).length;
								
								if (pelletCheck) {
									try {
										model = ModelFactory.createOntologyModel(PelletReasonerFactory.THE_SPEC);
																												
										OntDocumentManager dm = model.getDocumentManager();
										
										dm.setProcessImports(false);
										
										model.read(os.getCacheLocation(s));
																				
										PelletInfGraph pellet = (PelletInfGraph) model.getGraph();  
										consistent = pellet.isConsistent();
										
										model.close();
										
									} catch (Exception e) {
										System.out.println("Problem with loading in Jena " + s);
										continue;
									}
								}	
								
								if (num_classes > 0) {
									if (pelletCheck) {
										// Only the first location Watson reports for the content
										// is printed.
										System.out.println(os.getSemanticContentLocation(s)[0] + "," + ontology + "," + num_classes + "," + num_properties + "," + consistent);
									} else {
										System.out.println(os.getSemanticContentLocation(s)[0] + "," + ontology + "," + num_classes + "," + num_properties + ",unknown");
									}
								}
								
								// Each import is cached, counted and printed like a top-level
								// document; its continue statements skip to the next import.
								String[] imports = os.getImports(s); 
								for (String url:imports) {
									ontology++;
									cachedOntology = new PrintWriter(new FileWriter("temp/imported/" + ontology + ".owl", false));
									try {
										cachedOntology.print(URLGrabber.getDocumentAsString(os.getCacheLocation(url)));
										cachedOntology.close();	
									} catch (Exception e) {
										cachedOntology.close();
										System.out.println("Problem with " + url);
										continue;
									}
									
									num_classes = os.listClasses(url).length;
									num_properties = os.listProperties(url).length;
									
									if (pelletCheck) {
										try {
											model = ModelFactory.createOntologyModel(PelletReasonerFactory.THE_SPEC);
																													
											OntDocumentManager dm = model.getDocumentManager();
											
											dm.setProcessImports(false);
											
											model.read(os.getCacheLocation(url));
																					
											PelletInfGraph pellet = (PelletInfGraph) model.getGraph();  
											consistent = pellet.isConsistent();
											
											model.close();
											
									} catch (Exception e) {
											System.out.println("Problem with loading in Jena " + url);
											continue;
									}
								}	
								
								if (num_classes > 4) {
									if (pelletCheck) {
										System.out.println(os.getSemanticContentLocation(url)[0] + "," + ontology + "," + num_classes + "," + num_properties + "," + consistent + ",imported");
									} else {
										System.out.println(os.getSemanticContentLocation(url)[0] + "," + ontology + "," + num_classes + "," + num_properties + ",unknown,imported");
									}
								}
								}															
								
								// a content is processed only once, even if it lists OWL more than once
								break;
							}				
						
						}						
					}				
				}
			}	
				
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getCause());
		}
		return result;
	}
	
	/**
	 * Downloads a stored query and runs it remotely through Watson against one fixed ontology URI,
	 * printing the raw result.
	 */
	public void query() {
		conf = new SearchConf();
		
		try {
		
			String query = URLGrabber.getDocumentAsString("http://patterns.example/patomat/query/query12.txt");
			System.out.println(os.executeSPARQLQuery("http://cobra.umbc.edu/ont/2004/05/ebiquity-actions", query));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads each line as an ontology URI and loads it directly rather than from the Watson cache.
	 * It prints "uri,consistent" or "uri,inconsistent". A load or reasoning failure prints a
	 * problem line and the loop moves to the next URI.
	 */
	public void checkPellet(String file) {
		Set<String> ontologies = new HashSet<String>();
		
		try {
			BufferedReader vstup = null;
				vstup = new BufferedReader(new FileReader(file));
				String s = "";
				OntModel model;
			
				boolean consistent = false;
				
				int num_classes = 0, num_properties = 0;
			
				while ((s=vstup.readLine()) != null) {
					try {
						model = ModelFactory.createOntologyModel(PelletReasonerFactory.THE_SPEC);
																								
						OntDocumentManager dm = model.getDocumentManager();
						
						dm.setProcessImports(false);
						
						model.read(s);
																
						PelletInfGraph pellet = (PelletInfGraph) model.getGraph();  
						consistent = pellet.isConsistent();
						
						if (consistent) {
							System.out.println(s + ",consistent");
						} else {
							System.out.println(s + ",inconsistent");
						}
						
						model.close();
					} catch (Exception e) {
						System.out.println("Problem with loading in Jena " + s);
						continue;
					}
				}
				vstup.close();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * For each listed URI, reads its Watson cached copy into a Pellet inference model and counts
	 * classes inferred equivalent to owl:Nothing. It prints "uri,count".
	 */
	public void unsatisfiability(String file) {
		Set<String> ontologies = new HashSet<String>();
		
		try {
			BufferedReader vstup = null;
				vstup = new BufferedReader(new FileReader(file));
				String s = "";
				
				boolean consistent = false;
				
				int num_classes = 0, num_properties = 0;
			
				while ((s=vstup.readLine()) != null) {
					try {
						Model model = ModelFactory.createDefaultModel() ;

						Reasoner r = PelletReasonerFactory.theInstance().create();
						
						InfModel modelinf = ModelFactory.createInfModel(r, model);
						
						// Reading through the inference model fills the plain base model it wraps,
						// and Pellet reasons over that content.
						modelinf.read(os.getCacheLocation(s));
						
						Query query = QueryFactory.create("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> " +
								"PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#> " +
								"PREFIX owl: <http://www.w3.org/2002/07/owl#> " +
								"SELECT * " +
								"WHERE { ?c owl:equivalentClass owl:Nothing }");
						
						QueryExecution qexec = QueryExecutionFactory.create(query, modelinf);
						
						int count = 0;

						try {
							ResultSet results = qexec.execSelect();
							// Three matching rows, for example, print as 2 unsatisfiable classes.
							while (results.hasNext()) {
								count++;
								results.nextSolution();
															
							}
	
							// owl:Nothing itself is always among the results
							System.out.println(s + "," + (count - 1));
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						qexec.close();
											
						model.close();
					} catch (Exception e) {
						System.out.println("Problem with loading in Jena " + s);
						continue;
					}
				}
				vstup.close();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Collects the URIs into a HashSet, so duplicates collapse and the processing order, and with
	 * it the file numbering, follows set iteration rather than file order. Each ontology is loaded
	 * from its Watson cache location, stripped of every individual axiom and saved as
	 * /tmp/inconsistentN.owl. Before its axioms, the method prints a line pairing the URI with N.
	 */
	public void deleteIndividuals(String file) {
		Set<String> ontologies = new HashSet<String>();
		BufferedReader vstup = null;
		try {
			vstup = new BufferedReader(new FileReader(file));
			String st = "";
			String s = "";
			List<OWLOntologyChange> changes;
			
			OWLOntology ontology = null;
			
			int i = 0;
			
			while ((st=vstup.readLine()) != null) {
				ontologies.add(st);
			}
			vstup.close();
				
			for (String s1:ontologies) {
				try {
					// Incremented before loading, so a failed ontology still uses up its number.
					i++;
					OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
					s = os.getCacheLocation(s1);
					ontology = manager.loadOntologyFromPhysicalURI(URI.create(s));
					System.out.println(s1 + ",inconsistent" + i + ".owl");
					changes = new ArrayList<OWLOntologyChange>();
					// The removals are gathered first and applied together after the loop, so the
					// ontology is not changed while its axioms are being iterated.
					for (OWLAxiom axiom:ontology.getIndividualAxioms()) {
						System.out.println(axiom);
						changes.add(new RemoveAxiom(ontology, axiom));
					}
					manager.applyChanges(changes);
					manager.saveOntology(ontology, URI.create("file:///tmp/inconsistent" + i + ".owl"));
					
				} catch (Exception e) {
					System.out.println("Problem with loading of the ontology: " + s1);
				}			
			}			
			
										
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs only the individual-removal step, on a list file read from the working directory.
	 */
	public static void main(String[] args) {
		ArrayList<String> ontologies = new ArrayList<String>();
		CollectionSearch search = new CollectionSearch();
		
		search.deleteIndividuals("collectionInconsistent1.list");
		
	}

}
