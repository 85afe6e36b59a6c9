// Stand-in for AndroidX core's PrecomputedTextCompat.Params.
package textlayout;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/**
 * Keeps none of its arguments, unlike AndroidX's Params.
 */
public class TextMeasureParams {
    public TextMeasureParams(PrecomputedText.Params params) {
    }

    public TextMeasureParams(TextPaint paint, TextDirectionHeuristic direction, int breakStrategy, int hyphenation) {
    }
}
