// Stand-in for OWL API 2's OWLOntology, which no registry serves: hands on to OWL API 3.
package org.semanticweb.owl.model;

import java.util.HashSet;
import java.util.Set;

public class OWLOntology {

	final org.semanticweb.owlapi.model.OWLOntology ontology;

	OWLOntology(org.semanticweb.owlapi.model.OWLOntology ontology) {
		this.ontology = ontology;
	}

	/** The axioms about individuals: class and property assertions, same and different individuals. */
	public Set<OWLAxiom> getIndividualAxioms() {
		Set<OWLAxiom> axioms = new HashSet<OWLAxiom>();
		for (org.semanticweb.owlapi.model.OWLAxiom axiom : ontology.getABoxAxioms(false)) {
			axioms.add(new OWLAxiom(axiom));
		}
		return axioms;
	}
}
