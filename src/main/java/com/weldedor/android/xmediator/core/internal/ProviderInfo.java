/*
 * Describes a provider through text fields, an int version, and boxed Boolean answers to
 * capability and flag checks.
 */
package com.weldedor.android.xmediator.core.internal;

public interface ProviderInfo {
    String getDescription();

    Boolean hasCapability(int capability);

    Boolean hasFlag(int flag);

    String getLabel();

    String getUrl();

    int getVersion();
}
