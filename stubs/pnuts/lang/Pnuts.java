// Minimal stand-in for the Pnuts script language (pnuts.lang), written from this
// project's caller (org.solnotec.script.pnuts.PnutsScriptEngine) because no package
// registry serves that library. It holds only the members that caller uses and hands the
// work on to BeanShell (bsh.Interpreter).
package pnuts.lang;

import java.io.Reader;

import bsh.EvalError;

/**
 * Runs script code in a context. The code is BeanShell code.
 */
public class Pnuts {

	private Pnuts() {
	}

	/**
	 * Evaluates code in the context's interpreter.
	 *
	 * @return the value of the last statement, or null
	 * @throws RuntimeException wrapping BeanShell's EvalError
	 */
	public static Object eval(String code, Context context) {
		try {
			return context.getInterpreter().eval(code);
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Evaluates the code read from a reader in the context's interpreter.
	 *
	 * @return the value of the last statement, or null
	 * @throws RuntimeException wrapping BeanShell's EvalError
	 */
	public static Object load(Reader reader, Context context) {
		try {
			return context.getInterpreter().eval(reader);
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}
}
