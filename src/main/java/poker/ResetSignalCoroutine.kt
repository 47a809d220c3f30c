/*
 * After waiting 500 ms in the calling coroutine, this launches a main-thread job that resets
 * AppLogger.signal to 0.
 */
package poker

import android.util.Log
import common.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.resetSignal() {
    Log.d("Poker", "Delaying 500 ms before resetting signal")
    delay(500)
    launch(Dispatchers.Main) { AppLogger.signal = 0 }
}
