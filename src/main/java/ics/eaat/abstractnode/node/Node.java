/*
 * Holds a named tree node that keeps a parent link, an ordered child list and a set of property
 * change listeners. Adding or removing a child through the node's methods updates the list and
 * then notifies the listeners, so views that listen can follow changes to the tree.
 */
package ics.eaat.abstractnode.node;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * A named element of a model tree. Adding or removing a child fires "NodeAddChild" or
 * "NodeRemoveChild" to the node's property change listeners.
 */
public class Node {

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final List<Node> children = new ArrayList<Node>();
	private Node parent;
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Node getParent() {
		return parent;
	}

	/**
	 * This returns the live list, so changes made through it fire no event and leave parent links
	 * unchanged.
	 */
	public List<Node> getChildren() {
		return children;
	}

	public void addChild(Node child) {
		// The parent is set first, so a listener reacting to the event already sees the link.
		child.parent = this;
		children.add(child);
		// PropertyChangeSupport fires when either value is null, so adding a non-null child always
		// notifies, even when it is a duplicate.
		firePropertyChange("NodeAddChild", null, child);
	}

	public void removeChild(Node child) {
		children.remove(child);
		// The event fires even when the child was not in the list.
		firePropertyChange("NodeRemoveChild", child, null);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		listeners.firePropertyChange(property, oldValue, newValue);
	}

	public String toString() {
		return getName();
	}
}
