/*
 * The console game state keeps a registry of named commands and runs the typed input when Enter is
 * pressed. It records printed text as lines in a queue that a display can read. Key and mouse
 * handlers feed the input buffer, step through command history, set scroll flags and trigger tab
 * completion. doUpdate then turns those flags into movement of the display line, scaled by elapsed
 * time. print and println share the queue and an open-line flag, so partial prints join into one
 * line, and each write also goes to a log file and standard output under this object's lock.
 */
package org.solnotec.core.impl;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.Logger;
import org.solnotec.core.TimeStep;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.game.GameState;
import org.solnotec.game.GameStateData;
import org.solnotec.input.InputBuffer;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.MouseEvent;
import org.solnotec.shared.StringUtil;

/**
 * The implementation for {@link Console}.
 */
public class ConsoleImpl extends GameState implements Console {

    /**
     * Each update changes displayLine by elapsed time times this value, so an elapsed value of 0.1
     * moves it by 15.
     */
    private static final float SCROLL_TIME = 150.0f;

    // The input buffer.
    private InputBuffer inputBuffer;

    // Map of commands. Map<name, implementation>
    private Map<String, Command> commands = new HashMap<String, Command>();

    // Whether the console is open.
    private boolean open;

    // Scrolling variables.
    private boolean scrollUp, scrollDown;

    // The print queue. Contains strings which have been printed.
    private Deque<String> printQueue;
    // Whether the last queued line came from print and is still open.
    private boolean lineOpen;

    // Command stack.
    private Stack<String> commandStack = new Stack<>();
    /**
     * Index into commandStack used by the history keys; it starts at 0, the empty entry, and wraps
     * at both ends.
     */
    private int currentCmd;

    // Loggers for the log file and standard output.
    private Logger logFile;
    private Logger stdOut;

    /**
     * When true, println0 and print0 echo each written fragment to both loggers; it is set true in
     * the constructor.
     */
    private boolean log;

    private ConsoleDisplay consoleDisplay;


    /**
     * Constructs a new {@link ConsoleImpl} instance.
     *
     * @throws IOException
     *             if the logger fails to instantiate.
     */
    public ConsoleImpl() throws IOException {
        // The empty first entry means history is never empty, so the arrow-key lookups always find
        // an element, and index 0 restores an empty buffer.
        commandStack.add("");
        this.printQueue = new LinkedList<>();
        this.inputBuffer = new InputBuffer(512);
        this.consoleDisplay = new ConsoleDisplay();

        this.open = false;
        this.log = true;

        // The path is relative to the working directory; a failure to open it makes the
        // constructor throw IOException.
        logFile = new Logger("logs" + File.separator + "myriad.log");
        stdOut = new Logger(System.out);

        setName("console");
    }

    @Override
    public void addCommand(Command cmd) {
        // Commands are keyed by their own name, so adding one whose name already exists replaces
        // the earlier one.
        commands.put(cmd.getCommandName(), cmd);
    }

    @Override
    public void removeCommand(String alias) {
        commands.remove(alias);
    }

    @Override
    public Map<String, Command> getCommands() {
        // A read-only view: callers see later additions but cannot change the map.
        return Collections.unmodifiableMap(commands);
    }

    private boolean hasCommand(String alias) {
        return commands.containsKey(alias);
    }

    @Override
    public void exec(String[] arguments) throws MyriadException {
        if (arguments != null && arguments.length > 0) {
            if (hasCommand(arguments[0])) {
                final Command cmd = commands.get(arguments[0]);
                String[] args = new String[arguments.length - 1];

                for (int i = 0; i < arguments.length - 1; i++) {
                    args[i] = arguments[i + 1]; // trim off first element, which is a command.
                }

                try {
                    cmd.execute(args);
                } catch (MyriadException e) {
                    this.println(e.getMessage());
                }

                commandStack.add(StringUtil.merge(arguments));
            } else {
                this.println(StringUtil.merge(arguments));
            }
        }
    }

    @Override
    public void println(String str, Object... args) {
        // str is used as a format pattern, so a literal percent sign must be written as %%.
        str = String.format(str, args);
        this.println(str);
    }

    @Override
    public void println(String str) {
        this.println0(str);
    }

    @Override
    public void print(String str, Object... args) {
        str = String.format(str, args);
        this.print(str);
    }

    @Override
    public void print(String str) {
        int i;
        int j = 0;

        // Each '\n' ends the open line with the text before it; the remainder, after the last
        // newline, is left open by print0.
        for (i = 0; i < str.length() && j < str.length(); i++) {
            if (str.charAt(i) == '\n') {
                this.println0(str.substring(j, i));
                j = i + 1;
            }
        }

        // After the loop i always equals the string length, so the tail after the last newline is
        // passed on; print("a\n") ends with print0(""), which opens an empty line.
        this.print0(str.substring(j, i));
    }

