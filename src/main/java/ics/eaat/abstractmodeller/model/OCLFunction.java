/*
 * Bean for an OCL function whose body starts as an empty string rather than null.
 */
package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * An OCL function of a class: its body is an OCL expression, its child nodes are its parameters.
 */
public class OCLFunction extends Node {

	private String body = "";

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
