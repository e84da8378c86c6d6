/*
 * Shows a share dialog for a recorded video and sends the chosen channel to one of two delivery
 * paths: saving the file into the device's shared video collection, or launching an ACTION_SEND
 * intent at one specific app. Most share methods follow the same steps. They check that the file
 * exists, try an explicit component with a FileProvider URI, and on any exception retry with an
 * intent limited to the app's package. Each outcome is reported through ApmReporter.endEvent, a
 * toast and a (success, message) callback. The dialog's click handler starts the APM event that
 * these paths end, and reportShareResult posts one stat per outcome. Channel 16 instead shares a
 * MediaStore URI, reusing a row found by queryExistingVideoUri or inserting a copy first, and the
 * object keeps the current dialog and the last locally saved path as shared state.
 */
package com.evnofen.aimusic.features.share

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.tracking.StatPoster
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.utils.OpenAlbumHelper
import com.evnofen.aimusic.utils.dismissSafely
import logging.Logger
import java.io.File
import java.io.FileInputStream

/**
 * 视频分享
 */
object ShareHelper {
    private const val TAG = "ShareHelper"
    /**
     * Holds the most recent dialog so the save branch can dismiss it once permission is granted;
     * each showVideoShareDialog call replaces it.
     */
    private var dialog: ShareDialog? = null

    /**
     * Builds a new list on every call, so showVideoShareDialog can append the save entry without
     * changing later results. The numeric ids must match the branches of the when in
     * showVideoShareDialog, or a click starts an event that no branch handles.
     */
    fun getShareChannels(): MutableList<ShareChannel> {
        val channels = mutableListOf<ShareChannel>()
        channels.add(ShareChannel(2, "微信好友", "wx", R.mipmap.icon_share_wechat))
        channels.add(ShareChannel(3, "QQ好友", "qq", R.mipmap.icon_share_qq))
        channels.add(ShareChannel(15, "抖音", "dy", R.mipmap.icon_share_douyin))
        channels.add(ShareChannel(16, "快手", "ks", R.mipmap.icon_share_kuaishou))
        channels.add(ShareChannel(18, "小红书", "xhs", R.mipmap.icon_share_xiaohongshu))
        channels.add(ShareChannel(9, "微博", "wb", R.mipmap.icon_share_weibo))
        return channels
    }

    // 查询已存在的视频
    private fun queryExistingVideoUri(context: Context, videoFile: File): Uri? {
        // Looks for a MediaStore video row with the file's display name and exact byte size. It
        // returns the first match as a content URI, or null when nothing matches, when the query
        // returns no cursor, or when any exception is thrown (the exception is logged).
        try {
            val resolver: ContentResolver = context.contentResolver
            val projection = mutableListOf(
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE
            )

            // RELATIVE_PATH only exists from Android 10 (Q), so older versions must not ask for
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                projection.add(MediaStore.Video.Media.RELATIVE_PATH)
            }

            val selection: String
            val selectionArgs: Array<String>

            //用MeloD 路径作为约束
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The LIKE pattern matches any relative path that contains the app's folder
                // segment, such as the Movies subfolder written by the inserts below. On Q and
                // later, a file with the same name and size elsewhere is therefore not treated as
                // already saved.
                selection =
                    "${MediaStore.Video.Media.DISPLAY_NAME}=? AND ${MediaStore.Video.Media.SIZE}=? AND ${MediaStore.Video.Media.RELATIVE_PATH} LIKE ?"
                selectionArgs =
                    arrayOf(videoFile.name, videoFile.length().toString(), "%/MeloD%")
            } else {
                // Below Q only name and size are compared, so a matching file in any folder counts
                // as already saved.
                selection = "${MediaStore.Video.Media.DISPLAY_NAME}=? AND ${MediaStore.Video.Media.SIZE}=?"
                selectionArgs = arrayOf(videoFile.name, videoFile.length().toString())
            }

