package org.solnotec.script;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.Kernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.StringUtil;

public interface ScriptEngine {
	
	/**
	 * initialize the scripting engine
	 * 
	 * @param kernel
	 * @throws MyriadException
	 */
	public void init(Kernel kernel) throws MyriadException;
	
	/**
	 * returns the name and details of the engine implementation
	 * 
	 * @return
	 * @throws MyriadException
	 */
	public String getImplementation() throws MyriadException;
	
	/**
	 * performs necessary shutdown actions
	 * 
	 * @throws MyriadException
	 */
	public void shutdown() throws MyriadException;
	
	/**
	 * runs a file located in the virutal file system
	 * 
	 * @param scriptFile
	 * @throws MyriadException
	 */
	public void runScript(String scriptFile) throws MyriadException;
	
	/**
	 * calls a function and returns the result to java
	 * 
	 * @param functionName
	 * @param params
	 * @return
	 * @throws MyriadException
	 */
	public Object callFunction(String functionName, Object... params) throws MyriadException;
	
	/**
	 * evaluates a script statement
	 * 
	 * @param scriptStatement
	 * @throws MyriadException
	 */
	public void eval(String scriptStatement) throws MyriadException;
	
	/**
	 * sets a value in the global name space
	 * 
	 * @param varName
	 * @param value
	 * @throws MyriadException
	 */
	public void setGlobalVariable(String varName, Object value) throws MyriadException;
	
	/**
	 * retrieves a value from the global name space
	 * 
	 * @param varName
	 * @return
	 * @throws MyriadException
	 */
	public Object getGlobalVariable(String varName) throws MyriadException;
	
	/**
	 * Console command "runscript": joins all arguments with single spaces into one path and runs
	 * that file. Does nothing when built with a null engine.
	 */
	public static class RunScriptCommand extends Command {
		ScriptEngine scriptEngine;
		
		public RunScriptCommand(ScriptEngine scriptEngine, Console console) {
			super(console, "runscript");
			this.scriptEngine = scriptEngine;
		}
		
		@Override
		public void execute(String[] args) throws MyriadException {
			if (scriptEngine != null) {
				scriptEngine.runScript(StringUtil.merge(args));
			}
		}
	}
	
	/**
	 * Console command "eval": joins all arguments with single spaces into one statement and
	 * evaluates it.
	 */
	public static class EvalScriptCommand extends Command {
		ScriptEngine scriptEngine;
		
		public EvalScriptCommand(ScriptEngine scriptEngine, Console console) {
			super(console, "eval");
			this.scriptEngine = scriptEngine;
		}
		
		@Override
		public void execute(String[] args) throws MyriadException {
			if (scriptEngine != null) {
				final String statement = StringUtil.merge(args);
				// The statement is echoed before evaluation, so it still shows on the console when
				// evaluation throws.
				getConsole().println(statement);
				scriptEngine.eval(statement);
			}
		}
	}
}
