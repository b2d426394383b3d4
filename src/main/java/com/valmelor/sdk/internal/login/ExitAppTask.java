/*
 * Runnable that ends the whole process with exit status zero.
 */
package com.valmelor.sdk.internal.login;

final class ExitAppTask implements Runnable {
  @Override
  public void run() {
    System.exit(0);
  }
}