    private void println0(String str) {
        synchronized (this) {
            // An open line is ended with this text.
            if (this.lineOpen && !this.printQueue.isEmpty()) {
                // An open "Loading" followed by println0(" done") becomes the single entry
                // "Loading done".
                this.printQueue.add(this.printQueue.pollLast() + str);
            } else {
                this.printQueue.add(str);
            }
            this.lineOpen = false;

            if (this.log) {
                // Only the new fragment is logged, so log output can be split where the queue
                // holds one joined line.
                logFile.logMessage(str);
                stdOut.logMessage(str);
            }
        }
    }

    private void print0(String str) {
        synchronized (this) {
            // Partial output joins the open line; otherwise it opens a new one.
            if (!this.lineOpen || this.printQueue.isEmpty()) {
                this.printQueue.add(str);
            } else {
                String sQ = this.printQueue.pollLast();
                sQ += str;

                this.printQueue.add(sQ);
            }
            this.lineOpen = true;

            if (this.log) {
                logFile.logMessage(str);
                stdOut.logMessage(str);
            }
        }
    }

    @Override
    protected void doEnter(GameStateData data) {
        this.setActive(true);
        this.inputBuffer.setActive(true);
    }

    @Override
    protected void doExit(GameStateData data) {
        this.setActive(false);
        this.inputBuffer.setActive(false);
    }

    @Override
    public void shutdown() {
        // doExit ignores its data argument, so passing null here only deactivates the state and
        // the input buffer.
        this.doExit(null);
    }

