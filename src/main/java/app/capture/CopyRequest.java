/*
 * Value type holding a token string, an entry flag, a root ViewGroup and a list of views, with
 * equality and hashing over all four. LazyValueSupplier kind 2 compares the manager's overlay to a
 * CopyRequest by reference, so this equals does not take part there.
 */
package app.capture;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class CopyRequest {
    public final String token;
    public final boolean entry;
    public final ViewGroup root;
    public final ArrayList views;

    public CopyRequest(String token, boolean entry, ViewGroup root, ArrayList views) {
        this.token = token;
        this.entry = entry;
        this.root = root;
        this.views = views;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CopyRequest)) {
                return false;
            }
            CopyRequest copyRequest = (CopyRequest) obj;
            // token, root and views are dereferenced directly, so they must be non-null here. The
            // root comparison uses the view's equals, which is identity unless a subclass
            // overrides it.
            if (!this.token.equals(copyRequest.token) || this.entry != copyRequest.entry || !this.root.equals(copyRequest.root) || !this.views.equals(copyRequest.views)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        int hash = this.token.hashCode() * 31;
        hash = (Boolean.hashCode(this.entry) + hash) * 31;
        hash = (this.root.hashCode() + hash) * 31;
        return this.views.hashCode() + hash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Copy(token=");
        sb.append(this.token);
        sb.append(", entry=");
        sb.append(this.entry);
        sb.append(", root=");
        sb.append(this.root);
        sb.append(", views=");
        sb.append(this.views);
        sb.append(")");
        return sb.toString();
    }
}
