package storage

import streams.FileSink
import streams.FileSource
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Abstracts file access so callers open, copy and delete files through one interface. Open methods
 * throw FileNotFoundException; the other file operations throw IOException.
 */
interface FileStore {
  fun size(file: File): Long
  @Throws(FileNotFoundException::class)
  fun openWrite(file: File): FileSink
  @Throws(FileNotFoundException::class)
  fun openRead(file: File): FileSource
  fun exists(file: File): Boolean
  @Throws(FileNotFoundException::class)
  fun openAppend(file: File): FileSink
  @Throws(IOException::class)
  fun createDirectories(file: File)
  @Throws(IOException::class)
  fun copy(source: File, target: File)
  @Throws(IOException::class)
  fun delete(file: File)

  companion object {
    @JvmField
    val DEFAULT: FileStore = StringResolver()
  }
}
