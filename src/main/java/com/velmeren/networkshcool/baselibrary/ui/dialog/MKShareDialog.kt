/*
 * Shows a bottom-anchored dialog that can print, send a file, share a link to one of four app
 * buttons, or copy a URL, all for the FileEntity given through setDownloadInfo. The constructor
 * lays out the window, creates the RxPermissions helper and wires every click listener, in that
 * order. Link buttons first check that the target app is installed, then share either a class
 * invitation or a document link depending on the flag set by setClass. File send first obtains
 * storage or media permissions for the running SDK level, then permissionGranted downloads the
 * file into the app's "sources" folder if it is absent and hands it to TKShareHelper.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.FileEntity
import com.velmeren.networkshcool.baselibrary.help.TKShareHelper
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.PermissionDialogUtils
import com.velmeren.networkshcool.baselibrary.utils.SDCardUtils
import com.velmeren.networkshcool.baselibrary.utils.TKDownloadFileUtil
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.sharelibrary.model.TKShareLinkModel
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * mCtx is cast to FragmentActivity in initData and to Activity for permission dialogs, so any
 * other Context fails. themeResId defaults to the BottomDialog style.
 */
class MKShareDialog @JvmOverloads constructor(var mCtx: Context, themeResId: Int = R.style.BottomDialog) : Dialog(mCtx, themeResId) {

    /**
     * Null until setDownloadInfo is called. Share paths read it with safe calls, so without it the
     * titles and paths contain the text "null" and the URLs are null.
     */
    private var fileEntity: FileEntity? = null
    private lateinit var rxPermissions: RxPermissions
    /**
     * When true, the link buttons share class-invitation content instead of document content. It
     * is read at click time and is false by default.
     */
    private var isclass = false

