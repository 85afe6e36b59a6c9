/*
 * Collects static helpers for a Capacitor-based app: probing codec performance, reading bundled
 * assets, generating the JavaScript that exposes native plugin methods on window.Capacitor,
 * adjusting TextView measurement and padding, checking arguments and indexes, reading a timestamp
 * field from a packet buffer, and caching an instant-app check. Most helpers are stateless and
 * independent. The shared state is the static pair that isInstantApp caches under the class lock,
 * and the per-WebView maps in NativeUiEngine that installNativeUiProjection fills. Instances get
 * empty start and stop hooks, and error and progress handling is left to subclasses. enqueue needs
 * the instance to also be a WorkScheduler.
 */
package app.platform;

import logging.AdLogger;

import android.content.Context;
import android.graphics.Paint;
import android.icu.text.DecimalFormatSymbols;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.emoji2.text.ConcatAndRelease;

import api28.TextViewApi28;

import app.callback.CallbackAdapter;
import app.capture.AllowedOriginsReader;
import app.capture.NativeUiEngine;

import assets.AssetReader;

import checks.Checks;

import codec.CodecInfo;
import codec.CodecSelector;
import codec.CodecUtil;
import codec.DecoderQueryException;


import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginMethodHandle;
import com.google.android.gms.internal.ads.CrashReporter;

import formats.FormatBuilder;
import formats.FormatSpec;
import media.MimeTypes;

import immutable.FixedCollection;
import immutable.FixedList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


import logging.Logger;

import metadata.MetadataBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parsing.ParsableBuffer;

import perf.PerformancePoints;

import progress.ProgressUpdate;

import reflect.ThrowableMethods;

import sdk.ApiLevel;

import sources.CloseableSource;

import styles.TextStyle;

import tasks.LifecycleCallbacks;

import util.Util;

import textcompat.ActionModeCallbackWrapper;

import textlayout.TextMeasureParams;

import versions.VersionChecks;


import widget.ManagedTextView;

import work.StringConcat;
import work.WorkItem;
import work.WorkLogger;

import workimpl.EnqueueBatch;
import workimpl.WorkScheduler;

import workrunner.EnqueueTask;

