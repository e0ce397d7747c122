// Stand-in for OWL API 2's RemoveAxiom, which no registry serves: wraps an OWL API 3 RemoveAxiom.
package org.semanticweb.owl.model;

public class RemoveAxiom extends OWLOntologyChange {

	public RemoveAxiom(OWLOntology ontology, OWLAxiom axiom) {
		super(new org.semanticweb.owlapi.model.RemoveAxiom(ontology.ontology, axiom.axiom));
	}
}
