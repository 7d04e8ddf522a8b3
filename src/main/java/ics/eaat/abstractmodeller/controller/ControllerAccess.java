/*
 * Builds an EMF view of the open model for each check and hands statements to Eclipse OCL.
 * getEClasses turns each class into an EClass and each reference slot into a pair of opposite
 * EReferences. getEClass picks the right EClass for a node, and parse sets the helper's context
 * (an operation context for functions) before parsing. validatePOCLModel walks the model, calls
 * the single checks and keeps the non-empty messages. Nothing is cached, so a check always sees
 * the current model, at the cost of rebuilding every EClass per statement.
 */
package ics.eaat.abstractmodeller.controller;

import ics.eaat.abstractmodeller.model.Attribute;
import ics.eaat.abstractmodeller.model.OCLFunction;
import ics.eaat.abstractmodeller.model.OCLInvariant;
import ics.eaat.abstractmodeller.model.Parameter;
import ics.eaat.abstractmodeller.model.Prm;
import ics.eaat.abstractmodeller.model.PrmClass;
import ics.eaat.abstractmodeller.model.ReferenceSlot;
import ics.eaat.abstractmodeller.utilities.BiTuple;
import ics.eaat.abstractnode.node.Node;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EParameter;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.ocl.ParserException;
import org.eclipse.ocl.ecore.OCL;

/**
 * Checks the OCL statements of the open model. Each model class is seen as an EMF EClass, so the
 * statements are parsed by Eclipse OCL against the model. The checks answer the parser's message
 * for a wrong statement and "" for a good one.
 */
public class ControllerAccess {

	private final Controller controller;

	ControllerAccess(Controller controller) {
		this.controller = controller;
	}

	/**
	 * Every node whose statement or body is wrong, with the parser's message.
	 */
	public Hashtable<Object, String> validatePOCLModel() {
		Hashtable<Object, String> problems = new Hashtable<Object, String>();
		// With no model open, the table comes back empty, not null.
		if (controller.getPrm() == null)
			return problems;
		// Only two levels are visited: the model's direct children and their children. That covers
		// slots, classes and class members.
		for (Node node : controller.getPrm().getChildren()) {
			if (node instanceof ReferenceSlot) {
				ReferenceSlot slot = (ReferenceSlot) node;
				// A slot that is not derived has no body to check. The empty last argument is not
				// used by validateOCLDerivedReference.
				if (slot.getPoclProperties().isDerived())
					addProblem(problems, slot, validateOCLDerivedReference(slot,
							slot.getPoclProperties().getDerivedBody(), ""));
			}
			for (Node child : node.getChildren()) {
				// An attribute is parsed only when derived; a plain statement is skipped. Function
				// and invariant bodies are always checked.
				if (child instanceof Attribute && ((Attribute) child).isPoclDerived())
					addProblem(problems, child, validateOCLDrivedAttribute((Attribute) child));
				else if (child instanceof OCLFunction)
					addProblem(problems, child, validateOCLFunction((OCLFunction) child));
				else if (child instanceof OCLInvariant)
					addProblem(problems, child, validateOCLInvariant((OCLInvariant) child));
			}
		}
		return problems;
	}

	private static void addProblem(Hashtable<Object, String> problems, Node node, String message) {
		// An empty message means the parser accepted the text, so only non-empty messages are
		// recorded, one per node.
		if (!message.isEmpty())
			problems.put(node, message);
	}

	public String validateOCLDrivedAttribute(Attribute attribute) {
		// Parsed as a query in the context of the attribute's class, so the expression can name
		// that class's features.
		return parse(getEClass(attribute), null, attribute.getpOCLStatement(), false);
	}

	public String validateOCLFunction(OCLFunction function) {
		// The parameters come in the function's child order, so the operation's signature follows
		// that order.
		BiTuple<EClass, Map<String, EClassifier>> parameters = getOCLFunctionParameters(function);
		EOperation operation = EcoreFactory.eINSTANCE.createEOperation();
		// The operation exists only for parsing and is never added to the EClass; its parameters
		// become variables in the body.
		operation.setName(function.getName());
		for (Map.Entry<String, EClassifier> entry : parameters.secondParameter.entrySet()) {
			EParameter parameter = EcoreFactory.eINSTANCE.createEParameter();
			parameter.setName(entry.getKey());
			parameter.setEType(entry.getValue());
			operation.getEParameters().add(parameter);
		}
		return parse(parameters.firstParameter, operation, function.getBody(), false);
	}

	public String validateOCLInvariant(OCLInvariant invariant) {
		// Parsed as an invariant, which Eclipse OCL requires to be boolean. For example, x > 0
		// passes while x + 1 is rejected.
		return parse(getEClass(invariant), null, invariant.getBody(), true);
	}

	/**
	 * The text is the slot's derived body, parsed in the context of its parent class.
	 */
	public String validateOCLDerivedReference(ReferenceSlot slot, String text, String second) {
		// The context is the parent class alone, so the body reaches the child class through the
		// parent-to-child reference name.
		return parse(getEClass(slot.getParentClass()), null, text, false);
	}

