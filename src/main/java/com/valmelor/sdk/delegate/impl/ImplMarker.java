/*
 * Declares an empty package-private interface with no methods to implement.
 */
package com.valmelor.sdk.delegate.impl;

interface ImplMarker {
}
