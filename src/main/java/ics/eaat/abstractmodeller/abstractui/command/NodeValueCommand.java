/*
 * Generic undoable setter behind the statement and derivation commands, each of which passes a
 * getter and setter bound to one model object.
 */
package ics.eaat.abstractmodeller.abstractui.command;

import ics.eaat.abstractnode.node.Node;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.gef.commands.Command;

/**
 * Sets one value of a node, undoably. Undo and redo fire the given event on the node, so that a
 * view showing the value reloads it.
 */
public class NodeValueCommand<T> extends Command {

	private final Node node;
	private final String event;
	private final Supplier<T> getter;
	private final Consumer<T> setter;
	private final T newValue;
	private T oldValue;

	public NodeValueCommand(Node node, String event, Supplier<T> getter, Consumer<T> setter,
			T newValue) {
		this.node = node;
		this.event = event;
		this.getter = getter;
		this.setter = setter;
		this.newValue = newValue;
	}

	public void execute() {
		// The old value is read when the command runs, not when it is built, so undo restores what
		// was there just before.
		oldValue = getter.get();
		setter.accept(newValue);
	}

	public void undo() {
		set(oldValue);
	}

	public void redo() {
		set(newValue);
	}

	private void set(T value) {
		setter.accept(value);
		// execute fires no event; only undo and redo do. The old value in the event is always
		// null, so it fires even when the value is unchanged.
		node.firePropertyChange(event, null, value);
	}
}
