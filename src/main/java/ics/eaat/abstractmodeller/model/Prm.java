/*
 * The model root; besides its children it adds only the kinds of validation problems.
 */
package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * The model: its children are its classes and its reference slots.
 */
public class Prm extends Node {

	/**
	 * Kind of a validation problem that belongs to no single node.
	 */
	public enum ValidationProblemType {
		ERROR, WARNING
	}
}
