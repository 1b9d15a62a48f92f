/*
 * Looks up an InitializableNetwork by network name and returns an Either holding it or an
 * AdapterLoadError, so a failed lookup is reported as a value rather than thrown.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

public interface InitializableNetworkProvider {
    Either<AdapterLoadError, InitializableNetwork> findNetwork(String networkName);
}
