/*
 * Converts internal instance information into the public InstanceInformation by copying its id,
 * name, classname and ecpm.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceInformation

internal fun InternalInstanceInformation.toInstanceInformation(): InstanceInformation =
    InstanceInformation(
        id = this.id,
        name = this.name,
        classname = this.classname,
        ecpm = this.ecpm,
    )
