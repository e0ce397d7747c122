// Stand-in for OWL API 2's OWLAxiom, which no registry serves: wraps an OWL API 3 axiom.
package org.semanticweb.owl.model;

public class OWLAxiom {

	final org.semanticweb.owlapi.model.OWLAxiom axiom;

	OWLAxiom(org.semanticweb.owlapi.model.OWLAxiom axiom) {
		this.axiom = axiom;
	}

	public String toString() {
		return axiom.toString();
	}
}
