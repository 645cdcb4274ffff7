package oscar.entity.states;

import org.solnotec.core.TimeStep;
import org.solnotec.game.entity.Entity;
import org.solnotec.game.entity.fsm.EntityState;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.physics.PhysicsUtil;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

public class JumpingState extends EntityState {

    private Vector2f jumpForce;
    /**
     * Skips the landing check on the entering tick, while the entity is still on the ground it
     * jumped from.
     */
    private boolean firstTick;
    
    public JumpingState(PhysicsSystem system, EntDict data) {
        super(system, data);
    
        // The default (0, -2000) pushes upward, so negative y points up.
        jumpForce = data.getVector2f("jumpForce", new Vector2f(0.0f, -2000.0f));
        firstTick = true;
    }
    
    @Override
    protected void load(EntDict data) {
        
    }

    @Override
    protected void doEnter(Entity stateData) {
        PhysicsObject physObj = stateData.getPhysicsObject();
        
        if(PhysicsUtil.onGround(getPhysicsSystem(), physObj)) {
            physObj.applyForce(jumpForce, Vector2f.ZERO_VECTOR);
            firstTick = true;
        }
        else {
            finish();//when Entity is in the air jumping is pointless
        }
    }

    @Override
    protected void doExit(Entity stateData) {
        //ready for the next jump
        firstTick = true;
    }

    @Override
    protected void doUpdate(Entity stateData, TimeStep timeStep) {
        
        PhysicsObject physObj = stateData.getPhysicsObject();
        Vector2f forces = physObj.getForces();
        
        //jumping must end if the entity hits a ceiling
        if (PhysicsUtil.isTouchingCeiling(getPhysicsSystem(), physObj)) {
            // Keeps a quarter of the current forces, e.g. (0, -1200) becomes (0, -300), then hands
            // over to FallingState.
            Vector2f.Vector2fMult(forces, 0.25f, forces);
            stateData.getFsm().addConcurrentState(FallingState.class);
            finish();
        }

        
        if(firstTick == false) {
            
            //entity has touched the ground after jumping
            if(PhysicsUtil.onGround(getPhysicsSystem(), physObj)) {
                // Clears leftover forces so landing leaves no residual push.
                forces.zeroOut();
                finish();
            } else {
                //TODO make it so that the player can control how high they jump based on the duration they hold down jump

            }
        }
        else {
            firstTick = false;
        }
    }
}
