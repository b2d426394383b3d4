/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valmelor.sdk.internal.stats;

class StatsMarker {

}
