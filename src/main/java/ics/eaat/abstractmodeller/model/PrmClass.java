package ics.eaat.abstractmodeller.model;

import ics.eaat.abstractnode.node.Node;

/**
 * A class of the model: its children are its attributes, OCL functions and OCL invariants.
 */
public class PrmClass extends Node {
}
