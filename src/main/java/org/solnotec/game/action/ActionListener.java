/*
 * Callbacks that Action fires when it completes, executes or is cancelled. ActionPlayer uses them
 * to drop finished actions.
 */
package org.solnotec.game.action;

public interface ActionListener {

    public void onCompletion( Action action );
    public void onExecution( Action action );
    public void onCancel( Action action );

}
