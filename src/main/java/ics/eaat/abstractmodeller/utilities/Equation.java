/*
 * Lists the probability functions an attribute statement may call, each by name and number of
 * parameters.
 */
package ics.eaat.abstractmodeller.utilities;

import java.util.Arrays;

/**
 * The probability functions that an attribute's statement may call.
 */
public class Equation {

	/**
	 * Each function's lower-case name with its number of parameters.
	 */
	public static Iterable<BiTuple<String, Integer>> getProbabilityFunctionSignatures() {
		// A new fixed-size list is built on each call, so callers cannot add to it.
		return Arrays.asList(new BiTuple<String, Integer>("bernoulli", 1),
				new BiTuple<String, Integer>("binomial", 2),
				new BiTuple<String, Integer>("exponential", 1),
				new BiTuple<String, Integer>("normal", 2),
				new BiTuple<String, Integer>("triangular", 3),
				new BiTuple<String, Integer>("uniform", 2));
	}
}
