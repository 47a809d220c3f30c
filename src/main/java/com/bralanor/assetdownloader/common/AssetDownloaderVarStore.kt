package com.bralanor.assetdownloader.common

import android.content.Context
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgeventbus.PGEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Variables global to Download Library.
 */
object AssetDownloaderVarStore
{
    /**
     * Communication Controller which holds PGEventBus instance purposed for internal download lib communication.
     */
    @Volatile
    internal var downloadCommunicationController : DownloaderCommunicationController? = null
    
    /**
     * Global coroutineScope of Download lib using supervisor job, to avoid cancellation of sibling
     * coroutines, if there is a error in one of the coroutine.
     */
    internal var coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())
    
    /**
     * Method to init downloader module all required singletons, objects & variables.
     * This method will init downloadCommunicationController once; later calls are ignored.
     */
     fun initDownloadModule(context:Context,controllerType:String,eventBus:PGEventBus)
    {
        // The first null check skips the lock once the controller exists. The second check, inside
        // the lock, stops two threads that both saw null from each building a controller.
        // @Volatile makes the write visible to the unlocked read.
        if(downloadCommunicationController == null)
            synchronized(this) {
                if (downloadCommunicationController == null)
                {
                    downloadCommunicationController =
                        DownloaderCommunicationController(context,
                        controllerType,
                        eventBus)
                }
            }
        
    }
    
    // Later launches use the new scope. Coroutines already started in the old scope are not
    // cancelled by this.
    fun setCoroutineScope(scope: CoroutineScope)
    {
        coroutineScope = scope
    }
    
}
