// Stand-in for the ads SDK's AdValue (renamed ads.AdRevenue): the value of a paid event in micros,
// its currency and precision.
package ads;

public class AdRevenue {
    public final long valueMicros;
    public final String currencyCode;
    public final int precision;

    public AdRevenue(long valueMicros, String currencyCode, int precision) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
        this.precision = precision;
    }
}
