// Stand-in for a media library's media period id (renamed source.PeriodId): the period's uid and, for an ad, its ad group (-1 otherwise).
package source;

import java.util.Objects;

public final class PeriodId {
    public final Object periodUid;
    public final int adGroupIndex;

    public PeriodId(Object periodUid, int adGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
    }

    /**
     * Compares only uid and ad group, unlike the library's fuller id.
     */
    public boolean matches(PeriodId other) {
        return Objects.equals(periodUid, other.periodUid) && adGroupIndex == other.adGroupIndex;
    }

    public boolean isAd() {
        return adGroupIndex != -1;
    }
}
