/*
 * Exposes IO, Main and Default dispatchers; the private setters leave setTestDispatcher, which
 * points all three at one dispatcher, as the only way to change them.
 */
package com.bralanor.assetdownloader.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatcherProvider
{
    var IO : CoroutineDispatcher  = Dispatchers.IO
        private set
    var Main : CoroutineDispatcher = Dispatchers.Main
        private set
    var Default : CoroutineDispatcher = Dispatchers.Default
        private set
    
    fun setTestDispatcher(testDispatcher: CoroutineDispatcher)
    {
        IO = testDispatcher
        Main = testDispatcher
        Default = testDispatcher
    }
}