    @Override
    protected void doUpdate(GameStateData data, TimeStep timeStep) {
        // If both flags are set, the two changes cancel out; scrolling up increases displayLine.
        if (scrollUp) {
            consoleDisplay.displayLine += timeStep.getElapsedTime().asFloat()
                    * SCROLL_TIME;
        }

        if (scrollDown) {
            consoleDisplay.displayLine -= timeStep.getElapsedTime().asFloat()
                    * SCROLL_TIME;
        }
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (!this.open) {
            return;
        }

        int key = event.getKey();

        // If key is enter, execute the current input buffer.
        if (key == 13) {
            final String buffer = this.inputBuffer.getBuffer();

            if (buffer != null) {
                try {
                    // The split is on single spaces, so repeated spaces give empty tokens; the
                    // finally clears the buffer even if exec throws.
                    this.exec(buffer.split(" "));
                } catch (MyriadException e) {
                    this.println(e.getMessage());
                } finally {
                    inputBuffer.clear();
                }
            }
        } else {
            // Enter never reaches processKey, but every other key, including the scroll and
            // history keys, is processed before its own handling below.
            inputBuffer.processKey(true, key);
        }

        // page down
        if (key == 281) {
            scrollDown = true;
        }

        // page up
        if (key == 280) {
            scrollUp = true;
        }

        // arrow down: next command in history
        if (key == 274) {
            // With history ["", "ls"] and currentCmd at 1, the next step wraps to 0 and empties
            // the buffer.
            currentCmd++;

            if (currentCmd > this.commandStack.size() - 1) {
                currentCmd = 0;
            }

            // setBuffer replaces whatever processKey just did with the stored history line.
            this.inputBuffer.setBuffer(commandStack.get(currentCmd));
        }

        // arrow up: previous command in history
        if (key == 273) {
            currentCmd--;

            if (currentCmd < 0) {
                currentCmd = this.commandStack.size() - 1;
            }

            this.inputBuffer.setBuffer(commandStack.get(currentCmd));
        }

        // tab
        if (key == 9) {
            // The buffer is lowercased before matching, and processKey has already handled the tab
            // key itself.
            this.autoComplete(this.inputBuffer.getBuffer().toLowerCase());
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        int key = event.getKey();

        inputBuffer.processKey(false, key);

        // page down
        if (key == 281) {
            scrollDown = false;
        }

        // page up
        if (key == 280) {
            scrollUp = false;
        }
    }

    @Override
    public void mouseButtonPressed(MouseEvent event) {
        // The first click cancels a downward scroll if one is running; otherwise it toggles
        // continuous upward scrolling, so one click starts it and the next stops it. Button 5
        // mirrors this for downward scrolling.
        if (event.getButton() == 4) {
            if (scrollDown) {
                scrollDown = false;
            } else {
                scrollUp = !scrollUp;
            }
        }

        if (event.getButton() == 5) {
            if (scrollUp) {
                scrollUp = false;
            } else {
                scrollDown = !scrollDown;
            }
        }
    }

    @Override
    public void mouseButtonReleased(MouseEvent event) {
        // Nothing.
    }

    @Override
    public void mouseMotion(MouseEvent event) {
        // Nothing.
    }

    @Override
    public InputBuffer getInputBuffer() {
        return inputBuffer;
    }

    @Override
    public Deque<String> getOutput() {
        // Returns the live queue, not a copy; writes to it are made while holding this object's
        // lock.
        return printQueue;
    }

    @Override
    public boolean enabled() {
        return open;
    }

    @Override
    public void toggleEnabled() {
        this.open = !this.open;

        this.inputBuffer.setActive(this.open);

        // Nothing shown here clears moving again except the public setMoving.
        consoleDisplay.moving = true;
    }

    public ConsoleDisplay getDisplay() {
        return consoleDisplay;
    }

    /**
     * Prefix matching is case-insensitive: the names are lowercased for comparison, and the
     * original names are returned. "he" matches both "help" and "hello".
     */
    private List<String> findMatches(String cmd) {
        List<String> results = new LinkedList<String>();

        for (Map.Entry<String, Command> entry : this.commands.entrySet()) {
            String cmdName = entry.getKey().toLowerCase();

            if (cmd.length() > cmdName.length()) {
                continue;
            }

            int i;
            for (i = 0; i < cmd.length(); i++) {
                if (cmd.charAt(i) != cmdName.charAt(i)) {
                    break;
                }
            }

            if (i == cmd.length()) {
                results.add(entry.getKey());
            }
        }

        return results;
    }

    /**
     * Only called with two or more matches. The input grows by each character that every match
     * shares with the first match at the next position. For "help" and "hello" from "he", the
     * common 'l' gives "hel", then 'p' against 'l' stops it. The loop also stops when any match
     * runs out of characters.
     */
    private String expandPossibleMatch(List<String> possibleMatches, String cmd) {
        String result = cmd;
        boolean match = true;
        int bufindex = cmd.length();

        while (match) {
            for (int i = 1; i < possibleMatches.size(); i++) {
                if (possibleMatches.get(0).length() > bufindex && possibleMatches.get(i).length() > bufindex) {
                    if (possibleMatches.get(i).charAt(bufindex) != possibleMatches.get(0).charAt(bufindex)) {
                        match = false;
                        break;
                    }
                } else {
                    match = false;
                    break;
                }
            }

            if (match) {
                // The post-increment takes the single character at the current index and then
                // advances the index.
                result += possibleMatches.get(0).substring(bufindex++, bufindex);
            }
        }

        return result;
    }

    private void autoComplete(String cmd) {
        if (cmd.isEmpty()) {
            return;
        }

        List<String> list = this.findMatches(cmd);

        if (list.isEmpty()) {
            return;
        }

        if (list.size() == 1) {
            // A unique match fills in the full name plus a trailing space, ready for arguments.
            this.inputBuffer.setBuffer(list.get(0) + " ");
        } else {
            String buffer = this.expandPossibleMatch(list, cmd);

            if (!buffer.isEmpty()) {
                this.inputBuffer.setBuffer(buffer);
            }

            // With several matches, the buffer is extended as far as they agree and all candidates
            // are listed between separator lines.
            this.println("---");
            this.printStrings(list);
            this.println("---");
        }
    }

    private void printStrings(List<String> strings) {
        for (int j = 0; j < strings.size(); j++) {
            this.println(strings.get(j));
        }
    }


    /**
     * Small subclass - used to store some data which is graphics-specific and
     * only needed for displaying the console graphically.
     */
    public static class ConsoleDisplay {

        /**
         * Only ever set to zero here; it is read through getMovementFraction.
         */
        private float movementFraction;
        private boolean moving;
        /**
         * A float so that doUpdate can move it by fractional amounts each step.
         */
        private float displayLine;

        /**
         * The starting display line, which toDefault restores.
         */
        public final static int DEFAULT_DISPLAY_LINE = 150;


        ConsoleDisplay() {
            movementFraction = 0.0f;
            displayLine = DEFAULT_DISPLAY_LINE;
            moving = false;
        }

        public final void setMoving(boolean moving) {
            this.moving = moving;
        }

        public final float getMovementFraction() {
            return movementFraction;
        }

        public final float getDisplayLine() {
            return displayLine;
        }

        public void toDefault() {
            this.displayLine = DEFAULT_DISPLAY_LINE;
        }

        public final boolean isMoving() {
            return moving;
        }

    }

}
