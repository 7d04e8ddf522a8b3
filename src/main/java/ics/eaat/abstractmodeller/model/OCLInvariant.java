/*
 * Bean holding an invariant's body, which starts as an empty string.
 */
package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * An OCL invariant of a class: its body is a boolean OCL expression.
 */
public class OCLInvariant extends Node {

	private String body = "";

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
