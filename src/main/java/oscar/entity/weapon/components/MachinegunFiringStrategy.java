package oscar.entity.weapon.components;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.entity.Weapon;
import org.solnotec.physics.PhysicsObject;
import org.solnotec.physics.PhysicsSystem;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.math.Vector2f;

/**
 * Fires bullets repeatedly while firing is active, with a sprayed end point
 * for each bullet.
 * 
 */
public class MachinegunFiringStrategy extends FiringStrategy {

    private int rateOfFirePerSec;
    private boolean isFiring;
    private boolean startFiring;
    private TimeUnit timeToNextFire;
    private TimeUnit timeToNextBurstFire;
    private TimeUnit burstDelayTime;
    private int numberOfBulletsFired;

    public MachinegunFiringStrategy(
            PhysicsSystem physicsSystem, EntDict data) {
        super(physicsSystem);

        // Also the cap on bullets per burst window; e.g. 32 gives one shot every 0.03125 s.
        this.rateOfFirePerSec = data.getInt("rateOfFirePerSec", 32);
        this.isFiring = false;
        this.startFiring = false;

        this.timeToNextFire = new TimeUnit();
        // Length in seconds of the window after which the bullet count is reset.
        float burst = data.getFloat("burstTime", 0.05f);
        this.burstDelayTime = new TimeUnit(burst);
        this.timeToNextBurstFire = new TimeUnit();
    }

    @Override
    public void update(TimeStep timeStep) {
        TimeUnit elapsedTime = timeStep.getElapsedTime();

        // accumulate the burst time
        if (this.startFiring) {
            // Burst time only accumulates while firing; stopFire clears it.
            TimeUnit.TimeUnitPlus(this.timeToNextBurstFire, elapsedTime,
                    this.timeToNextBurstFire);

            // check for the spray burst
            if (this.timeToNextBurstFire.greaterThanEq(this.burstDelayTime)) {
                this.timeToNextBurstFire.toZero();
                // Opens a new burst window, so up to rateOfFirePerSec more bullets are allowed.
                this.numberOfBulletsFired = 0;
            }
        }

        // reduce the time until the next fire but only if the button is down
        if (this.isFiring && checkFire(elapsedTime)) {
            FireComponent fireComponent = (FireComponent) getParentComponent();
            if (fireComponent != null) {
                // Goes through the component so ammo is checked and spent; without a parent this
                // strategy never fires by itself.
                fireComponent.fire();
            }
        }
    }

    @Override
    public void fire(Weapon w, Vector2f forward, Vector2f position, PhysicsObject weaponPhysObj) {
        float fAttackDistance = w.getAttackDistance();

        // calculate the end point of the random spray
        Vector2f sprayLocation = calculateSprayPoint(position, forward, fAttackDistance, w.getSpray());

        // created this bullet and shoot it!!!
        damageFirstEntity(w, position, sprayLocation);

        // Only counted when a round was actually spent, since FireComponent calls this only after
        // expenseRound succeeds.
        this.numberOfBulletsFired++;
    }
    
    public boolean canFire() {
        return timeToNextBurstFire.lessThanEq(TimeUnit.ZERO);
    }

    /**
     * Starts firing the weapon.
     */
    public void startFire() {
        // start firing
        this.isFiring = true;
        // Both flags are set together; stopFire clears both.
        this.startFiring = true;
    }

    /**
     * Stops firing the weapon.
     */
    public void stopFire() {
        this.startFiring = false;
        this.isFiring = false;
        // Clears the window and count so the next startFire begins a fresh burst.
        this.timeToNextBurstFire.toZero();
        this.numberOfBulletsFired = 0;
    }

    private boolean checkFire(TimeUnit elapsedTime) {
        // can't fire anymore bullets in this time interval
        if (this.numberOfBulletsFired >= this.rateOfFirePerSec)
            return false;

        // reduce the time until the next fire but only if the button is down
        TimeUnit.TimeUnitMinus(this.timeToNextFire, elapsedTime,
                this.timeToNextFire);

        // determine if we can fire this time unit
        boolean result = this.timeToNextFire.lessThanEq(TimeUnit.ZERO);
        if (result) {
            // Reset to a full interval rather than carried over, so at most one shot fires per
            // update, however long the step.
            this.timeToNextFire.setTime(1.0f / this.rateOfFirePerSec);
        }

        return result && this.isFiring;
    }

}
