/*
 * Adapts the BeanShell interpreter to the ScriptEngine interface. Each engine builds one
 * Interpreter. init then takes the kernel's console and file system, registers the runscript and
 * eval console commands, and routes script output to the console. Script files from the virtual
 * file system, evaluated strings, function calls and global variables all go through that
 * interpreter, and its exceptions are wrapped in MyriadException. init must run first, because
 * runScript reads the file system it stores.
 */
package org.solnotec.script.bsh;

import bsh.ConsoleInterface;
import bsh.Interpreter;
import bsh.NameSpace;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;

import org.solnotec.core.Console;
import org.solnotec.core.Kernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.script.ScriptEngine;
import org.solnotec.shared.StringUtil;
import org.solnotec.vfs.File;
import org.solnotec.vfs.VirtualFileSystem;

public class BshScriptEngine implements ScriptEngine {
	
	private final Interpreter bsh;
	private Console console;
	private VirtualFileSystem vfs;
	
	public BshScriptEngine() {
		bsh = new Interpreter();
	}
	
	public void removeCommandsFromNamespace(NameSpace nameSpace) throws MyriadException {
		Class<? extends NameSpace> clazz = nameSpace.getClass();
		try {
			// getDeclaredField searches only the exact runtime class, so a NameSpace subclass that
			// lacks this field fails with a wrapped NoSuchFieldException.
			Field field = clazz.getDeclaredField("importedCommands");
			field.setAccessible(true);
			field.set(nameSpace, null);
		} catch (Exception e) {
			throw new MyriadException(e);
		}
	}
	
	@Override
	public Object callFunction(String functionName, Object... args) throws MyriadException {
		try {
			final String[] strArgs = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				// Every argument must be a String, because it is pasted into the call text as
				// source. For example, callFunction("f", "1", "\"x\"") evaluates f(1,"x"). A
				// non-String argument fails with a wrapped ClassCastException.
				strArgs[i] = (String) args[i];
			}
			return bsh.eval(functionName + "(" + StringUtil.merge(strArgs, ",") + ")");
		} catch (Exception e) {
			throw new MyriadException(e);
		}
	}
	
	@Override
	public void init(Kernel kernel) throws MyriadException {
		console = kernel.getConsole();
		console.println("Initializing Script Engine...");
		console.println("Script Implementation: " + getImplementation());
		vfs = kernel.getFileSystem();
		
		console.addCommand(new RunScriptCommand(this, console));
		console.addCommand(new EvalScriptCommand(this, console));
		// Output is redirected after the commands are registered. The globals set next let scripts
		// reach the kernel, this namespace and the interpreter itself by name.
		redirectOutput(console);
		setGlobalVariable("kernel", kernel);
		setGlobalVariable("globalNamespace", bsh.getNameSpace());
		setGlobalVariable("interpreter", bsh);
	}
	
	@Override
	public void runScript(String scriptFile) throws MyriadException {
		File pFile = null;
		try {
			pFile = vfs.openFile(scriptFile);
			bsh.eval(new InputStreamReader(pFile.getAsStream()));
		} catch (Exception e) {
			throw new MyriadException(e);
		} finally {
			try {
				if (pFile != null) {
					// An IOException from close, thrown here, replaces any exception already
					// leaving the try block.
					pFile.close();
				}
			} catch (IOException e) {
				throw new MyriadException(e);
			}
		}
	}
	
	@Override
	public void shutdown() throws MyriadException {}
	
	@Override
	public void eval(String scriptCode) throws MyriadException {
		try {
			bsh.eval(scriptCode);
		} catch (Exception e) {
			throw new MyriadException(e);
		}
	}
	
	@Override
	public String getImplementation() throws MyriadException {
		return "bsh v2.0b4";
	}
	
	private void redirectOutput(final Console con) {
		bsh.setConsole(new ConsoleInterface() {
			PrintStream pStream = new PrintStream(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					// A single-byte write maps that byte straight to a char and prints it alone.
					final char c = (char) b;
					con.print(c + "");
				}
				
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// Encoded chunks are decoded whole with the default charset, as PrintStream encodes them.
					con.print(new String(b, off, len));
				}
			});
			
			@Override
			public void error(Object text) {
				con.println("^3" + text.toString());
			}
			
			@Override
			public PrintStream getErr() {
				return bsh.getErr();
			}
			
			@Override
			public Reader getIn() {
				return bsh.getIn();
			}
			
			@Override
			public PrintStream getOut() {
				// Only standard output goes through the console stream; error and input streams
				// are taken from the interpreter.
				return pStream;
			}
			
			@Override
			public void print(Object text) {
				con.print(text.toString());
			}
			
			@Override
			public void println(Object text) {
				con.println(text.toString());
			}
		});
	}
	
	@Override
	public Object getGlobalVariable(String name) throws MyriadException {
		Object result = null;
		try {
			result = bsh.get(name);
		} catch (Exception e) {
			throw new MyriadException(e);
		}
		return result;
	}
	
	@Override
	public void setGlobalVariable(String name, Object value) throws MyriadException {
		try {
			bsh.set(name, value);
		} catch (Exception e) {
			throw new MyriadException(e);
		}
	}
}
