/*
 * Mutable pair with public fields, used to return an EClass with its parameters or a function name
 * with its arity.
 */
package ics.eaat.abstractmodeller.utilities;

/**
 * A pair of values.
 */
public class BiTuple<A, B> {

	public A firstParameter;
	public B secondParameter;

	public BiTuple(A firstParameter, B secondParameter) {
		this.firstParameter = firstParameter;
		this.secondParameter = secondParameter;
	}
}
