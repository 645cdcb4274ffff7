package oscar.entity.components;

import org.solnotec.game.entity.component.Component;

/**
 * A component that is used to identify which Entities a player can ride.
 */
public class RidableComponent extends Component {

}
