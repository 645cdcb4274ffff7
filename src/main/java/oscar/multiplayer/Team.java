package oscar.multiplayer;

/**
 * The team a player belongs to. Nothing forms teams yet, so it holds nothing.
 */
public class Team {

}