    /**
     * Order matters: initListener looks up views inflated by initView, and its handlers use the
     * rxPermissions created in initData.
     */
    init {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_share)
        setCanceledOnTouchOutside(false)
        // The width is stretched to match the parent and the dialog is anchored to the bottom.
        // Assigning attributes back pushes the edited params to the window.
        window!!.run {
            val params: ViewGroup.LayoutParams = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            (params as WindowManager.LayoutParams).gravity = Gravity.BOTTOM
            attributes = params
        }
    }

    private fun initData() {
        // Throws ClassCastException during construction if mCtx is not a FragmentActivity.
        rxPermissions = RxPermissions(mCtx as FragmentActivity)
    }

    /**
     * 隐藏打印菜单
     */
    fun hidePrint() {
        findViewById<ConstraintLayout>(R.id.cl_print)?.visibility = View.GONE
    }

    /**
     * Makes the mFBIv, mTWIv and mCYIv buttons, their labels and the invite title visible. Nothing
     * in this class hides them again.
     */
    fun showFbAndTw() {
        findViewById<ImageView>(R.id.mFBIv)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.mFBTv)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTWTv)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mTWIv)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mCYIv)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.mCYTv)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.invite_title)?.visibility = View.VISIBLE
    }

    /**
     * Call this before the user taps a share button, because the handlers read the flag only when
     * clicked.
     */
    fun setClass(isclass: Boolean) {
        this.isclass = isclass
    }

    /**
     * 隐藏发送文件
     */
    fun hideSendFile() {
        findViewById<ConstraintLayout>(R.id.cl_file_send)?.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    private fun initListener() {

        // These lookups are not null-checked, so every id here must exist in dialog_share or
        // construction throws.
        findViewById<ImageView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }

        findViewById<ConstraintLayout>(R.id.cl_print).setOnClickListener {
            // Printing only happens when the host is a BrowserActivity, but the dialog is
            // dismissed in either case.
            if (mCtx is BrowserActivity) {
                (mCtx as BrowserActivity).doPrint()
            }
            dismiss()
        }

        findViewById<ConstraintLayout>(R.id.cl_file_send).setOnClickListener {
            // sdk < 33 需要存储读写权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // If the permissions are already granted, the explanation dialog is skipped and
                // the handler returns at once.
                if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    permissionGranted()
                    return@setOnClickListener
                }

                // Otherwise an explanation dialog is shown first, and the request runs from its
                // callback. RxPermissions.request emits true only when every requested permission
                // is granted.
                PermissionDialogUtils.showPermissionDialog(mCtx as Activity, mCtx.getString(R.string.tk_permission_storage_desc)) {
                    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe { granted ->
                                if (granted) {
                                    permissionGranted()
                                } else {
                                    // On denial the user gets a toast and the dialog stays open.
                                    Toast.makeText(mCtx, mCtx.getString(R.string.share_save_desc_text), Toast.LENGTH_SHORT).show()
                                }
                            }
                }
            } else {
                // sdk >= 33 需要媒体读取权限
                if (rxPermissions.isGranted(Manifest.permission.READ_MEDIA_AUDIO)
                    && rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO)
                    && rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES)
                ) {
                    permissionGranted()
                    return@setOnClickListener
                }
                PermissionDialogUtils.showPermissionDialog(mCtx as Activity, mCtx.getString(R.string.tk_permission_storage_desc)) {
                    rxPermissions.request(
                        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES
                    )
                        .subscribe { granted ->
                            if (granted) {
                                permissionGranted()
                            } else {
                                Toast.makeText(mCtx, mCtx.getString(R.string.share_save_desc_text), Toast.LENGTH_SHORT).show()
                            }
                        }
                }
            }
        }

        // The same type number goes to both the install check and the share call. The buttons map
        // to types as mWXIv 0, mDDIv 1, mTWIv 2 and mFBIv 3. If the app is missing, a toast names
        // it through share_install_desc and the dialog stays open.
        findViewById<ImageView>(R.id.mWXIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 0)) {
                val share_wx_title = mCtx.getString(R.string.share_wx_title)
                val msg = mCtx.getString(R.string.share_install_desc, share_wx_title)

                ToastUtils.showShortTop(msg)

                return@setOnClickListener
            }
            if (isclass) {
                shareClassLink(0)
            } else {
                shareDocLink(0)
            }
            dismiss()
        }

        findViewById<ImageView>(R.id.mDDIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 1)) {

                val share_dd_title = mCtx.getString(R.string.share_dd_title)
                val msg = mCtx.getString(R.string.share_install_desc, share_dd_title)
                ToastUtils.showShortTop(msg)


                return@setOnClickListener
            }
            if (isclass) {
                shareClassLink(1)
            } else {
                shareDocLink(1)
            }

            dismiss()
        }

        findViewById<ImageView>(R.id.mFBIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 3)) {

                val share_fb_title = mCtx.getString(R.string.share_fb_title)
                val msg = mCtx.getString(R.string.share_install_desc, share_fb_title)

                ToastUtils.showShortTop(msg)


                return@setOnClickListener
            }
            if (isclass) {
                shareClassLink(3)
            } else {
                shareDocLink(3)
            }

            dismiss()
        }

        findViewById<ImageView>(R.id.mTWIv).setOnClickListener {
            if (!TKShareHelper.isInstallApp(mCtx, 2)) {
                val share_tw_title = mCtx.getString(R.string.share_tw_title)
                val msg = mCtx.getString(R.string.share_install_desc, share_tw_title)
                ToastUtils.showShortTop(msg)

                return@setOnClickListener
            }
            if (isclass) {
                // For class sharing, this button opens a tweet-intent web page through shareTw
                // instead of TKShareHelper. Document sharing still uses type 2.
                shareTw()
            } else {
                shareDocLink(2)
            }
            dismiss()
        }
        // Copies the download URL as plain text without any install check. The clip text is null
        // if no entity was set.
        findViewById<ImageView>(R.id.mCYIv).setOnClickListener {
            val cmb = mCtx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, fileEntity?.downloadUrl))
            ToastUtils.showShortTop(mCtx.getString(R.string.already_copy))

            dismiss()
        }
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setDownloadInfo(entity: FileEntity): MKShareDialog {
        this.fileEntity = entity
        return this
    }

    /**
     * 分享文档云地址 web页面
     */
    private fun shareDocLink(type: Int) {
        val linkModel = TKShareLinkModel()

        val share_text = mCtx.getString(R.string.share_text)
        val share_enclosure_text = mCtx.getString(R.string.share_enclosure_text)

        // The title is built as user name + share_text + file name + share_enclosure_text.
        linkModel.title = AppPrefsUtil.getUserName() + share_text + fileEntity?.fileName + share_enclosure_text
        linkModel.desc = mCtx.getString(R.string.share_desc_text)

        // Prefers the preview URL and falls back to downloadUrl when it is null or empty. For
        // example, a previewUrl of "" shares the download URL.
        val previewUrl = fileEntity?.previewUrl
        linkModel.url =
            if (previewUrl.isNullOrEmpty()) {
                fileEntity?.downloadUrl
            } else {
                fileEntity?.previewUrl
            }
        TKShareHelper.shareLink(mCtx, type, linkModel)
    }

    /**
     * 文档文本信息
     */
    private fun shareText(type: Int) {
        val linkModel = TKShareLinkModel()
        linkModel.title = AppPrefsUtil.getUserName() + mCtx.getString(R.string.share_text) + fileEntity?.fileName + mCtx.getString(R.string.share_enclosure_text)
        linkModel.desc = mCtx.getString(R.string.share_desc_text)
        linkModel.url = fileEntity?.downloadUrl

        // Sends linkModel.toString() as plain text, so the message content depends on how
        // TKShareLinkModel formats itself.
        TKShareHelper.shareText(mCtx, type, linkModel.toString())
    }

    /**
     * 分享课堂邀请信息
     */
    private fun shareClassLink(type: Int) {
        // The invitation always links to downloadUrl, with no preview fallback.
        val linkModel = TKShareLinkModel()
        linkModel.title = mCtx.getString(R.string.invite_title)
        linkModel.desc = AppPrefsUtil.getUserName() + mCtx.getString(R.string.invite_des) + fileEntity?.fileName
        linkModel.url = fileEntity?.downloadUrl
        TKShareHelper.shareLink(mCtx, type, linkModel)
    }

    private fun shareTw() {
        var url = "https://twitter.com/intent/tweet?text="
        // The text and url query values are each percent-encoded with Uri.encode, so newlines,
        // spaces or & in names cannot break the query.
        url += Uri.encode(mCtx.getString(R.string.invite_title) + "\n" + AppPrefsUtil.getUserName() + mCtx.getString(R.string.invite_des) + fileEntity?.fileName)
        url += "&url=" + Uri.encode(fileEntity?.downloadUrl)
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        mCtx.startActivity(intent)
    }

    /**
     * 获取权限后保存分享
     */
    private fun permissionGranted() {
        val sourcesDir = SDCardUtils.getExternalFilesDir(mCtx, "sources")
        // The file name is appended to sourcesDir exactly as the entity supplies it, which is why
        // the containment check below is needed.
        val path = sourcesDir.absolutePath + File.separator + fileEntity?.fileName

        // For example, fileName "../x.pdf" resolves outside sourcesDir and is rejected. An empty
        // fileName resolves to the directory itself, which lacks the trailing separator, so it is
        // rejected too.
        if (!isInsideDir(sourcesDir, File(path))) {
            ToastUtils.showShortToastFromRes(R.string.share_fail, 3)
            dismiss()
            return
        }

        // An existing file at the path is reused without downloading it again.
        if (!File(path).exists()) {
            val downloadFileUtil = TKDownloadFileUtil.getInstance()
            downloadFileUtil.downloadFileOnly(fileEntity?.downloadUrl, path)
            // Results arrive through the listener on the same singleton. Success picks an image or
            // generic share by extension, and failure shows a toast.
            TKDownloadFileUtil.getInstance().setDownloadListener(object : TKDownloadFileUtil.DownloadListener {
                override fun onSuccess() {
                    // The suffix test is case-sensitive, so "a.PNG" goes to shareAny.
                    if (path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("jpg")
                        || path.endsWith("bmp") || path.endsWith("gif") || path.endsWith("webp")
                    ) {
                        TKShareHelper.shareImage(mCtx, path)
                    } else {
                        TKShareHelper.shareAny(mCtx, path)
                    }
                }

                override fun onFail() {
                    ToastUtils.showShortToastFromRes(R.string.share_fail, 3)
                }
            })
        } else {
            if (path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("jpg")
                || path.endsWith("bmp") || path.endsWith("gif") || path.endsWith("webp")
            ) {
                TKShareHelper.shareImage(mCtx, path)
            } else {
                TKShareHelper.shareAny(mCtx, path)
            }

        }
        // The dialog is dismissed immediately, before any download finishes. The listener still
        // shares through mCtx later.
        dismiss()
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        // canonicalPath resolves "..", "." and symbolic links. Appending the separator stops a
        // sibling such as "sources2" from passing as inside "sources".
        val basePath = dir.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath + File.separator)
    }

    companion object {
        const val TYPE_LINK = 0
        const val TYPE_IMG = 1
    }
}
