/*
 * Keeps a process-wide registry from engine names to ScriptEngine classes and builds engines from
 * it by reflection. Registration, removal and creation all lock the same static mutex, so a lookup
 * and the instantiation after it see one consistent map.
 */
package org.solnotec.script;

import java.util.Hashtable;
import java.util.Map;

import org.solnotec.core.exception.MyriadException;

public class ScriptEngineFactory {
	
	private static Object mutex = new Object();
	private static Map<String, Class<? extends ScriptEngine>> bindedScriptEngines;
	
	static {
		bindedScriptEngines = new Hashtable<String, Class<? extends ScriptEngine>>();
	}
	
	public static void registerScriptEngine(String engine, Class<? extends ScriptEngine> scriptEngine) {
		synchronized (mutex) {
			// The first class registered under a name stays; later registrations of that name are
			// ignored until it is unregistered.
			if (!bindedScriptEngines.containsKey(engine)) {
				bindedScriptEngines.put(engine, scriptEngine);
			}
		}
	}
	
	public static void unregisterScriptEngine(String engine) {
		synchronized (mutex) {
			if (bindedScriptEngines.containsKey(engine)) {
				bindedScriptEngines.remove(engine);
			}
		}
	}
	
	public ScriptEngine createScriptEngine(String engine) throws MyriadException {
		ScriptEngine scriptEngine = null;
		synchronized (mutex) {
			if (!bindedScriptEngines.containsKey(engine)) {
				throw new MyriadException(engine + " is not registered to the " + ScriptEngineFactory.class.getSimpleName());
			}
			
			try {
				// newInstance needs an accessible no-argument constructor. The engine comes back
				// uninitialized, so the caller must still call init.
				scriptEngine = bindedScriptEngines.get(engine).newInstance();
			} catch (Exception e) {
				throw new MyriadException("Unable to construct the " + engine + " scripting engine - " + e.getMessage());
			}
		}
		
		return scriptEngine;
	}
	
}
