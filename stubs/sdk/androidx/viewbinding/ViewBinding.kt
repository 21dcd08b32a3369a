// Stand-in for androidx.viewbinding:viewbinding, which no registry serves here: the one member the
// hand-written bindings and the viewBinding delegate use.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
