// Stand-in for the Moloco SDK's user event builder service
// (com.moloco.sdk.xenoss.sdkdevkit.android.core.services, not served here): the user interaction
// types the bundled view models are told about. The bundled code calls no member of the service.
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

interface CustomUserEventBuilderService {
    class UserInteraction {
        class Button(val buttonType: ButtonType) {
            enum class ButtonType { CLOSE, SKIP, MUTE, UNMUTE, CTA, REPLAY, AD_BADGE }
        }

        data class Position(val topLeftXDp: Float, val topLeftYDp: Float)
    }
}
