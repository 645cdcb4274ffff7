/*
 * Names the cvars that hold the key code bound to each player action, which PlayerController reads
 * to match key events.
 */
package oscar.entity.controller;

public enum ConfigVariables {
    UP("+up"),
    DOWN("+down"),
    LEFT("+left"),
    RIGHT("+right"),
    JUMP("+jump"),
    ATTACK("+attack"),
    NEXT_WEAPON("+next"),
    PREV_WEAPON("+prev"),
    RELOAD("+reload");

    private String value;

    private ConfigVariables(String val) {
        this.value = val;
    }

    public String getStringValue() {
        return value;
    }
}
