/*
 * Adapts the Pnuts interpreter to the ScriptEngine interface through a single Context created in
 * init. Every method reads that context, and runScript also reads the file system, so init must
 * run before anything else. Script output and error text share one Writer, which forwards text to
 * the console line by line.
 */
package org.solnotec.script.pnuts;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import org.solnotec.core.Console;
import org.solnotec.core.Kernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.script.ScriptEngine;
import org.solnotec.vfs.File;
import org.solnotec.vfs.VirtualFileSystem;

import pnuts.lang.Context;
import pnuts.lang.Pnuts;
import pnuts.lang.PnutsFunction;

public class PnutsScriptEngine implements ScriptEngine {
	
	private Context context;
	private VirtualFileSystem vfs;
	private Console console;
	
	@Override
	public Object callFunction(String functionName, Object... params) throws MyriadException {
		// Here, and in eval and the variable methods, exceptions from Pnuts pass through
		// unwrapped; only runScript converts them to MyriadException.
		return PnutsFunction.call(functionName, params, context);
	}
	
	@Override
	public void eval(String scriptCode) throws MyriadException {
		Pnuts.eval(scriptCode, context);
	}
	
	@Override
	public Object getGlobalVariable(String name) throws MyriadException {
		return context.getCurrentPackage().get(name, context);
	}
	
	@Override
	public String getImplementation() throws MyriadException {
		return "Pnuts v1.1";
	}
	
	@Override
	public void init(Kernel kernel) throws MyriadException {
		console = kernel.getConsole();
		context = new Context();
		console.addCommand(new RunScriptCommand(this, console));
		console.addCommand(new EvalScriptCommand(this, console));
		
		Writer writer = new Writer() {
			
			@Override
			public void close() throws IOException {}
			
			@Override
			public void flush() throws IOException {}
			
			@Override
			public void write(char[] cbuf, int off, int len) throws IOException {
				StringBuffer sb = new StringBuffer();
				for (int i = off; i < off + len; i++) {
					final char c = cbuf[i];
					// Each newline ends a console line, and the text after the last newline is
					// printed as a line too. So "ab\ncd" gives println("ab") then println("cd"),
					// and "ab\n" gives "ab" then an empty line.
					if (c == '\n') {
						console.println(sb.toString());
						sb = new StringBuffer();
					} else {
						sb.append(cbuf[i]);
					}
				}
				console.println(sb.toString());
			}
		};
		
		context.setWriter(writer);
		context.setErrorWriter(writer);
		// Must come after the context is created, because it writes into that context's current
		// package.
		setGlobalVariable("kernel", kernel);
		vfs = kernel.getFileSystem();
	}
	
	@Override
	public void runScript(String scriptFile) throws MyriadException {
		File pFile = null;
		try {
			pFile = vfs.openFile(scriptFile);
			Pnuts.load(new InputStreamReader(pFile.getAsStream()), context);
		} catch (Exception e) {
			throw new MyriadException(e);
		} finally {
			try {
				if (pFile != null) {
					pFile.close();
				}
			} catch (IOException e) {
				throw new MyriadException(e);
			}
		}
	}
	
	@Override
	public void setGlobalVariable(String name, Object value) throws MyriadException {
		context.getCurrentPackage().set(name, value, context);
	}
	
	@Override
	public void shutdown() throws MyriadException {}
	
}
