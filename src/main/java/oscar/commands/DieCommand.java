/*
 * Console command that kills the actor stored in the script engine's "player" global by calling
 * kill on its health component; arguments are ignored.
 */
package oscar.commands;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.entity.Actor;
import org.solnotec.game.entity.component.Components;
import org.solnotec.game.entity.component.HealthComponent;
import org.solnotec.script.ScriptEngine;

public class DieCommand extends Command {

	private ScriptEngine scriptEngine;

	public DieCommand(Console console, ScriptEngine scriptEngine, String commandName) {
		super(console, commandName);
		this.scriptEngine = scriptEngine;
	}

	@Override
	public void execute(String[] args) throws MyriadException {

		Actor actor = (Actor)scriptEngine.getGlobalVariable("player");
		// Does nothing when the global is unset or the actor has no health component.
		if(actor != null) {
			Components comps = actor.getComponents();
			if(comps.hasComponent(HealthComponent.class)) {
				HealthComponent h = (HealthComponent)comps.getComponent(HealthComponent.class);
				h.kill();
			}
		}
	}
}
