/*
 * Holds one process-wide Whitelist and answers whether a feature name is on it, reporting false
 * for every name until a filter is set.
 */
package android.support.v7;

public class FeatureGate {

    private Whitelist filter;

    public static FeatureGate getInstance() {
        return Holder.INSTANCE;
    }

    private FeatureGate() {
    }

    public void setFilter(Whitelist filter) {
        // Set-once: a null argument, or any call after the first non-null one, is ignored.
        if (this.filter != null || filter == null) {
            return;
        }

        this.filter = filter;
    }

    public boolean isAllowed(String feature) {
        return filter != null && filter.matches(feature);
    }

    private static final class Holder {
        private static final FeatureGate INSTANCE = new FeatureGate();
    }

}