            val queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            return resolver.query(
                queryUri, projection.toTypedArray(), selection, selectionArgs, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                    // Appends the row id to the collection URI, giving a per-video content URI
                    // that can be opened or shared directly.
                    ContentUris.withAppendedId(queryUri, id)
                } else null
            }
        } catch (e: Exception) {
            Logger.e(TAG, "queryExistingVideoUri", e)

            return null
        }
    }

    /**
     * Copies the file into the shared video collection unless queryExistingVideoUri already finds
     * it, in which case it reports success without copying. Every branch shows a toast and calls
     * back. All branches except the missing-file one also end the videoShareEvent started by the
     * dialog click.
     */
    fun saveVideoToLocal(context: Context, filePath: String, callBack: (success: Boolean, result: String) -> Unit) {
        try {
            //1. 校验文件是否存在
            //2.从MediaStore进行查询是否已经保存，如果已经保存则直接提示
            //3.不存在则通过MediaStore保存
            val videoFile = File(filePath)
            if (!videoFile.exists()) {
                ToastHelper.showShort("视频文件不存在")
                callBack.invoke(false, "视频文件不存在")
                return
            }
            val videoUri = queryExistingVideoUri(context, videoFile)
            if (videoUri != null) {
                ToastHelper.showShort("视频已保存到相册")
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } else {
                // Without RELATIVE_PATH (below Q) the platform chooses the folder. The
                // name-and-size query then still finds the row on the next save.
                val values = ContentValues().apply {
                    put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
                    put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(
                            MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/MeloD"
                        )
                    }
                }
                // insert may return null when the provider refuses the row; that case is handled
                // in the else branch below.
                val newVideoUri =
                    context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                if (newVideoUri != null) {
                    try {
                        // The copy runs synchronously on the caller's thread. The callback fires
                        // only after the whole file has been written.
                        val fis = FileInputStream(videoFile)
                        fis.use { inputStream ->
                            context.contentResolver.openOutputStream(newVideoUri)!!
                                .use { outputStream ->
                                    inputStream.copyTo(outputStream)
                                }
                        }
                        ToastHelper.showShort("视频已保存到相册")
                        ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                        callBack.invoke(true, "")
                    } catch (e: Throwable) {
                        // Removes the row created by insert so no incomplete entry stays in the
                        // collection. runCatching keeps a failing delete from replacing the
                        // original error.
                        runCatching { context.contentResolver.delete(newVideoUri, null, null) }
                        ApmReporter.endEvent(
                            ApmEventNames.videoShareEvent, false, "保存失败 ${e.message}"
                        )
                        ToastHelper.showShort("保存失败: ${e.message}")
                        callBack.invoke(false, "保存失败 :${e.message}")
                    }
                } else {
                    ApmReporter.endEvent(
                        ApmEventNames.videoShareEvent, false, "保存失败 videoUri is null"
                    )
                    ToastHelper.showShort("保存失败")
                    callBack.invoke(false, "保存失败")
                }
            }
        } catch (e: Exception) {
            // Catches failures outside the copy block, such as insert throwing, and reports them
            // the same way as a failed copy.
            Logger.e(TAG, "saveVideoToLocal", e)
            ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, "保存失败 ${e.message}")
            ToastHelper.showShort("保存失败: ${e.message}")
            callBack.invoke(false, "保存失败 :${e.message}")
        }
    }


    /**
     * Set when the save channel runs with permission granted and only read to pick the save
     * entry's label. Because the holder is a singleton object, the value lasts for the whole
     * process.
     */
    private var lastSavedPath: String = "" //本次生命周期保存的地址
    /**
     * Copies the caller's params so the caller's map is not changed, then adds the channel's des,
     * a code and the message. For example, a successful share posts code "0" with an empty result,
     * and a missing permission posts code "-1" with the permission message.
     */
    private fun reportShareResult(channel: ShareChannel, param: Map<String, String>, result: Boolean, msg: String) {
        val paramsMap = mutableMapOf<String, String>();
        paramsMap.putAll(param)
        paramsMap["share_ch"] = channel.des //分享渠道id
        paramsMap["code"] = if (result) "0" else "-1"
        paramsMap["result"] = msg
        StatPoster.postWithSpm("ih_video_share_result", "19999", "", paramsMap)
    }

    /**
     * 弹出保存或分享视频的弹窗
     */
    fun showVideoShareDialog(
        context: Context, channels: MutableList<ShareChannel> = getShareChannels(),
        filePath: String, songName: String = "", param: Map<String, String>, onClick: ((ShareChannel) -> Unit)
    ) {
        // Appends the id 4 save entry to the passed list, using the "save again" label when this
        // path was saved before. The list itself is changed, so a caller that reuses its own list
        // sees it grow on every call.
        if (filePath != lastSavedPath) {
            channels.add(ShareChannel(4, "本地保存", "local", R.mipmap.icon_share_save))
        } else {
            channels.add(ShareChannel(4, "再次保存", "local", R.mipmap.icon_share_save))
        }
        // Every click first starts videoShareEvent tagged with the channel id; the branch below is
        // expected to end it with success or failure.
        dialog = ShareDialog(context, channels, { channel: ShareChannel ->
            ApmReporter.startEventWithParams(
                ApmEventNames.videoShareEvent, mutableMapOf<String, String>().apply { put("channel", "${channel.id}") }
            )
            when (channel.id) {
                2 -> shareVideoToWeChatFriend(filePath, "帮我听听我刚弹的《${songName}》，感觉怎么样？") { success, msg ->
                    reportShareResult(channel, param, success, msg)
                }

                3 -> shareVideoToQQFriend(filePath, "帮我听听我刚弹的《${songName}》，感觉怎么样？") { success, msg ->
                    reportShareResult(channel, param, success, msg)
                }

                // Permission is requested against the currently resumed activity. The result
                // lambda runs later, so onClick below can fire before the save happens.
                4 -> OpenAlbumHelper.requestWritePermission(AppManager.getResumedActivity()) { _, allGranted ->
                    if (allGranted) {
                        saveVideoToLocal(context, filePath) { success, msg ->
                            reportShareResult(channel, param, success, msg)
                        }
                        // saveVideoToLocal is synchronous, so by this point the copy and its
                        // callback have finished. The path is then recorded and the dialog is
                        // dismissed.
                        lastSavedPath = filePath //标记本次生命周期内本地保存过了
                        dialog?.let { dismissSafely(it) }
                    } else {
                        ToastHelper.showShort("保存失败,请查检查存储空间或权限")
                        ApmReporter.endEvent(
                            ApmEventNames.videoShareEvent, false, "没有权限"
                        )
                        reportShareResult(channel, param, false, "没有权限")
                    }
                }

                // Channels 9 and 15 share a fixed caption that leaves out the song name.
                9 -> shareVideoToXWeiBoFriend(
                    filePath, "学会弹这首歌其实很简单！重点都在谱上了！ #智能吉他 #EvnoFen #Melo-D"
                ) { success, msg ->
                    reportShareResult(channel, param, success, msg)
                }
                15 -> shareVideoToDYFriend(
                    filePath, "学会弹这首歌其实很简单！重点都在谱上了！ #智能吉他 #EvnoFen #Melo-D"
                ) { success, msg ->
                    reportShareResult(channel, param, success, msg)
                }

                // Write permission is needed here because this channel may insert a copy into
                // MediaStore before launching the target.
                16 -> OpenAlbumHelper.requestWritePermission(AppManager.getResumedActivity()) { _, allGranted ->
                    if (allGranted) {
                        shareVideoToKSFriend(filePath, "老铁们，给这段《${songName}》双击一波666呗！🎸") { success, msg ->
                            reportShareResult(channel, param, success, msg)
                        }
                    } else {
                        ToastHelper.showShort("保存失败,请查检查存储空间或权限")
                        reportShareResult(channel, param, false, "没有权限")
                        ApmReporter.endEvent(
                            ApmEventNames.videoShareEvent, false, "没有权限"
                        )
                    }
                }
                18 -> shareVideoToXHSFriend(
                    filePath, "智能吉他 | 《${songName}》——推荐给所有想弹唱或演奏吉他的姐妹！"
                ) { success, msg ->
                    reportShareResult(channel, param, success, msg)
                }


            }
            // Runs for every channel right after its branch has been dispatched, including ids
            // with no branch. For permission-gated branches it runs before the grant result
            // arrives.
            onClick.invoke(channel)
        }, "保存或分享视频")
        // A failure to show the dialog is only logged; the dialog field still keeps the instance.
        try {
            dialog?.show()
        } catch (e: Exception) {
            Logger.e(TAG, "showVideoShareDialog", e)

        }
    }

    /**
     * Success only means startActivity returned without throwing, not that the user finished
     * sharing. The explicit component is tried first. Any exception then falls back to
     * shareToPackage, and only a second failure is reported as an error.
     */
    private fun shareVideoToWeChatFriend(filePath: String, shareTitle: String, callBack: (Boolean, String) -> Unit) {
        val videoFile = File(filePath)
        if (!videoFile.exists()) {
            ToastHelper.showShort("视频文件不存在")
            callBack.invoke(false, "视频文件不存在")
            return
        }
        try {
            // Starting an explicit component throws ActivityNotFoundException when the app or that
            // activity is missing, which sends control to the fallback.
            shareViaFileProvider(filePath,ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),shareTitle)
            ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
            callBack.invoke(true, "")
        } catch (e: Exception) {
            Logger.e(TAG, "shareVideoToWeChatFriend", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, e.message)
            try {
                // The fallback names only the package, so the system picks a matching ACTION_SEND
                // activity inside that app.
                shareToPackage(
                    filePath, "com.tencent.mm", shareTitle
                )
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } catch (ex: Exception) {
                var errMsg = "分享失败: ${ex.message}"
                ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, errMsg)
                // Only a missing activity is turned into an install hint; other errors keep the
                // exception text. The hint is not sent to reportExceptionSimple, which has already
                // received the generic message.
                if (ex is ActivityNotFoundException) {
                    errMsg = "分享失败:请先安装微信APP"
                }
                callBack.invoke(false, errMsg)
                ToastHelper.showShort(errMsg)
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, errMsg)
                Logger.e(TAG, "shareVideoToWeChatFriend", e)
            }
        }
    }

    /**
     * QQ
     */
    private fun shareVideoToQQFriend(
        filePath: String, shareTitle: String, callBack: (Boolean, String) -> Unit
    ) {
        // Follows the same steps as shareVideoToWeChatFriend, with its own component, package and
        // install hint.
        if (!File(filePath).exists()) {
            ToastHelper.showShort("视频文件不存在")
            callBack.invoke(false, "视频文件不存在")
            return
        }
        try {
            shareViaFileProvider(filePath,ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"),shareTitle)
            ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
            callBack.invoke(true, "")
        } catch (e: Exception) {
            Logger.e(TAG, "shareVideoToQQFriend", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, e.message)
            try {
                shareToPackage(
                    filePath, "com.tencent.mobileqq", shareTitle
                )
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } catch (ex: Exception) {
                var errMsg = "分享失败: ${ex.message}"
                ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, errMsg)

                if (ex is ActivityNotFoundException) {
                    errMsg = "分享失败:请先安装QQ APP"
                }
                callBack.invoke(false, errMsg)
                ToastHelper.showShort(errMsg)
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, errMsg)
                Logger.e(TAG, "shareVideoToQQFriend", e)
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent limited to one package. The authority "<own
     * package>.fileprovider" must match a provider declared by the app, and the file must lie
     * under its configured paths, or getUriForFile throws. That exception reaches the caller's
     * catch.
     */
    private fun shareToPackage(
        videoPath: String, sharePackageName: String, shareTitle: String
    ) {
        val videoFile = File(videoPath)
        // The resumed activity is used both to build the URI and to start the intent, so no
        // new-task flag is needed.
        val activity=AppManager.getResumedActivity()
        val videoUri = FileProvider.getUriForFile(
            activity, "${activity.packageName}.fileprovider", videoFile
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            `package` = sharePackageName
            type = "video/mp4"
            putExtra(Intent.EXTRA_STREAM, videoUri)
            putExtra(Intent.EXTRA_TEXT, shareTitle)
            // Grants the receiving app temporary read access to the content URI; without it, the
            // target could not open the video.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(intent)
    }

    /**
     * Same as shareToPackage but targets an explicit component and also sets EXTRA_SUBJECT. It
     * returns silently when the file is missing, which callers rule out beforehand. It throws when
     * the component cannot be started.
     */
    private fun shareViaFileProvider(
        videoPath: String, componentName: ComponentName, shareTitle: String
    ) {
        val videoFile = File(videoPath)
        if (!videoFile.exists()) {
            return
        }
        val activity = AppManager.getResumedActivity()
        val videoUri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            videoFile
        )

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            this.component = componentName
            type = "video/mp4"
            putExtra(Intent.EXTRA_STREAM, videoUri)
            putExtra(Intent.EXTRA_TEXT, shareTitle)
            putExtra(Intent.EXTRA_SUBJECT, shareTitle)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(shareIntent)
    }

    /**
     * Same steps as the other FileProvider-based channels, with its own component, package and
     * install hint.
     */
    private fun shareVideoToXWeiBoFriend(
        filePath: String, shareTitle: String, callBack: (Boolean, String) -> Unit
    ) {
        if (!File(filePath).exists()) {
            ToastHelper.showShort("视频文件不存在")
            callBack.invoke(false, "视频文件不存在")
            return
        }
        try {


            shareViaFileProvider(filePath,ComponentName(
                "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"
            ),shareTitle)
            ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
            callBack.invoke(true, "")
        } catch (e: Exception) {
            Logger.e(TAG, "shareVideoToXWeiBoFriend", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, e.message)

            try {
                shareToPackage(
                    filePath, "com.sina.weibo", shareTitle
                )
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } catch (ex: Exception) {
                var errMsg = "分享失败: ${ex.message}"
                ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, errMsg)
                if (ex is ActivityNotFoundException) {
                    errMsg = "分享失败:请先安装微博APP"
                }
                callBack.invoke(false, errMsg)

                ToastHelper.showShort(errMsg)
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, errMsg)
                Logger.e(TAG, "shareVideoToXWeiBoFriend", e)
            }
        }
    }

    /**
     * Same steps as the other FileProvider-based channels, with its own component, package and
     * install hint.
     */
    private fun shareVideoToXHSFriend(
        filePath: String, shareTitle: String, callBack: (Boolean, String) -> Unit
    ) {
        if (!File(filePath).exists()) {
            ToastHelper.showShort("视频文件不存在")
            callBack.invoke(false, "视频文件不存在")
            return
        }
        try {

            shareViaFileProvider(filePath,ComponentName(
                "com.xingin.xhs", "com.xingin.xhs.routers.RouterPageActivity"
             ),shareTitle)
            ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
            callBack.invoke(true, "")
        } catch (e: Exception) {
            Logger.e(TAG, "shareVideoToXHSFriend", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, e.message)
            try {
                shareToPackage(
                    filePath, "com.xingin.xhs", shareTitle
                )
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } catch (ex: Exception) {
                var errMsg = "分享失败: ${ex.message}"
                ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, errMsg)
                if (ex is ActivityNotFoundException) {
                    errMsg = "分享失败:请先安装小红书APP"
                }
                callBack.invoke(false, errMsg)

                ToastHelper.showShort(errMsg)
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, errMsg)
                Logger.e(TAG, "shareVideoToXHSFriend", e)
            }
        }
    }

    /**
     * 快手
     */
    private fun shareVideoToKSFriend(
        filePath: String, shareTitle: String, callBack: (Boolean, String) -> Unit
    ) {
        // Unlike the other channels, this path shares a MediaStore content URI instead of a
        // FileProvider URI. It reuses a row found by name and size or inserts a copy first, so the
        // video also ends up in the user's video collection.
        val videoFile = File(filePath)
        if (!videoFile.exists()) {
            ToastHelper.showShort("视频文件不存在")
            callBack.invoke(false, "视频文件不存在")
            return
        }

        try {
            val context = AppManager.getContext()

            // 优先查找 MediaStore 是否已有该视频
            val existingUri = queryExistingVideoUri(context, videoFile)
            if (existingUri != null) {
                // A matching row already exists, so nothing is copied and success is reported once
                // startActivity returns.
                startShareIntent(
                    existingUri, ComponentName(
                        "com.smile.gifmaker",
                        "com.yxcorp.gifshow.activity.UriRouterActivity.alias"
                    ),shareTitle
                )

                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
                return
            }

            // 如果 MediaStore 中没有，则保存一份副本
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/MeloD")
                }
            }

            val resolver: ContentResolver = AppManager.getContext().contentResolver
            val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            if (videoUri != null) {
                // Separates a failed copy, whose row is deleted, from a failed launch after a
                // complete copy, whose saved video is kept.
                var copied = false
                try {
                    val fis = FileInputStream(videoFile)
                    fis.use { inputStream ->
                        resolver.openOutputStream(videoUri)!!.use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    copied = true

                    // The toast is shown before launching, because the copy has already succeeded
                    // even if the launch then fails.
                    ToastHelper.showShort("视频已保存到相册，正在为您跳转…")


                    startShareIntent(
                        videoUri, ComponentName(
                            "com.smile.gifmaker",
                            "com.yxcorp.gifshow.activity.UriRouterActivity.alias"
                        ),shareTitle
                    )

                    ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                    callBack.invoke(true, "")
                } catch (e: Throwable) {

                    // Any failure after insert is caught here, including a failed copy or a
                    // missing activity. A failed copy's row is deleted.
                    if (!copied) runCatching { resolver.delete(videoUri, null, null) }
                    // Only a missing activity gets the install hint; any other failure gets the
                    // plain share-failed text. The exception message goes only to the APM event.
                    val msg = if (e is ActivityNotFoundException) {
                        "分享失败:请先安装快手APP"
                    } else {
                        "分享失败"
                    }
                    ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, "$msg ${e.message}")
                    ToastHelper.showShort(msg)
                    callBack.invoke(false, "保存失败")
                }
            } else {
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, "保存失败 videoUri is null")
                ToastHelper.showShort("保存失败")
                callBack.invoke(false, "保存失败")
            }

        } catch (e: Exception) {
            // Reached by exceptions outside the inner block, such as query or insert throwing, or
            // startShareIntent failing on an existing row. It retries with a FileProvider URI
            // through shareToPackage.
            Logger.e(TAG, "shareVideoToKSFriend", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, e.message)
            try {
                shareToPackage(
                    filePath, "com.smile.gifmaker", shareTitle
                )
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } catch (ex: Exception) {
                var errMsg = "分享失败: ${ex.message}"
                ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, errMsg)

                if (ex is ActivityNotFoundException) {
                    errMsg = "分享失败:请先安装快手APP"
                }
                callBack.invoke(false, errMsg)
                ToastHelper.showShort(errMsg)
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, errMsg)
                Logger.e(TAG, "shareVideoToKSFriend", e)
            }
        }
    }

    /**
     * Like shareViaFileProvider but takes a ready-made URI, here a MediaStore one. The read grant
     * lets the target open it.
     */
    private fun startShareIntent(uri: Uri, componentName: ComponentName,shareTitle: String) {
        val activity=AppManager.getResumedActivity()
        val intent = Intent(Intent.ACTION_SEND).apply {
           component=componentName
            type = "video/mp4"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, shareTitle)
            putExtra(Intent.EXTRA_SUBJECT, shareTitle)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(intent)
    }

    /**
     * 抖音
     */
    private fun shareVideoToDYFriend(
        filePath: String, shareTitle: String, callBack: (Boolean, String) -> Unit
    ) {
        // Same steps as the other FileProvider-based channels, with its own component, package and
        // install hint.
        if (!File(filePath).exists()) {
            ToastHelper.showShort("视频文件不存在")
            callBack.invoke(false, "视频文件不存在")
            return
        }

        try {
           // The explicit component is tried first; any exception falls back to the package-only
           // intent below.
           shareViaFileProvider(filePath,ComponentName(
                "com.ss.android.ugc.aweme",
                "com.ss.android.ugc.aweme.share.OpenPlatformShareRealActivity"
            ),shareTitle)
            ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
            callBack.invoke(true, "")
        } catch (e: Exception) {
            Logger.e(TAG, "shareVideoToDYFriend", e)
            ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, e.message)
            try {
                shareToPackage(
                    filePath, "com.ss.android.ugc.aweme", shareTitle
                )
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, true, "")
                callBack.invoke(true, "")
            } catch (ex: Exception) {
                var errMsg = "分享失败: ${ex.message}"
                ApmReporter.reportExceptionSimple(ApmEventNames.videoShareError, errMsg)
                if (ex is ActivityNotFoundException) {
                    // Only a missing activity is turned into an install hint; other failures show
                    // the exception text.
                    errMsg = "分享失败:请先安装抖音APP"
                }
                callBack.invoke(false, errMsg)
                ToastHelper.showShort(errMsg)
                ApmReporter.endEvent(ApmEventNames.videoShareEvent, false, errMsg)
                Logger.e(TAG, "shareVideoToDYFriend", e)
            }
        }
    }


}
