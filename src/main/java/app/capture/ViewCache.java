/*
 * Value type grouping a revision number, maps of views, regions and states, a weak reference to a
 * window and a list of parts. It is compared and hashed on all six fields.
 */
package app.capture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewCache {
    public final long revision;
    public final Map views;
    public final LinkedHashMap regions;
    public final WeakReference window;
    public final Map states;
    public final ArrayList parts;

    public ViewCache(long revision, Map views, LinkedHashMap regions, WeakReference window, Map states, ArrayList parts) {
        this.revision = revision;
        this.views = views;
        this.regions = regions;
        this.window = window;
        this.states = states;
        this.parts = parts;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ViewCache)) {
                return false;
            }
            ViewCache viewCache = (ViewCache) obj;
            // WeakReference does not override equals, so two caches holding distinct WeakReference
            // objects to the same window are unequal.
            if (this.revision != viewCache.revision || !this.views.equals(viewCache.views) || !this.regions.equals(viewCache.regions) || !this.window.equals(viewCache.window) || !this.states.equals(viewCache.states) || !this.parts.equals(viewCache.parts)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Chains the six hashes with 31 in field order, starting from Long.hashCode(revision),
        // which XORs the high and low 32 bits. Revision 5 hashes to 5, which becomes 155 before
        // views is added.
        return this.parts.hashCode() + ((this.states.hashCode() + ((this.window.hashCode() + ((this.regions.hashCode() + ((this.views.hashCode() + (Long.hashCode(this.revision) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ViewCache(revision=");
        sb.append(this.revision);
        sb.append(", views=");
        sb.append(this.views);
        sb.append(", regions=");
        sb.append(this.regions);
        sb.append(", window=");
        sb.append(this.window);
        sb.append(", states=");
        sb.append(this.states);
        sb.append(", parts=");
        sb.append(this.parts);
        sb.append(")");
        return sb.toString();
    }
}
