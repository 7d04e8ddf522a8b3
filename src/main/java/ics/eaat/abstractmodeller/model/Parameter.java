/*
 * Bean for one function parameter. Its type defaults to DOUBLE and becomes an Ecore type when the
 * function is checked.
 */
package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * A parameter of an OCL function, held as a child node of the function.
 */
public class Parameter extends Node {

	private Attribute.POCLType type = Attribute.POCLType.DOUBLE;

	public Attribute.POCLType getType() {
		return type;
	}

	public void setType(Attribute.POCLType type) {
		this.type = type;
	}
}
