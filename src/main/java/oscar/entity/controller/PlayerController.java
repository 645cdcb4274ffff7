/*
 * Turns local key presses and releases into calls on an EntityController and keeps a bitmask of
 * held actions. Each key is compared with the key code stored in the cvar named by
 * ConfigVariables, read again on every check, so a rebinding applies from the next event. A press
 * sets a bit and issues a facing, walk, jump, attack, reload or weapon-switch call. A release
 * clears the bit and may stop walking or attacking. RemoteEntityHandler decodes
 * PlayerState.buttons with the same bit constants.
 */
package oscar.entity.controller;

import org.solnotec.core.CvarSystem;
import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.EntityController;
import org.solnotec.input.KeyEvent;
import org.solnotec.input.KeyListener;

public class PlayerController implements KeyListener {
    /**
     * Held actions as BUTTON_ bits; the highest, 1<<10 = 1024, fits in a short, and the compound
     * |= and &= narrow back implicitly.
     */
    private short button = 0;

    public static final int BUTTON_UP      = 1<<1;
    public static final int BUTTON_DOWN    = 1<<2;
    public static final int BUTTON_LEFT    = 1<<3;
    public static final int BUTTON_RIGHT   = 1<<4;
    public static final int BUTTON_JUMP    = 1<<5;
    public static final int BUTTON_USE     = 1<<6;
    public static final int BUTTON_ATTACK  = 1<<7;
    public static final int BUTTON_PREV    = 1<<8;
    public static final int BUTTON_NEXT    = 1<<9;
    public static final int BUTTON_RELOAD  = 1<<10;

    private EntityController controller;
    private CvarSystem cvarSystem;

    public PlayerController(CvarSystem cvarSystem, EntityController controller) {
        this.controller = controller;
        this.cvarSystem = cvarSystem;
    }

    /**
     * Key events are ignored until setController supplies a controller.
     */
    public PlayerController(CvarSystem cvarSystem) {
        this(cvarSystem, null);
    }

    public short getButton() {
        return button;
    }

    public EntityController getController() {
        return controller;
    }

    public void setController(EntityController controller) {
        this.controller = controller;
    }

    public void update(TimeStep timeStep) {
    }

    private boolean isKeyActioned(final int key, final ConfigVariables action) {
        if (key == cvarSystem.getIntValue(action.getStringValue())) {
            return true;
        }
        return false;
    }

    private int getKeyAction(final ConfigVariables action) {
        return cvarSystem.getIntValue(action.getStringValue());
    }

    /*
     *  TODO: There has to be a nicer way to do this! Command pattern?
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // The event is dropped before button is touched, so keys held while no controller is set
        // are not recorded.
        if (controller == null) {
            return;
        }

        int key = event.getKey();

        // Only one branch runs per event, tested in this order. UP is ignored while DOWN is held,
        // but DOWN has no such guard. Vertical keys only change facing, giving a diagonal when a
        // horizontal key is held: LEFT held (button = 8), then UP, gives faceNorthWest.
        if (isKeyActioned(key, ConfigVariables.UP) && (button & BUTTON_DOWN) == 0) {
            button |= BUTTON_UP;
            if ((button & BUTTON_LEFT) != 0) {
                controller.faceNorthWest();
            } else if ((button & BUTTON_RIGHT) != 0) {
                controller.faceNorthEast();
            } else {
                controller.faceNorth();
            }
        } else if (isKeyActioned(key, ConfigVariables.DOWN)) {
            button |= BUTTON_DOWN;
            if ((button & BUTTON_LEFT) != 0) {
                controller.faceSouthWest();
            } else if ((button & BUTTON_RIGHT) != 0) {
                controller.faceSouthEast();
            } else {
                controller.faceSouth();
            }
        } else if (isKeyActioned(key, ConfigVariables.LEFT)) {
            button |= BUTTON_LEFT;
            if ((button & BUTTON_UP) != 0) {
                controller.faceNorthWest();
            } else if ((button & BUTTON_DOWN) != 0) {
                controller.faceSouthWest();
            } else {
                controller.faceWest();
            }
            // Only horizontal keys start walking, after the facing is chosen from any held
            // vertical key.
            controller.walk();
        } else if (isKeyActioned(key, ConfigVariables.RIGHT)) {
            button |= BUTTON_RIGHT;
            if ((button & BUTTON_UP) != 0) {
                controller.faceNorthEast();
            } else if ((button & BUTTON_DOWN) != 0) {
                controller.faceSouthEast();
            } else {
                controller.faceEast();
            }
            controller.walk();
        } else if (isKeyActioned(key, ConfigVariables.JUMP) && (button & BUTTON_JUMP) == 0) {
            // Returning leaves BUTTON_JUMP clear, so a press made while airborne is lost and has
            // to be repeated after landing.
            if (controller.isJumping() || controller.isFalling()) {
                return;
            }
            button |= BUTTON_JUMP;
            controller.jump();
        } else if (isKeyActioned(key, ConfigVariables.ATTACK) && (button & BUTTON_ATTACK) == 0) {
            button |= BUTTON_ATTACK;
            controller.attack();
        } else if (isKeyActioned(key, ConfigVariables.RELOAD) && (button & BUTTON_RELOAD) == 0) {
            button |= BUTTON_RELOAD;
            controller.reload();
        } else if (isKeyActioned(key, ConfigVariables.NEXT_WEAPON) && (button & BUTTON_NEXT) == 0) {
            button |= BUTTON_NEXT;
            controller.nextWeapon();
        } else if (isKeyActioned(key, ConfigVariables.PREV_WEAPON) && (button & BUTTON_PREV) == 0) {
            button |= BUTTON_PREV;
            controller.prevWeapon();
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        if (controller == null) {
            return;
        }

        int key = event.getKey();

        if (key == getKeyAction(ConfigVariables.ATTACK)) {
            button &= ~BUTTON_ATTACK;
            // cancel sees the attack bit already cleared, so with LEFT still held and no jump,
            // walking continues.
            cancel();
            controller.stopAttacking();
        } else if (key == getKeyAction(ConfigVariables.UP)) {
            button &= ~BUTTON_UP;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.DOWN)) {
            button &= ~BUTTON_DOWN;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.LEFT)) {
            button &= ~BUTTON_LEFT;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.RIGHT)) {
            button &= ~BUTTON_RIGHT;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.JUMP)) {
            button &= ~BUTTON_JUMP;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.NEXT_WEAPON)) {
            button &= ~BUTTON_NEXT;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.PREV_WEAPON)) {
            button &= ~BUTTON_PREV;
            cancel();
        } else if (key == getKeyAction(ConfigVariables.RELOAD)) {
            button &= ~BUTTON_RELOAD;
            cancel();
        }
    }

    /**
     * Stops walking when neither LEFT nor RIGHT is held, or when JUMP or ATTACK is still held. For example,
     * releasing LEFT with only ATTACK held (button = 128) stops walking.
     */
    private void cancel() {
        // Releasing UP while only LEFT stays held leaves button = 8: the horizontal test is
        // non-zero and 8 & (32|128) is 0, so walking continues.
        if ((button & (BUTTON_LEFT | BUTTON_RIGHT)) == 0 || (button & (BUTTON_JUMP | BUTTON_ATTACK)) > 0) {
            controller.stopWalking();
        }
    }
}
