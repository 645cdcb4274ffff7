package org.solnotec.render.particle.emitters;

/**
 * Has no members; only the implicit no-argument constructor exists.
 */
public class EmitterFactory {
}
