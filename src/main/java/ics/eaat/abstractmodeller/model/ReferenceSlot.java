/*
 * Holds one reference slot: its two classes, its labels and multiplicities, its P-OCL properties
 * and an existence value. When the model is checked, each slot becomes two opposite EReferences
 * named by its directional labels, while getName answers the plain label. The slot sits among the
 * model's children, beside the classes it joins.
 */
package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * A reference between a parent class and a child class, navigable both ways by its two labels.
 * A derived slot is computed by the OCL expression in its properties' derived body.
 */
public class ReferenceSlot extends Node {

	public enum Multiplicity {
		/**
		 * ONE bounds the matching EReference at one target; MANY leaves it unbounded.
		 */
		ONE, MANY
	}

	/**
	 * These fields are set only by the constructor. Afterwards only the derived body can change,
	 * through the properties.
	 */
	private PrmClass parentClass;
	private PrmClass childClass;
	/**
	 * The label is the slot's own name; the two directional labels name the references each way.
	 */
	private String label;
	private String parentToChildLabel;
	private String childToParentLabel;
	private Multiplicity parentToChildMultiplicity;
	private Multiplicity childToParentMultiplicity;
	private PoclProperties poclProperties;
	/**
	 * Stored as given; no range is checked here.
	 */
	private double existence;

	public ReferenceSlot(PrmClass parentClass, PrmClass childClass, String label,
			String parentToChildLabel, String childToParentLabel,
			Multiplicity parentToChildMultiplicity, Multiplicity childToParentMultiplicity,
			boolean derived, boolean unique, boolean ordered, boolean changeable,
			boolean container, String derivedBody, double existence) {
		this.parentClass = parentClass;
		this.childClass = childClass;
		this.label = label;
		this.parentToChildLabel = parentToChildLabel;
		this.childToParentLabel = childToParentLabel;
		this.parentToChildMultiplicity = parentToChildMultiplicity;
		this.childToParentMultiplicity = childToParentMultiplicity;
		// Each slot gets its own properties object, so commands bound to it change only this slot.
		this.poclProperties = new PoclProperties(derived, unique, ordered, changeable, container,
				derivedBody);
		this.existence = existence;
	}

	public String getName() {
		// Answers the label as the node's name, so anything naming nodes, such as the tree, shows
		// it.
		return label;
	}

	public PrmClass getParentClass() {
		return parentClass;
	}

	public PrmClass getChildClass() {
		return childClass;
	}

	public String getLabel() {
		return label;
	}

	public String getParentToChildLabel() {
		return parentToChildLabel;
	}

	public String getChildToParentLabel() {
		return childToParentLabel;
	}

	public Multiplicity getParentToChildMultiplicity() {
		return parentToChildMultiplicity;
	}

	public Multiplicity getChildToParentMultiplicity() {
		return childToParentMultiplicity;
	}

	public PoclProperties getPoclProperties() {
		return poclProperties;
	}

	public double getExistence() {
		return existence;
	}

	/**
	 * The P-OCL properties of a slot.
	 */
	public static class PoclProperties {
		/**
		 * Only derivedBody has a setter; the flags are fixed at construction.
		 */
		private boolean derived;
		private boolean unique;
		private boolean ordered;
		private boolean changeable;
		private boolean container;
		private String derivedBody;

		/**
		 * Package-private, so only ReferenceSlot creates these.
		 */
		PoclProperties(boolean derived, boolean unique, boolean ordered, boolean changeable,
				boolean container, String derivedBody) {
			this.derived = derived;
			this.unique = unique;
			this.ordered = ordered;
			this.changeable = changeable;
			this.container = container;
			this.derivedBody = derivedBody;
		}

		public boolean isDerived() {
			return derived;
		}

		public boolean isUnique() {
			return unique;
		}

		public boolean isOrdered() {
			return ordered;
		}

		public boolean isChangeable() {
			return changeable;
		}

		public boolean isContainer() {
			return container;
		}

		public String getDerivedBody() {
			// The body is checked against the parent class only when derived is true.
			return derivedBody;
		}

		public void setDerivedBody(String derivedBody) {
			this.derivedBody = derivedBody;
		}
	}
}
