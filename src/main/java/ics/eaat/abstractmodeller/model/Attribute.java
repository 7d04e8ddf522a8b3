/*
 * JavaBeans-style holder for one class attribute, decoded from the model file and edited through
 * the statement and derivation commands.
 */
package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * An attribute of a class. Its P-OCL statement is a literal of its type, a probability function
 * call or, once derived, an OCL expression.
 */
public class Attribute extends Node {

	public enum POCLType {
		/**
		 * Each constant maps by name to an Ecore data type when the model is checked, so a new
		 * constant needs a matching E-prefixed Ecore name.
		 */
		BOOLEAN, DOUBLE, INT, LONG
	}

	/**
	 * Starts empty and typed DOUBLE, so a new attribute already has a type when EClasses are
	 * built.
	 */
	private String pOCLStatement = "";
	private boolean poclDerived;
	private POCLType pOCLType = POCLType.DOUBLE;

	public String getpOCLStatement() {
		return pOCLStatement;
	}

	public void setpOCLStatement(String pOCLStatement) {
		this.pOCLStatement = pOCLStatement;
	}

	public boolean isPoclDerived() {
		return poclDerived;
	}

	public void setPoclDerived(boolean poclDerived) {
		this.poclDerived = poclDerived;
	}

	public POCLType getPOCLType() {
		return pOCLType;
	}

	public void setPOCLType(POCLType pOCLType) {
		this.pOCLType = pOCLType;
	}
}
