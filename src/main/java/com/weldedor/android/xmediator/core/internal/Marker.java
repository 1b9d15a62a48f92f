/*
 * Declares an empty final class that has no fields or methods.
 */
package com.weldedor.android.xmediator.core.internal;

public final class Marker {
}
