/*
 * Wraps a RootBeer instance built from the given context for root checks.
 */
package device.spoofing

import android.content.Context
import com.scottyab.rootbeer.RootBeer

class RootDetector(context: Context){

    val detector = RootBeer(context)

}