	public boolean isOCLString(Attribute attribute, String text) {
		// Answers only whether the text parses as a query in the attribute's class; the parser's
		// message is dropped.
		return parse(getEClass(attribute), null, text, false).isEmpty();
	}

	/**
	 * An invariant must be a boolean expression; with an operation, its parameters are variables.
	 */
	private String parse(EClass eClass, EOperation operation, String text, boolean invariant) {
		// A new OCL instance per call, so no state carries over from one parse to the next.
		OCL.Helper helper = OCL.newInstance().createOCLHelper();
		if (operation == null)
			helper.setContext(eClass);
		else
			helper.setOperationContext(eClass, operation);
		try {
			if (invariant)
				helper.createInvariant(text);
			else
				helper.createQuery(text);
			// The empty string is the success value that addProblem and isOCLString test for.
			return "";
		} catch (ParserException e) {
			// Only ParserException becomes a message; any other exception reaches the caller.
			return e.getMessage();
		}
	}

	/**
	 * The EClass of a class, or of the class that an attribute, function or invariant belongs to.
	 */
	public EClass getEClass(Node node) {
		// Attributes, functions and invariants are children of a class, so one step up reaches it.
		// The class must itself be a direct child of the model.
		if (!(node instanceof PrmClass))
			node = node.getParent();
		// Each call rebuilds every EClass of the model and keeps one, so EClasses from two calls
		// are never the same object.
		return getEClasses((Prm) node.getParent()).get(node);
	}

	public BiTuple<EClass, Map<String, EClassifier>> getOCLFunctionParameters(OCLFunction function) {
		Map<String, EClassifier> parameters = new LinkedHashMap<String, EClassifier>();
		// Every child must be a Parameter. A duplicate name keeps its first position but takes the
		// last type, since the map is a LinkedHashMap.
		for (Node node : function.getChildren())
			parameters.put(node.getName(), getEType(((Parameter) node).getType()));
		return new BiTuple<EClass, Map<String, EClassifier>>(getEClass(function), parameters);
	}

	/**
	 * One EClass per model class: its attributes become EAttributes, each reference slot an
	 * EReference each way, named by its labels and bounded by its multiplicities.
	 */
	private static Map<Node, EClass> getEClasses(Prm prm) {
		Map<Node, EClass> eClasses = new HashMap<Node, EClass>();
		// All classes are made in a first pass, so the second pass finds both ends of every slot,
		// whatever the order of the model's children.
		for (Node node : prm.getChildren())
			if (node instanceof PrmClass) {
				EClass eClass = EcoreFactory.eINSTANCE.createEClass();
				eClass.setName(node.getName());
				for (Node child : node.getChildren())
					if (child instanceof Attribute) {
						EAttribute eAttribute = EcoreFactory.eINSTANCE.createEAttribute();
						eAttribute.setName(child.getName());
						// Each attribute's Ecore type follows its P-OCL type; for example, DOUBLE
						// gives EDouble.
						eAttribute.setEType(getEType(((Attribute) child).getPOCLType()));
						eClass.getEStructuralFeatures().add(eAttribute);
					}
				eClasses.put(node, eClass);
			}
		for (Node node : prm.getChildren())
			if (node instanceof ReferenceSlot) {
				ReferenceSlot slot = (ReferenceSlot) node;
				// Both ends must be classes of this model, as the map holds nothing else.
				EClass parent = eClasses.get(slot.getParentClass());
				EClass child = eClasses.get(slot.getChildClass());
				EReference parentToChild = addEReference(parent, slot.getParentToChildLabel(),
						child, slot.getParentToChildMultiplicity());
				EReference childToParent = addEReference(child, slot.getChildToParentLabel(),
						parent, slot.getChildToParentMultiplicity());
				// Linking the two references as opposites lets OCL navigate the slot from either
				// class.
				parentToChild.setEOpposite(childToParent);
				childToParent.setEOpposite(parentToChild);
			}
		return eClasses;
	}

	private static EReference addEReference(EClass eClass, String name, EClass type,
			ReferenceSlot.Multiplicity multiplicity) {
		EReference eReference = EcoreFactory.eINSTANCE.createEReference();
		eReference.setName(name);
		eReference.setEType(type);
		// MANY maps to Ecore's unbounded -1, and ONE maps to an upper bound of 1. The lower bound
		// keeps Ecore's default.
		eReference.setUpperBound(multiplicity == ReferenceSlot.Multiplicity.MANY ? -1 : 1);
		eClass.getEStructuralFeatures().add(eReference);
		return eReference;
	}

	/**
	 * BOOLEAN, DOUBLE, INT and LONG are Ecore's EBoolean, EDouble, EInt and ELong.
	 */
	private static EClassifier getEType(Attribute.POCLType type) {
		String name = type.name();
		// The name is E, then the first letter, then the rest in lower case: LONG gives E + L +
		// ong = ELong, and INT gives EInt.
		return EcorePackage.eINSTANCE.getEClassifier("E" + name.charAt(0)
				+ name.substring(1).toLowerCase());
	}
}
