// Stand-in for androidx.webkit's ScriptHandler: removes a document-start script.
package androidx.webkit;

public interface ScriptHandler {
    void remove();
}
