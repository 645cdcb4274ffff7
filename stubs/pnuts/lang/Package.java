// Minimal stand-in for the Pnuts script language (pnuts.lang), written from this
// project's caller (org.solnotec.script.pnuts.PnutsScriptEngine) because no package
// registry serves that library. It holds only the members that caller uses and hands the
// work on to BeanShell (bsh.Interpreter).
package pnuts.lang;

import bsh.EvalError;

/**
 * The global variables of a context: those of its BeanShell interpreter.
 */
public class Package {

	Package() {
	}

	/**
	 * @return the value of a global variable, or null if it is not set
	 * @throws RuntimeException wrapping BeanShell's EvalError
	 */
	public Object get(String name, Context context) {
		try {
			return context.getInterpreter().get(name);
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets a global variable.
	 *
	 * @throws RuntimeException wrapping BeanShell's EvalError
	 */
	public void set(String name, Object value, Context context) {
		try {
			context.getInterpreter().set(name, value);
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}
}
