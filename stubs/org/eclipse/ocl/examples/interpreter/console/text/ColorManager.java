/*
 * Stand-in for the ColorManager of the OCL console examples, which no package registry serves:
 * only the members that this plug-in calls, written from its callers.
 */
package org.eclipse.ocl.examples.interpreter.console.text;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Gives the colour of each kind of OCL text.
 */
public class ColorManager {

	public static final RGB LITERAL = new RGB(42, 0, 255);
	public static final RGB TYPE = new RGB(0, 128, 128);

	public Color getColor(RGB rgb) {
		return new Color(rgb);
	}
}
