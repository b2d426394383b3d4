/*
 * Two-state visibility choice: Visible or Invisible.
 */
package com.valmelor.sdk.widget;

public enum Visibility {
    Visible,
    Invisible
}
