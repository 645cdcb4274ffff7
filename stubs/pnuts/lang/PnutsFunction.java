// Minimal stand-in for the Pnuts script language (pnuts.lang), written from this
// project's caller (org.solnotec.script.pnuts.PnutsScriptEngine) because no package
// registry serves that library. It holds only the members that caller uses and hands the
// work on to BeanShell (bsh.Interpreter).
package pnuts.lang;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * Calls script functions: BeanShell methods defined in a context's interpreter.
 */
public class PnutsFunction {

	private PnutsFunction() {
	}

	/**
	 * Calls the BeanShell method of that name that takes the arguments.
	 *
	 * @return the method's result, or null for a void method
	 * @throws RuntimeException wrapping BeanShell's EvalError, also when there is no such method
	 */
	public static Object call(String name, Object[] args, Context context) {
		Interpreter interpreter = context.getInterpreter();
		try {
			Object result = interpreter.getNameSpace().invokeMethod(name, args, interpreter);
			return unwrap(result);
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}

	private static Object unwrap(Object result) {
		if (result == bsh.Primitive.VOID || result == bsh.Primitive.NULL) {
			return null;
		}
		if (result instanceof bsh.Primitive) {
			return ((bsh.Primitive) result).getValue();
		}
		return result;
	}
}
