/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.valmelor.sdk.delegate.impl;

class EmptyImplHolder {
}
