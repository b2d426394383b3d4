/*
 * Creates the shared dispatcher when this holder class is first initialized.
 */
package com.valmelor.sdk.internal.stats;

class DispatcherHolder {

  static KYSDKStatsDispatcher INSTANCE = new KYSDKStatsDispatcher();

  private DispatcherHolder() {
  }

}
