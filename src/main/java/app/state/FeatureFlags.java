package app.state;

/**
 * Two shared tri-state flags reached through getInstance.
 */
public class FeatureFlags {
    
    private static FeatureFlags instance = null;

    /**
     * Boolean rather than boolean, so null means "not set yet". Unboxing a null flag into a
     * boolean throws NullPointerException.
     */
    private Boolean firstFlag = null;
    private Boolean secondFlag = null;

    public FeatureFlags() {
    }

    /**
     * @return the instance
     */
    public synchronized static FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    /**
     * @return the firstFlag
     */
    public Boolean getFirstFlag() {
        return firstFlag;
    }

    /**
     * @return the secondFlag
     */
    public Boolean getSecondFlag() {
        return secondFlag;
    }

    /**
     * @param firstFlag the firstFlag to set
     */
    public void setFirstFlag(Boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    /**
     * @param secondFlag the secondFlag to set
     */
    public void setSecondFlag(Boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

}
