package com.valmelor.sdk.internal.data;

/**
 * This package include all data quires and operate APIs
 *
 * <p>
 * All class name should follow those rules:
 * <ul>
 *     <li>The class which implements {@link android.provider.BaseColumns} name with 'Columns' suffix</li>
 *     <li>The whole dataset operate class name with 'Repository' suffix</li>
 *     <li>Single data operate name with end of table name suffix</li>
 * </ul>
 */

interface DataMarker {
}
