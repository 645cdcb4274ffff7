/*
 * Console command that loads a sound file from the virtual file system through the SoundSystem's
 * loader and plays it, optionally looping. A wrong argument count prints the usage text instead of
 * failing.
 */
package org.solnotec.sound.command;

import org.solnotec.core.Command;
import org.solnotec.core.Console;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.sound.Sound;
import org.solnotec.sound.SoundSystem;
import org.solnotec.vfs.VirtualFileSystem;

public class PlayCommand extends Command {

    private SoundSystem soundSystem;

    private VirtualFileSystem vfs;

    public PlayCommand(Console console, String cmdName, VirtualFileSystem vfs, SoundSystem soundSystem) {
        super(console, cmdName);

        this.soundSystem = soundSystem;
        this.vfs = vfs;
    }

    @Override
    public void execute(String[] args) throws MyriadException {
        Sound snd = null;

        // Only the argument count matters. With two arguments the second is never read, so any
        // value turns looping on, and loop is set before play.
        switch (args.length) {
            case 1:
                snd = load(args[0]);
                snd.play();
                break;

            case 2:
                snd = load(args[0]);
                snd.loop(true);
                snd.play();
                break;

            default:
                getConsole().println(usage());
                break;
        }
    }

    private Sound load(String soundFile) throws MyriadException {
        Sound sound = null;
        try {
            sound = soundSystem.getSoundLoader().load(vfs, soundFile);
        } catch (Exception ex) {
            throw new MyriadException(ex);
        }

        return sound;
    }

    public String usage() {
        return "<usage> Play [ sound file ] [(Optional)R for repeat]";
    }

}
