// Stand-in for the Watson search service: serves the ontology files of one local folder, read with
// Jena. A document's id is the URI of its owl:Ontology, else its file URL, so that owl:imports name ids.
package uk.ac.open.kmi.watson.clientapi;

import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads each file of the folder, in sorted name order, into a Jena model keyed by its id, taking
 * the last URI-named owl:Ontology when there are several; a repeated id replaces the earlier entry
 * in both maps but keeps its first place. The other methods look documents up by id, and
 * listSemanticContents pages the ids in that order.
 */
public class OntologySearch {

	private Map<String, Model> models = new LinkedHashMap<String, Model>();

	private Map<String, String> locations = new LinkedHashMap<String, String>();

	OntologySearch(File folder) {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String location = file.toURI().toString();
			Model model = ModelFactory.createDefaultModel().read(location);
			String id = location;
			for (Resource ontology : model.listSubjectsWithProperty(RDF.type, OWL.Ontology).toList()) {
				if (ontology.isURIResource()) id = ontology.getURI();
			}
			models.put(id, model);
			locations.put(id, location);
		}
	}

	public String[] listSemanticContents(int start, int end) {
		List<String> ids = new ArrayList<String>(models.keySet());
		return ids.subList(Math.min(start, ids.size()), Math.min(end, ids.size())).toArray(new String[0]);
	}

	/** "OWL" where the document uses the OWL vocabulary, else "RDFS". */
	public String[] getSemanticContentLanguages(String id) {
		Model model = models.get(id);
		if (model == null) return null;
		for (StmtIterator it = model.listStatements(); it.hasNext();) {
			Statement st = it.nextStatement();
			if (st.getPredicate().getURI().startsWith(OWL.NS) || st.getObject().toString().startsWith(OWL.NS)) {
				return new String[] {"OWL"};
			}
		}
		return new String[] {"RDFS"};
	}

	public String getCacheLocation(String id) {
		return locations.get(id);
	}

	public String[] getSemanticContentLocation(String id) {
		return new String[] {locations.get(id)};
	}

	public String[] listClasses(String id) {
		return subjectsOfType(id, OWL.Class, RDFS.Class);
	}

	public String[] listProperties(String id) {
		return subjectsOfType(id, OWL.ObjectProperty, OWL.DatatypeProperty, RDF.Property);
	}

	public String[] getImports(String id) {
		List<String> imports = new ArrayList<String>();
		for (RDFNode node : models.get(id).listObjectsOfProperty(OWL.imports).toList()) {
			imports.add(node.toString());
		}
		return imports.toArray(new String[0]);
	}

	/** Runs a SELECT query on the document and returns its results as SPARQL XML results. */
	public String executeSPARQLQuery(String id, String query) {
		return ResultSetFormatter.asXMLString(QueryExecutionFactory.create(query, models.get(id)).execSelect());
	}

	private String[] subjectsOfType(String id, Resource... types) {
		List<String> uris = new ArrayList<String>();
		for (Resource type : types) {
			for (Resource subject : models.get(id).listSubjectsWithProperty(RDF.type, type).toList()) {
				if (subject.isURIResource()) uris.add(subject.getURI());
			}
		}
		return uris.toArray(new String[0]);
	}
}
