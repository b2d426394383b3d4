/*
 * Callback that receives a changed float value together with an int duration.
 */
package com.valmelor.sdk.widget;

public interface ValueChangeListener {
    void onValueChanged(float value, int duration);
}
