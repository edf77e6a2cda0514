/* Stand-in for kotterknife (not served): bindView for androidx Fragment, a read-only property that
 * looks the view up in the fragment's view. */
package kotterknife

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/**
 * Finds the view on every read, while kotterknife caches it.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ReadOnlyProperty { fragment, property ->
        fragment.requireView().findViewById<V>(id)
            ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
    }
