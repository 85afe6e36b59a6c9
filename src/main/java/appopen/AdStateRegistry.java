package appopen;

import java.util.LinkedHashMap;

/** App open ad states keyed by ad unit id, and the ad unit id currently marked as loaded. */
public final class AdStateRegistry {

    /**
     * Insertion order decides which unit the fallback after a close or show failure picks.
     */
    public final LinkedHashMap adStates = new LinkedHashMap();

    /**
     * Null when no unit is current.
     */
    public String currentAdUnitId;
}
