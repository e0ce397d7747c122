// Stand-in for OWL API 2's OWLOntologyChange, which no registry serves: wraps an OWL API 3 change.
package org.semanticweb.owl.model;

public abstract class OWLOntologyChange {

	final org.semanticweb.owlapi.model.OWLOntologyChange change;

	OWLOntologyChange(org.semanticweb.owlapi.model.OWLOntologyChange change) {
		this.change = change;
	}
}
