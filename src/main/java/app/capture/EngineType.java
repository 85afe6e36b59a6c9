/*
 * Two-value engine type enum, with no fields or behaviour attached.
 */
package app.capture;

public enum EngineType {
    CAPACITOR,
    CORDOVA
}
