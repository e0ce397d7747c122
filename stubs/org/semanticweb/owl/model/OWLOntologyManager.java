// Stand-in for OWL API 2's OWLOntologyManager, which no registry serves: hands on to OWL API 3.
package org.semanticweb.owl.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.owlapi.model.IRI;

public class OWLOntologyManager {

	private final org.semanticweb.owlapi.model.OWLOntologyManager manager;

	public OWLOntologyManager(org.semanticweb.owlapi.model.OWLOntologyManager manager) {
		this.manager = manager;
	}

	/**
	 * This stub declares plain Exception, whereas OWL API 2 declares OWLOntologyCreationException
	 * here.
	 */
	public OWLOntology loadOntologyFromPhysicalURI(URI uri) throws Exception {
		return new OWLOntology(manager.loadOntologyFromOntologyDocument(IRI.create(uri)));
	}

	public void applyChanges(List<OWLOntologyChange> changes) {
		List<org.semanticweb.owlapi.model.OWLOntologyChange> owlapiChanges = new ArrayList<org.semanticweb.owlapi.model.OWLOntologyChange>();
		for (OWLOntologyChange change : changes) {
			owlapiChanges.add(change.change);
		}
		manager.applyChanges(owlapiChanges);
	}

	public void saveOntology(OWLOntology ontology, URI uri) throws Exception {
		manager.saveOntology(ontology.ontology, IRI.create(uri));
	}
}
