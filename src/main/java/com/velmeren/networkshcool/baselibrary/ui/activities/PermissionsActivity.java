package com.velmeren.networkshcool.baselibrary.ui.activities;

/**
 * Holds the permission-request listener that screens asking for runtime permissions implement.
 */
public final class PermissionsActivity {

    /**
     * Only the listener type lives here; the private constructor keeps the class from being
     * created.
     */
    private PermissionsActivity() {
    }

    /** Outcome of a permission request; both default to doing nothing. */
    public interface PermissionsListener {
        default void allPermissionsGranted(int requestCode) {
        }

        default void permissionsDenied(int requestCode) {
        }
    }
}
