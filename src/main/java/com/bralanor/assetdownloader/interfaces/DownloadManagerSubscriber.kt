package com.bralanor.assetdownloader.interfaces

/**
 * Callbacks used by the download manager for file checks, cleanup, priority queueing and
 * responses. Path arguments are relative to the module's folder unless stated otherwise.
 */
interface DownloadManagerSubscriber {
    
    /**
     * checkIfFileExists :
     * method to check if the file exists.
     * <p>Checks if file exists in module's assets folder
     * @param filePath [String] File path relative to the modules folder and not the file system
     * @return Boolean If the file exists or not
     */
    fun checkIfFileExists(filePath : String): Boolean
    
    /**
     * Overload that resolves filePath inside folderPath. Both are relative to the module's folder.
     */
    fun checkIfFileExists(folderPath: String, filePath: String): Boolean
    
    /**
     * deleteFolders : Method to delete multiple folders
     * @param rootPath [String] root folder the folders belong to
     * @param foldersToDelete [List] folders to delete
     * */
    fun deleteFolders(rootPath: String, foldersToDelete: List<String>)
    
    /**
     * [deleteFolder] Method to delete file or directory
     * @param folderPath [String] path relative to the modules file path and not the file system
     */
    fun deleteFolder(folderPath: String)
    
    /**
     * [deleteFilesOverTTL] : Deletes files last updated is > ttl
     * used for temp files
     * @param ttl [Long] TTL in milli seconds
     * @param rootPath [String] file path relative to the modules
     */
    fun deleteFilesOverTTL(rootPath: String, ttl: Long)
    
    /**
     * [deleteFile] Method to delete only a file
     * filepath such that it points to a file and not a directory
     * @param filePath [String] path of the file to delete
     */
    fun deleteFile(filePath: String)
    
    /**
     * fun addDownloadToPriorityQueue
     * add priority downloads
     */
    fun addDownloadToPriorityQueue(assetFolderPath: String)
    
    
    /**
     * onResponseRecieved :
     * Called when a response is received.
     * @param causeAction : String, the action that caused the response
     */
    fun onResponseRecieved(causeAction: String)
}
