// Stand-in for Fabric, a crash-report service that is not rebuilt here: starting it does nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) {}
}
