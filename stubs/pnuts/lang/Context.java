// Minimal stand-in for the Pnuts script language (pnuts.lang), written from this
// project's caller (org.solnotec.script.pnuts.PnutsScriptEngine) because no package
// registry serves that library. It holds only the members that caller uses and hands the
// work on to BeanShell (bsh.Interpreter).
package pnuts.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import bsh.Interpreter;

/**
 * The state scripts run in: one BeanShell interpreter, whose variables are the current package's
 * and whose output goes to the writers set here.
 */
public class Context {

	private final Interpreter interpreter = new Interpreter();
	private final Package currentPackage = new Package();

	public Context() {
	}

	/**
	 * Sends the interpreter's normal output to a writer. The text reaches the writer each time the
	 * interpreter flushes its output (every print and println), one chunk per flush.
	 */
	public void setWriter(Writer writer) {
		interpreter.setOut(toPrintStream(writer));
	}

	/**
	 * Sends the interpreter's error output to a writer, like setWriter.
	 */
	public void setErrorWriter(Writer writer) {
		interpreter.setErr(toPrintStream(writer));
	}

	/**
	 * @return the package whose variables are the interpreter's global variables
	 */
	public Package getCurrentPackage() {
		return currentPackage;
	}

	Interpreter getInterpreter() {
		return interpreter;
	}

	private static PrintStream toPrintStream(Writer writer) {
		return new PrintStream(new WriterOutputStream(writer), true, StandardCharsets.UTF_8);
	}

	/**
	 * Collects bytes and, on flush, hands them to the writer as UTF-8 text.
	 */
	private static class WriterOutputStream extends OutputStream {

		private final Writer writer;
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		WriterOutputStream(Writer writer) {
			this.writer = writer;
		}

		@Override
		public void write(int b) {
			buffer.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			buffer.write(b, off, len);
		}

		@Override
		public void flush() throws IOException {
			if (buffer.size() > 0) {
				String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
				buffer.reset();
				writer.write(text);
			}
			writer.flush();
		}

		@Override
		public void close() throws IOException {
			flush();
		}
	}
}
