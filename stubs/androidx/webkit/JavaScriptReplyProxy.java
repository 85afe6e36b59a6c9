// Stand-in for androidx.webkit's JavaScriptReplyProxy: the way back to the posting frame.
package androidx.webkit;

/**
 * Has no postMessage here, unlike the abstract androidx.webkit class.
 */
public class JavaScriptReplyProxy {
}