public abstract class PluginSupport implements LifecycleCallbacks
{
    /**
     * Returns 2 when a video/avc codec reports a performance point covering
     * PerformancePoints.defaultPoint(). It returns 1 when the first codec with a non-empty point
     * list covers none. It returns 0 when the MIME type does not normalize, when no codec offers
     * points, or when the codec query throws. The boolean is passed unchanged to
     * CodecUtil.getDecoderInfos.
     */
    public static int queryVideoPerformanceLevel(final boolean forEncoding)
    {
        try
        {
            final FormatBuilder builder = new FormatBuilder();
            builder.mimeType = MimeTypes.normalizeMime("video/avc");
            final FormatSpec format = new FormatSpec(builder);
            if (format.mimeType != null)
            {
                final FixedList matchingCodecInfos = CodecUtil.getDecoderInfos(CodecSelector.DEFAULT, format, forEncoding);
                // The first codec whose capabilities list any performance points decides the
                // result; later codecs are not examined once it returns 1 or 2.
                for (int j = 0; j < matchingCodecInfos.size; ++j)
                {
                    if (((CodecInfo)matchingCodecInfos.get(j)).capabilities != null)
                    {
                        final MediaCodecInfo.VideoCapabilities videoCapabilities =
                                ((CodecInfo)matchingCodecInfos.get(j)).capabilities.getVideoCapabilities();
                        if (videoCapabilities != null)
                        {
                            final List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                            if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty())
                            {
                                // prepare runs before defaultPoint is read, and only once a codec
                                // has points to compare against.
                                PerformancePoints.prepare();
                                final MediaCodecInfo.VideoCapabilities.PerformancePoint performancePoint = PerformancePoints.defaultPoint();
                                for (int i = 0; i < supportedPerformancePoints.size(); ++i)
                                {
                                    if (supportedPerformancePoints.get(i).covers(performancePoint))
                                    {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        catch (DecoderQueryException ex)
        {
            // ignored
        }
        return 0;
    }

    /**
     * A path that lists entries is treated as a folder, and each child is read recursively,
     * skipping names that end in .map; a path with no entries is read as a single asset. Texts are
     * concatenated in listing order with no separator, so a/x followed by a/y gives x's text
     * immediately followed by y's.
     */
    public static String readAssetsRecursive(final Context context, final String rootPath)
    {
        final StringBuilder sb = new StringBuilder();
        try
        {
            final String[] entries = context.getAssets().list(rootPath);
            if (entries.length > 0)
            {
                for (final String entry : entries)
                {
                    if (!entry.endsWith(".map"))
                    {
                        sb.append(readAssetsRecursive(context, rootPath + "/" + entry));
                    }
                }
            }
            else
            {
                sb.append(AssetReader.readAsset(context.getAssets(), rootPath));
            }
            return sb.toString();
        }
        catch (IOException ex)
        {
            // The recursive call catches its own failures, so an unreadable file drops only its
            // own text and the parent keeps what it has gathered.
            Logger.error("Unable to read file at path " + rootPath);
            return sb.toString();
        }
    }

    /**
     * Reads each name from the public/ asset folder and joins the readable ones with newlines.
     * Unreadable names are logged and left out, so an empty list, or a list where every read
     * fails, gives an empty string.
     */
    public static String readPublicAssets(final ArrayList<String> fileNames, final Context context)
    {
        final ArrayList<String> contents = new ArrayList<String>();
        for (final String fileName : fileNames)
        {
            try
            {
                contents.add(AssetReader.readAsset(context.getAssets(), "public/" + fileName));
            }
            catch (IOException ex)
            {
                Logger.warn("Unable to read public/" + fileName);
            }
        }
        return TextUtils.join("\n", contents);
    }

    /**
     * For each plugin, emits an immediately invoked function that creates
     * window.Capacitor.Plugins[id] and defines one stub per method. It then appends
     * window.Capacitor.PluginHeaders as a JSON array of {name, methods}. Example: plugin Foo with
     * promise method bar gives t['bar'] = function(_options) { return
     * w.Capacitor.nativePromise('Foo', 'bar', _options) }. Method order follows the HashMap
     * iteration order of pluginMethods.
     */
    public static String buildPluginScript(final Collection<PluginHandle> plugins)
    {
        final ArrayList<String> parts = new ArrayList<String>();
        final JSONArray jsonArray = new JSONArray();
        parts.add("// Begin: Capacitor Plugin JS");
        for (final PluginHandle plugin : plugins)
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("(function(w) {\n").append("var a = (w.Capacitor = w.Capacitor || {});\n").append("var p = (a.Plugins = a.Plugins || {});\n").append("var t = (p['");
            final String pluginId = plugin.pluginId;
            final HashMap<String, PluginMethodHandle> methods = plugin.pluginMethods;
            // Completes the opening text held in sb with the plugin id and an addListener stub
            // that forwards to w.Capacitor.addListener under the same id.
            parts.add(ConcatAndRelease.concat(sb, pluginId, "'] = {});\nt.addListener = function(eventName, callback) {\n  return w.Capacitor.addListener('", pluginId, "', eventName, callback);\n}"));
            for (final PluginMethodHandle method : methods.values())
            {
                final String methodName = method.name;
                // No stub is generated here for addListener or removeListener; addListener was
                // already defined in the header above.
                if (!methodName.equals("addListener") && !methodName.equals("removeListener"))
                {
                    final ArrayList<String> lines = new ArrayList<String>();
                    final ArrayList<String> params = new ArrayList<String>();
                    params.add("_options");
                    final String returnType = method.returnType;
                    // Only callback methods take a second _callback parameter.
                    if (returnType.equals("callback"))
                    {
                        params.add("_callback");
                    }
                    lines.add("t['" + methodName + "'] = function(" + TextUtils.join(", ", params) + ") {");
                    switch (returnType)
                    {
                        case "promise":
                        {
                            lines.add("return w.Capacitor.nativePromise('" + pluginId + "', '" + methodName + "', _options)");
                            break;
                        }
                        case "callback":
                        {
                            lines.add("return w.Capacitor.nativeCallback('" + pluginId + "', '" + methodName + "', _options, _callback)");
                            break;
                        }
                        case "none":
                        {
                            lines.add("return w.Capacitor.nativeCallback('" + pluginId + "', '" + methodName + "', _options)");
                            break;
                        }
                        // An unrecognised return type still gets the function header and closing
                        // brace, leaving an empty body that returns undefined.
                        default:
                            break;
                    }
                    lines.add("}");
                    parts.add(TextUtils.join("\n", lines));
                }
            }
            parts.add("})(window);\n");
            final JSONObject jsonObject = new JSONObject();
            // The JSON headers list every method, including addListener and removeListener.
            final Collection<PluginMethodHandle> values = methods.values();
            try
            {
                final JSONArray methodsJson = new JSONArray();
                jsonObject.put("name", pluginId);
                for (final PluginMethodHandle methodHandle : values)
                {
                    final JSONObject methodJson = new JSONObject();
                    // A JSONException leaves out only the fields not yet set; the method object is
                    // still appended, possibly empty.
                    try
                    {
                        final String name = methodHandle.name;
                        final String rtype = methodHandle.returnType;
                        methodJson.put("name", name);
                        if (!rtype.equals("none"))
                        {
                            methodJson.put("rtype", rtype);
                        }
                    }
                    catch (JSONException ex) {}
                    methodsJson.put(methodJson);
                }
                jsonObject.put("methods", methodsJson);
            }
            catch (JSONException ex) {}
            jsonArray.put(jsonObject);
        }
        // Output is every part joined by newlines, starting with the Begin marker, followed by the
        // PluginHeaders assignment on its own line.
        return TextUtils.join("\n", parts) + "\nwindow.Capacitor.PluginHeaders = " + jsonArray.toString() + ";";
    }

    /**
     * From API 28 the platform's own metrics params are used. Below that, a copy of the view's
     * paint is combined with a direction heuristic chosen from the view's settings, plus its break
     * strategy and hyphenation frequency.
     */
    public static TextMeasureParams createTextParams(final ManagedTextView textView)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return new TextMeasureParams(TextViewApi28.getTextMetricsParams(textView));
        }
        final TextPaint textPaint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic textDirectionHeuristic;
        // Password fields always measure left to right.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod)
        {
            textDirectionHeuristic = TextDirectionHeuristics.LTR;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (textView.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE)
        {
            // Takes the directionality of the locale's zero digit: a right-to-left digit selects
            // RTL, and any other selects LTR.
            final byte directionality = Character.getDirectionality(TextViewApi28.getDigitStrings(DecimalFormatSymbols.getInstance(textView.getTextLocale()))[0].codePointAt(0));
            if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
            {
                textDirectionHeuristic = TextDirectionHeuristics.LTR;
            }
            else
            {
                textDirectionHeuristic = TextDirectionHeuristics.RTL;
            }
        }
        else
        {
            // layoutRtl is read only by the default case below.
            final int layoutRtl = (textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? 1 : 0;
            final int textDirection = textView.getTextDirection();
            // Any other value follows the layout direction.
            switch (textDirection)
            {
                default:
                {
                    if (layoutRtl != 0)
                    {
                        textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    }
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                }
                case View.TEXT_DIRECTION_FIRST_STRONG_RTL:
                {
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                }
                case View.TEXT_DIRECTION_FIRST_STRONG_LTR:
                {
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                }
                case View.TEXT_DIRECTION_LOCALE:
                {
                    textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
                    break;
                }
                case View.TEXT_DIRECTION_RTL:
                {
                    textDirectionHeuristic = TextDirectionHeuristics.RTL;
                    break;
                }
                case View.TEXT_DIRECTION_LTR:
                {
                    textDirectionHeuristic = TextDirectionHeuristics.LTR;
                    break;
                }
                // ANYRTL_LTR treats text as right to left if any RTL character appears, and as
                // left to right otherwise.
                case View.TEXT_DIRECTION_ANY_RTL:
                {
                    textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                }
            }
        }
        return new TextMeasureParams(textPaint, textDirectionHeuristic, 
                textView.getBreakStrategy(),
                textView.getHyphenationFrequency());
    }

    /**
     * Registers, once per WebView, a web message listener named nativeUIEngine that is limited to
     * the chosen origins, and records its handler map and origin set in NativeUiEngine. It must
     * run on the main thread, or IllegalStateException is thrown. A repeat call with equal origins
     * does nothing; different origins throw IllegalArgumentException.
     */
    public static void installNativeUiProjection(final WebView webView, final Set givenOrigins)
            throws IOException, URISyntaxException, JSONException
    {
        Intrinsics.checkNotNullParameter(webView, "webView");
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
        {
            throw new IllegalStateException("Check failed.");
        }
        // Origins come from the argument, else from those already recorded for this WebView, else
        // from AllowedOriginsReader; so a repeat call with null always matches the recorded set.
        final Set origins = (givenOrigins != null) ? givenOrigins : (NativeUiEngine.originsByWebView.get(webView) != null) ? (Set) NativeUiEngine.originsByWebView.get(webView) :
                AllowedOriginsReader.getAllowedOrigins(webView.getContext());
        if (NativeUiEngine.enginesByWebView.containsKey(webView))
        {
            if (!Intrinsics.areEqual(NativeUiEngine.originsByWebView.get(webView), origins))
            {
                throw new IllegalArgumentException("Native UI channel origins cannot change");
            }
        }
        else
        {
            // A first installation is allowed only before navigation, meaning a null URL or
            // about:blank.
            if (webView.getUrl() != null && !Intrinsics.areEqual(webView.getUrl(), "about:blank"))
            {
                throw new IllegalStateException("Install NativeUIProjection during plugin load, before WebView navigation");
            }
            final LinkedHashMap map = new LinkedHashMap<>();
            if (!androidx.webkit.WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER"))
            {
                throw new UnsupportedOperationException("WebView message listeners are required");
            }
            // CallbackAdapter receives the same map instance that is stored for this WebView on
            // the next line.
            androidx.webkit.WebViewCompat.addWebMessageListener(webView, "nativeUIEngine", origins, new CallbackAdapter(18, map));
            // Both maps are filled only after the listener is added, so if any check or the
            // registration throws, nothing is recorded and a later call starts fresh; a mutable
            // copy of the origins is stored.
            NativeUiEngine.enginesByWebView.put(webView, map);
            NativeUiEngine.originsByWebView.put(webView, CollectionsKt.toMutableSet(origins));
        }
    }

    /**
     * Throws t unchanged; the unchecked cast to T lets checked exceptions pass without a throws
     * clause. The RuntimeException return type only lets callers write throw rethrowUnchecked(t),
     * and it never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T
    {
        throw (T) t;
    }

    /**
     * On API 26 and later, an ActionModeCallbackWrapper is replaced by the callback it holds; any
     * other callback, or any callback on older APIs, is returned unchanged.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback wrapped)
    {
        if (wrapped instanceof ActionModeCallbackWrapper && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            wrapped = ((ActionModeCallbackWrapper)wrapped).wrappedCallback;
        }
        return wrapped;
    }

    /**
     * Items are always appended; a null label or description leaves the builder's current value in
     * place.
     */
    public static void applyMetadata(final MetadataBuilder builder, final FixedCollection items, final String label, final String description)
    {
        builder.items.addAll(items);
        if (label != null)
        {
            builder.label = label;
        }
        if (description != null)
        {
            builder.description = description;
        }
    }

    /**
     * Wraps only on API 26 and 27, only non-null callbacks, and never an existing wrapper, so
     * repeated calls do not nest wrappers.
     */
    public static ActionMode.Callback wrapActionModeCallback(final ActionMode.Callback callback, final TextView textView)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && !(callback instanceof ActionModeCallbackWrapper) && callback != null)
        {
            return new ActionModeCallbackWrapper(callback, textView);
        }
        return callback;
    }

    /**
     * Runs the callable with disk reads and writes permitted for this thread, restoring the saved
     * policy in finally even when the call throws. Any Throwable is logged and reported to
     * CrashReporter under the StrictModeUtil tag, then turned into null. A null result can
     * therefore also be the callable's own return value.
     */
    public static Object runWithLaxStrictMode(final Context context, final Callable<Object> callable)
    {
        try
        {
            final StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            try
            {
                // The relaxed policy is built from the current one, so its other detections and
                // penalties are kept.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
                return callable.call();
            }
            finally
            {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        }
        catch (Throwable t)
        {
            AdLogger.error("Unexpected exception.", t);
            CrashReporter.get(context).report("StrictModeUtil.runWithLaxStrictMode", t);
            return null;
        }
    }

    /**
     * Valid when 0 <= index < size, and a negative index is reported first. A negative size gives
     * IllegalArgumentException, not IndexOutOfBounds. (5, 5) gives "index (5) must be less than
     * size (5)".
     */
    public static void checkElementIndex(final int index, final int size)
    {
        if (index >= 0 && index < size)
        {
            return;
        }
        String message;
        if (index < 0)
        {
            message = Checks.formatMessage("%s (%s) must not be negative", "index", index);
        }
        else
        {
            if (size < 0)
            {
                // "negative size: " is 15 characters, so the builder is sized for the text plus
                // the digits of size, for example 17 for -1.
                final StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 15);
                throw new IllegalArgumentException(StringConcat.concatWithInt(sb, "negative size: ", size));
            }
            message = Checks.formatMessage("%s (%s) must be less than size (%s)", "index", index, size);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Passes when 0 <= start <= end <= size; otherwise start is checked first, then end, then
     * their order. For example, (2, 1, 5) gives "end index (1) must not be less than start index
     * (2)" and (1, 7, 5) gives "end index (7) must not be greater than size (5)". A negative size
     * with a non-negative start throws IllegalArgumentException instead.
     */
    public static void checkRangeBounds(final int start, final int end, final int size)
    {
        if (start >= 0 && end >= start && end <= size)
        {
            return;
        }
        String message;
        if (start >= 0 && start <= size)
        {
            if (end >= 0 && end <= size)
            {
                message = Checks.formatMessage("end index (%s) must not be less than start index (%s)", end, start);
            }
            else
            {
                message = checkIndexMessage(end, "end index", size);
            }
        }
        else
        {
            message = checkIndexMessage(start, "start index", size);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Assumes the index is already known to be out of range and returns, rather than throws, its
     * message. A negative index is reported before size is examined, and only a negative size
     * throws. For example, (7, "end index", 5) gives "end index (7) must not be greater than size
     * (5)".
     */
    public static String checkIndexMessage(final int index, final String desc, final int size)
    {
        if (index < 0)
        {
            return Checks.formatMessage("%s (%s) must not be negative", desc, index);
        }
        if (size < 0)
        {
            final StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 15);
            throw new IllegalArgumentException(StringConcat.concatWithInt(sb, "negative size: ", size));
        }
        return Checks.formatMessage("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    /**
     * Expects an int presence flag before the value: 0 means null and nothing more is consumed,
     * while any other value lets the creator read the object from the bytes that follow.
     */
    public static Object readNullableParcelable(final Parcel parcel, final Parcelable.Creator<?> creator)
    {
        if (parcel.readInt() != 0)
        {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    /**
     * Attaches exception as suppressed on throwable, skipping the self case, which
     * Throwable.addSuppressed rejects. When ApiLevel.value is known and below 19, the method is
     * invoked reflectively if ThrowableMethods holds it, and otherwise nothing happens; a null
     * level takes the direct call. Any failure, including a null argument or a reflective
     * invocation error, is rethrown as is.
     */
    public static void addSuppressedSafely(final Throwable throwable, final Throwable exception)
    {
        try
        {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (throwable == exception)
            {
                return;
            }
            final Integer apiLevel = ApiLevel.value;
            if (apiLevel != null && apiLevel < Build.VERSION_CODES.KITKAT)
            {
                final Method addSuppressed = ThrowableMethods.addSuppressedMethod;
                if (addSuppressed != null)
                {
                    addSuppressed.invoke(throwable, exception);
                }
            }
            else
            {
                throwable.addSuppressed(exception);
            }
        }
        catch (Throwable t)
        {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Zero passes; ("count", -3) throws "count (-3) must be >= 0".
     */
    public static void checkNonNegative(final String role, final long value)
    {
        if (value >= 0L)
        {
            return;
        }
        throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
    }

    /**
     * A false condition throws ArithmeticException; a true one returns.
     */
    public static void checkRoundingNotNeeded(final boolean condition)
    {
        if (condition)
        {
            return;
        }
        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
    }

    /**
     * value >> 8 == 0 admits only 0..255, so -1 is rejected. 200 is stored as the byte -56.
     */
    public static byte toByteExact(final long value)
    {
        Checks.checkArgument(value >> 8L == 0L, "out of range: %s", value);
        return (byte)value;
    }

    /**
     * Null is ignored and an IOException from close is discarded; other exceptions still
     * propagate.
     */
    public static void closeQuietly(final CloseableSource source)
    {
        if (source != null)
        {
            try
            {
                source.close();
            }
            catch (IOException ex) {}
        }
    }

    /**
     * True when both are null; otherwise a's equals decides.
     */
    public static boolean equalsNullable(final Object a, final Object b)
    {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Every rejection returns Util.TIME_UNSET (Long.MIN_VALUE + 1), so callers must compare against
     * that value. Reading moves the buffer position past the bytes consumed. Accepted only when
     * bit 0x800000 of the int is clear, its 13 bits under 0x1FFF00 equal pid, bit 0x20 is set,
     * the next byte is at least 7, at least 7 bytes remain and the byte after has 0x10 set.
     */
    public static long parseTimestampField(final ParsableBuffer buffer, final int packetStart, final int pid)
    {
        buffer.setPosition(packetStart);
        // Fewer than 5 bytes cannot hold the 4-byte header plus the length byte read below.
        if (buffer.bytesLeft() < 5)
        {
            return Util.TIME_UNSET;
        }
        final int header = buffer.readInt();
        if ((0x800000 & header) != 0x0)
        {
            return Util.TIME_UNSET;
        }
        if (((0x1FFF00 & header) >> 8 & 0xFFFF) != pid)
        {
            return Util.TIME_UNSET;
        }
        if ((header & 0x20) != 0x0 && buffer.readUnsignedByte() >= 7 && buffer.bytesLeft() >= 7 && (buffer.readUnsignedByte() & 0x10) == 0x10)
        {
            final byte[] array = new byte[6];
            buffer.readBytes(array, 0, 6);
            // Assembles a 33-bit value, big-endian, from all of bytes 0 to 3 and only the top bit
            // of byte 4. For example, bytes 00 00 00 01 80 give 2 | 1 = 3.
            return (array[0] & 0xFFL) << 25 | (array[1] & 0xFFL) << 17 | (array[2] & 0xFFL) << 9 | (array[3] & 0xFFL) << 1 | ((array[4] & 0xFFL) >> 7 & 0x1L);
        }
        return Util.TIME_UNSET;
    }

    /**
     * Reads in 8192-char chunks until read returns -1 and returns everything read; empty input
     * gives "". The reader is not closed here.
     */
    public static final String readFully(final BufferedReader in) throws IOException
    {
        final StringWriter out = new StringWriter();
        final char[] array = new char[8192];
        for (int read = in.read(array); read >= 0; read = in.read(array))
        {
            out.write(array, 0, read);
        }
        final String string = out.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    /**
     * With no filter: null ids give null, one id returns the stored style object itself, and
     * several ids give a new TextStyle that inherits each stored style in order. With a filter,
     * each id's style is inherited into that same object, which is mutated and returned. An empty
     * ids array returns filter as passed, which is null when there was none.
     */
    public static TextStyle mergeFilters(TextStyle filter, final String[] ids, final Map styles)
    {
        if (filter == null)
        {
            if (ids == null)
            {
                return null;
            }
            if (ids.length == 1)
            {
                return (TextStyle)styles.get(ids[0]);
            }
            if (ids.length > 1)
            {
                filter = new TextStyle();
                for (final String id : ids)
                {
                    filter.inherit((TextStyle)styles.get(id));
                }
                return filter;
            }
        }
        else
        {
            if (ids != null && ids.length == 1)
            {
                filter.inherit((TextStyle)styles.get(ids[0]));
                return filter;
            }
            if (ids != null && ids.length > 1)
            {
                for (final String id : ids)
                {
                    filter.inherit((TextStyle)styles.get(id));
                }
                return filter;
            }
        }
        return filter;
    }

    public static void setFirstBaselineToTopHeight(final TextView textView, final int firstBaselineToTopHeight)
    {
        // Zero is accepted; a negative height throws IllegalArgumentException.
        if (firstBaselineToTopHeight < 0)
        {
            throw new IllegalArgumentException();
        }
        // From API 28 the platform setter is used, and the padding fallback below runs only on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            TextViewApi28.setFirstBaselineToTopHeight(textView, firstBaselineToTopHeight);
        }
        else
        {
            final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            int fontMetricsTop;
            // With font padding included the extent runs to the font's top; otherwise it runs to
            // its ascent.
            if (textView.getIncludeFontPadding())
            {
                fontMetricsTop = fontMetricsInt.top;
            }
            else
            {
                fontMetricsTop = fontMetricsInt.ascent;
            }
            // fontMetricsTop is negative, so the top padding becomes firstBaselineToTopHeight -
            // |fontMetricsTop|; top -30 and a height of 40 give 10. If the height does not exceed
            // the font's own extent, nothing changes.
            if (firstBaselineToTopHeight > Math.abs(fontMetricsTop))
            {
                textView.setPadding(textView.getPaddingLeft(), firstBaselineToTopHeight + fontMetricsTop, textView.getPaddingRight(), textView.getPaddingBottom());
                return;
            }
        }
    }

    public static void setLastBaselineToBottomHeight(final TextView textView, final int lastBaselineToBottomHeight)
    {
        if (lastBaselineToBottomHeight < 0)
        {
            throw new IllegalArgumentException();
        }
        final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int fontMetricsBottom;
        // With font padding included the extent runs to the font's bottom; otherwise it runs to
        // its descent.
        if (textView.getIncludeFontPadding())
        {
            fontMetricsBottom = fontMetricsInt.bottom;
        }
        else
        {
            fontMetricsBottom = fontMetricsInt.descent;
        }
        // fontMetricsBottom is positive, so the bottom padding is lastBaselineToBottomHeight -
        // fontMetricsBottom; descent 8 and a height of 20 give 12. This applies on every API
        // level.
        if (lastBaselineToBottomHeight > Math.abs(fontMetricsBottom))
        {
            // Only the bottom padding changes; left, top and right are kept.
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), lastBaselineToBottomHeight - fontMetricsBottom);
        }
    }

    public static void setLineHeightCompat(final TextView textView, final int lineHeight)
    {
        // Zero passes the check; a negative value throws.
        if (lineHeight < 0)
        {
            throw new IllegalArgumentException();
        }
        // The font's recommended line spacing; metrics 19 and lineHeight 24 add 5 px of extra
        // spacing with multiplier 1. When they are equal, the current spacing is kept.
        final int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight)
        {
            // The extra spacing can be negative and shrink lines: lineHeight 16 with font metrics
            // 19 adds -3.
            textView.setLineSpacing(lineHeight - fontHeight, 1.0f);
        }
    }

    /**
     * Both lifecycle hooks do nothing.
     */
    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    /**
     * Enqueues one work item through the WorkScheduler that this instance must be, so any other
     * subclass fails with ClassCastException. A batch that reports itself already enqueued is only
     * logged with its ids. Otherwise an EnqueueTask runs it on the scheduler's task executor.
     */
    public void enqueue(final WorkItem workItem)
    {
        final List<WorkItem> list = Collections.singletonList(workItem);
        final WorkScheduler scheduler = (WorkScheduler)this;
        if (list.isEmpty())
        {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        final EnqueueBatch batch = new EnqueueBatch(scheduler, list);
        if (!batch.enqueued)
        {
            final EnqueueTask task = new EnqueueTask(batch);
            scheduler.taskExecutor.execute(task);
        }
        else
        {
            WorkLogger.get().warning(EnqueueBatch.TAG, StringConcat.concat("Already enqueued work ids (", TextUtils.join(", ", batch.ids), ")"));
        }
    }

    /**
     * Caches the answer per application context under the class lock, so a repeat call with the
     * same application context object returns the stored value. When the platform API is
     * available, PackageManager.isInstantApp decides; otherwise the answer is whether the caller's
     * class loader can load the instant-apps runtime class.
     */
    public static boolean isInstantApp(final Context context)
    {
        synchronized (PluginSupport.class)
        {
            final Context applicationContext = context.getApplicationContext();
            if (PluginSupport.cachedAppContext != null && PluginSupport.instantAppCache != null && PluginSupport.cachedAppContext == applicationContext)
            {
                return PluginSupport.instantAppCache;
            }
            // Cleared first, so if the check below throws, no stale answer stays paired with the
            // cached context and the next call recomputes.
            PluginSupport.instantAppCache = null;
            if (VersionChecks.isInstantAppApiAvailable())
            {
                PluginSupport.instantAppCache = applicationContext.getPackageManager().isInstantApp();
            }
            else
            {
                try
                {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    PluginSupport.instantAppCache = true;
                }
                catch (ClassNotFoundException ex)
                {
                    PluginSupport.instantAppCache = false;
                }
            }
            PluginSupport.cachedAppContext = applicationContext;
            return PluginSupport.instantAppCache;
        }
    }

    public abstract void onError(Throwable error);

    public abstract void onProgress(ProgressUpdate update);

    /**
     * isInstantApp reads and writes these under the PluginSupport.class lock.
     */
    public static Context cachedAppContext;
    /**
     * null means no answer has been computed for cachedAppContext.
     */
    public static Boolean instantAppCache;
}
