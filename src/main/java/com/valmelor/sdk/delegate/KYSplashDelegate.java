/*
 * Marks the lifecycle delegate used by the splash screen; it adds no methods of its own.
 */
package com.valmelor.sdk.delegate;

public interface KYSplashDelegate extends LifecycleDelegate {


}
