// Stand-in for the Moloco SDK's HTTP client (com.moloco.sdk.xenoss.sdkdevkit.android.core, not
// served here). The bundled code only constructs it.
package com.moloco.sdk.xenoss.sdkdevkit.android.core

class HttpClient
