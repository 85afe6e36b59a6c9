// Stand-in for Capacitor's PermissionState: the state of a plugin's permission alias.
package com.getcapacitor;

public enum PermissionState {
    /**
     * Lacks PROMPT_WITH_RATIONALE.
     */
    GRANTED, DENIED, PROMPT
}
