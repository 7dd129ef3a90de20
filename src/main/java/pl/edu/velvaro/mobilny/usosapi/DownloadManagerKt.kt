/*
 * Downloads files from the USOS API through Android's DownloadManager and suspends until the
 * download is over. getAdministrativeDocument, getUpd and getUpo each build a relative path, its
 * parameter map, a title, a file name and a MIME type, then pass them to getFile. getFile builds
 * an OAuth-signed request through getDownloadManagerRequest and registers a completion receiver.
 * Only then does it enqueue the request, and it resumes with the downloaded file's URI or null.
 * The context passed in must be a FragmentActivity, or the cast in getFile throws.
 */
@file:JvmName("DownloadManagerKt")

package pl.edu.velvaro.mobilny.usosapi

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import pl.edu.uj.mobilny.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

const val MIME_TYPE_PDF = "application/pdf"
const val MIME_TYPE_XML = "application/xml"

/**
 * The returned ID is what getFile compares against in completion broadcasts.
 */
private fun enqueueRequest(context: Context, request: DownloadManager.Request): Long {
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    return downloadManager.enqueue(request)

}

suspend fun getAdministrativeDocument(context: Context, blob_id: String): Uri? {
    val relative_url = "services/blobbox/get?blob_id=" + blob_id
    // The ID goes both into the path and into params, which getDownloadManagerRequest passes to
    // the OAuth header builder.
    val params = mapOf("blob_id" to blob_id)
    val downloadTitle = context.getString(R.string.administrative_document_download_name)
    // For example, blob_id "42" is saved as USOS_document_42.pdf in the public Downloads
    // directory.
    val fileName = "USOS_document_$blob_id.pdf"
    val mimeType = MIME_TYPE_PDF

    return getFile(context, relative_url, params, downloadTitle, fileName, mimeType)
}

private fun getDownloadManagerRequest(uri: String, params: Map<String, String>): DownloadManager.Request {
    // The URL is UsosApi.baseUrl plus the relative path, while the Authorization header is
    // computed from the relative path alone together with params.
    val request = DownloadManager.Request(Uri.parse(UsosApi.baseUrl + uri))
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    request.addRequestHeader("Authorization", UsosApi.getOauthHeader(RequestType.GET, uri, params))
    request.addRequestHeader("User-Agent", UsosApi.USER_AGENT)
    return request
}

suspend fun getFile(
    context: Context,
    path: String,
    params: Map<String, String>,
    downloadTitle: String,
    filename: String,
    mimeType: String
): Uri? = suspendCoroutine {
    val request = getDownloadManagerRequest(path, params)
    // Holds -1 until enqueueRequest returns. The receiver reads it only when a broadcast arrives,
    // so it compares against the assigned ID.
    var downloadId = -1L

    request.setTitle(downloadTitle)
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
    request.setMimeType(mimeType)

    // Resumes with the downloaded file's URI once this download has completed
    (context as FragmentActivity).registerReceiver(
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE &&
                    downloadId == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)) {
                    // This download is over, whether or not it succeeded, so the receiver goes.
                    context?.unregisterReceiver(this)
                    val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                    // The URI may be null, for example when the download did not succeed, and the
                    // caller then gets null.
                    val uri = downloadManager?.getUriForDownloadedFile(downloadId)
                    it.resume(uri)
                }
            }
        },
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

    // Enqueuing comes after the receiver is registered, so the completion broadcast cannot arrive
    // before anything listens for it.
    downloadId = enqueueRequest(context, request)
}

suspend fun getUpd(context: Context, docId: String): Uri? {
    val relative_url = "services/adm_documents/get_upd?adm_document_id=" + docId
    val params = mapOf("adm_document_id" to docId)
    val downloadTitle = "UPD"
    // For example, docId "7" gives UPD_7.xml.
    val fileName = "UPD_$docId.xml"
    val mimeType = MIME_TYPE_XML

return getFile(context, relative_url, params, downloadTitle, fileName, mimeType)
}


suspend fun getUpo(context: Context, docId: String): Uri? {
    val relative_url = "services/adm_documents/get_upo?adm_document_id=" + docId
    val params = mapOf("adm_document_id" to docId)
    val downloadTitle = "UPO"
    // For example, docId "7" gives UPO_7.xml.
    val fileName = "UPO_$docId.xml"
    val mimeType = MIME_TYPE_XML

return getFile(context, relative_url, params, downloadTitle, fileName, mimeType)
}
