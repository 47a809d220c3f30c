package com.bralanor.assetdownloader.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * File Utilities class
 * FileDescription  Contains file operations
 */
class FileUtils constructor(val context : Context) {
    
    companion object{
        const val TAG = "FileUtils"
    }
    /**
     * Read from the context on each access. All relative paths here resolve under the app's
     * internal files directory.
     */
    private val baseFileDirectory: File
        get() = context.filesDir
    
    
    /**
     * [deleteEmptyFolder] Method to delete empty directories
     * @param folderPath [String] path relative to the modules folder and not the file system
     */
    private fun deleteEmptyFolder(folderPath: String)
    {
      // Locks on this instance, as the TTL and bulk delete do, so tree walks and deletes on one
      // FileUtils don't interleave.
      synchronized(this)
      {
    
      try
      {
          val file =
              File(baseFileDirectory,folderPath)
          if (file.exists())
          {
              // walk() is top-down, so a parent is visited before its children. File.delete fails
              // on a non-empty directory, so a parent emptied during this same pass stays in
              // place.
              val fileTreeWalk = file.walk()
              val directoryIterator = fileTreeWalk.iterator()
              while (directoryIterator.hasNext())
              {
                  val nextFile = directoryIterator.next()
                  if (nextFile.isDirectory)  //delete only empty directories
                  {
                  if (safeDelete(nextFile))
                      Log.d(TAG, "Deleted directory " + nextFile.path + " successfully")
                  }
              }
          }
      }
      catch (e : Exception)
      {
          e.printStackTrace()
      }
      }
    }
    
    /**
     * Returns false instead of throwing when the delete fails or is denied.
     */
    private fun safeDelete(file: File): Boolean {
        var result = false
        try {
            result = file.delete()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return result
    }
    
    
    /**
     * [checkIfFileExists] Method to check for the existence of a file.
     *
     * @param filePath [String] path relative to the modules folder and not the file system
     */
    fun checkIfFileExists(filePath : String) : Boolean{
       return File(baseFileDirectory,filePath).exists()
    }
    
    /**
     * [deleteFile] Method to delete only a file filepath such that it points to a file and not a directory
     *
     * @param filePath [String] path of the file, used as given
     */
    fun deleteFile(filePath: String)
    {
        val file = File(filePath)
        if (file.exists())
        {
            safeDelete(file)
        }
    }
    
    /**
     * [deleteFilesOverTTL] Deletes files last updated is > ttl, used for temp files
     *
     * @param ttl [Long] TTL in milli seconds
     * @param rootPath [String] path relative to the modules folder and not the file system
     */
     fun deleteFilesOverTTL(rootPath: String, ttl: Long)
     {
        
         synchronized(this)
         {
         try
         {
             val file =
                 File(baseFileDirectory,rootPath)
             if (file.exists())
             {
                 val fileTreeWalk = file.walk()
                 val directoryIterator = fileTreeWalk.iterator()
                 while (directoryIterator.hasNext())
                 {
                     val nextFile = directoryIterator.next()
                     // A directory is only removed if it is already empty. Files deleted below it
                     // later in this top-down pass leave it for a later call.
                     if (nextFile.isDirectory)
                     {
                         safeDelete(nextFile)
                     }
                     else
                     {
                         val lastModifiedTimestamp = nextFile.lastModified()
                         val nowTimeInMillis = System.currentTimeMillis()
                         Log.d(TAG, nextFile.path + ": Current time:" + nowTimeInMillis + " created at: " + lastModifiedTimestamp)
                         // lastModified is 0 when the time is unknown, so such files never expire.
                         // Example: ttl 3600000 and a file modified 5400000 ms ago gives 5400000 >
                         // 3600000, so it is deleted.
                         if (lastModifiedTimestamp != 0L && nowTimeInMillis - lastModifiedTimestamp > ttl)
                         {
                             Log.d(TAG, "TTL exceeded, deleting: " + nextFile.path)
                             safeDelete(nextFile)
                         }
                     }
                 }
             }
         }
         catch (e : Exception)
         {
             e.printStackTrace()
         }
         }
    }
    
    /**
      * [deleteFolder] Method to delete file or directory
      *
      * @param folderPath [String] path relative to the modules folder and not the file system
      */
    fun deleteFolder(folderPath: String)
    {
        try
        {
            val folder = File(baseFileDirectory,folderPath)
        // Deletes children before the folder and carries on past failures. Its boolean result is
        // not checked.
        folder.deleteRecursively()
        }
        catch (e : Exception)
        {
            e.printStackTrace()
        }
    }
    
    /**
     * [deleteFolders] Method to delete multiple folders
     *
     * @param paths [List] List of folder paths
     */
    fun deleteFolders(rootPath: String,paths: List<String>)
    {
       // The lock covers the whole loop and the final sweep. The sweep's own synchronized(this)
       // re-enters the same monitor, which the JVM allows.
       synchronized(this)
       {
           // Each path is resolved against the files directory, not against rootPath.
           for (path in paths)
           {
               Log.d(TAG,"Deleting folder $path")
               deleteFolder(path)
           }
           //removing empty folders
           deleteEmptyFolder(rootPath)
       }
    }
    
    /**
     * [checkIfFileExists] Method to check for the existence of a file inside specified folder
     *
     * @param folderPath [String] path relative to the modules folder and not the file system
     * @param filePath String file path relative to the folder
     */
    fun checkIfFileExists(folderPath: String, filePath: String): Boolean
    {
        val folder = File(baseFileDirectory,folderPath)
        // For example, "a" and "b/c.png" check filesDir/a/b/c.png.
        return File(folder, filePath).exists()
    }

}
