package oscar.entity.weapon.components;

import org.solnotec.core.TimeStep;
import org.solnotec.core.TimeUnit;
import org.solnotec.game.entity.component.Component;
import org.solnotec.shared.ds.EntDict;

/**
 * Designed to maintain reload time of weapons.
 * 
 */
public class ReloadComponent extends Component {

    /**
     * Keys read from the weapon's data; missing values default to zero.
     */
    public static final String PROP_CLIP_SIZE = "clipSize";
    public static final String PROP_RELOAD_AMOUNT = "reloadAmount";
    public static final String PROP_AMMO_BAG = "ammoBag";
    public static final String PROP_RELOAD_TIME = "reloadTime";

    private int clipSize;
    private int reloadAmount;
    private int ammoBag;
    private int ammoInClip;

    private TimeUnit reloadTime;
    private TimeUnit timeToNextReload;

    private boolean reload;
    private boolean cancelled;

    public ReloadComponent(EntDict data) {
        this.clipSize = data.getInt(PROP_CLIP_SIZE, 0);
        this.reloadAmount = data.getInt(PROP_RELOAD_AMOUNT, 0);
        this.ammoBag = data.getInt(PROP_AMMO_BAG, 0);
        // Weapons start with a full clip.
        this.ammoInClip = this.clipSize;
        
        // the reload amount must not exceed the clip size
        if (this.reloadAmount > this.clipSize) {
            // Rejected up front; a reload amount larger than the clip could never be taken by
            // needsToReloadAgain on a full clip.
            throw new IllegalArgumentException("The reloadAmount is greater than the clipSize: " + 
                    reloadAmount + " > " + this.clipSize);
        }

        this.reloadTime = new TimeUnit(data.getFloat(PROP_RELOAD_TIME, 0));

        this.timeToNextReload = new TimeUnit();
        this.reload = false;
        this.cancelled = false;
    }

    /**
     * E.g. clip 8, reload amount 2, bag 5, clip holding 3: after one interval the bag has 3 and
     * the clip 5; after another, bag 1 and clip 7, and reloading stops because 1 < 2.
     */
    @Override
    public void update(TimeStep timeStep) {
        // continue reloading until the clip is full, the bag runs short or reloading is cancelled
        if (this.reload) {
            TimeUnit.TimeUnitMinus(this.timeToNextReload,
                    timeStep.getElapsedTime(), this.timeToNextReload);

            // enough time has expired, reload into the clip
            if (this.timeToNextReload.lessThanEq(TimeUnit.ZERO)) {
                // The first load comes only after a whole reloadTime has passed since reload().
                doReload();

                // next reload
                this.timeToNextReload.setTime(this.reloadTime);

                // determine if we need to reload again
                this.reload = needsToReloadAgain();
            }
        }
    }

    /**
     * Expenses a round from the clip.
     * 
     * @return true if there's a round to expense, false otherwise
     */
    public boolean expenseRound() {
        // An empty clip leaves the count unchanged and reports false.
        boolean roundExpensed = this.ammoInClip > 0;
        if (roundExpensed) {
            --this.ammoInClip;
        }
        return roundExpensed;
    }

    /**
     * Determines if this weapon needs to reload again. Checks that the ammo bag
     * holds at least the reload amount, the clip isn't full and reloading
     * wasn't cancelled.
     * 
     * @return true if there's more ammo to reload, false otherwise
     */
    private boolean needsToReloadAgain() {
        // A bag below the reload amount stops repeat loads; that remainder is loaded only by the
        // first pass after the next reload().
        boolean canReload = (this.ammoBag >= this.reloadAmount);
        boolean shouldReload = (this.clipSize > this.ammoInClip);
        
        if (canReload && shouldReload && !this.cancelled)
            return true;

        return false;
    }

    /**
     * Moves up to the reload amount, no more than the clip has room for, from the ammo bag into
     * the clip.
     */
    private void doReload() {
        int amountToReloadIntoClip = Math.min(this.reloadAmount, this.clipSize - this.ammoInClip);
        if (this.ammoBag >= amountToReloadIntoClip) {
            this.ammoBag -= amountToReloadIntoClip;
        } else {
            // Takes whatever is left in the bag, possibly zero.
            amountToReloadIntoClip = this.ammoBag;
            this.ammoBag = 0;
        }

        // place the ammo into the clip
        this.ammoInClip += amountToReloadIntoClip;
    }

    /**
     * Starts reloading this weapon.
     */
    public void reload() {
        this.reload = true;
        this.cancelled = false;
        // Restarting also clears a previous cancel and resets the timer.
        this.timeToNextReload.setTime(this.reloadTime);
    }

    public boolean isReloading() {
        return reload;
    }

    /**
     * Stops reloading the weapon.
     */
    public void stopReloading() {
        // Takes effect after the load already pending: that load still happens, then reloading
        // stops.
        this.cancelled = true;
    }

    public int getClipSize() {
        return clipSize;
    }

    public void setClipSize(int clipSize) {
        this.clipSize = clipSize;
    }

    public int getReloadAmount() {
        return reloadAmount;
    }

    public void setReloadAmount(int reloadAmount) {
        this.reloadAmount = reloadAmount;
    }

    public int getAmmoBag() {
        return ammoBag;
    }

    public void setAmmoBag(int ammoBag) {
        this.ammoBag = ammoBag;
    }

    public int getAmmoInClip() {
        return ammoInClip;
    }

    /**
     * Not checked against the clip size.
     */
    public void setAmmoInClip(int ammoInClip) {
        this.ammoInClip = ammoInClip;
    }

}
