/*
 * A panel offering two cloud-disk actions: creating new files and uploading a file. Each action
 * hands off to a caller-supplied callback and then dismisses the panel. On pads it becomes a
 * full-height panel on the right, 280 scaled units wide. Elsewhere it is a full-width bottom
 * sheet. Upload runs only after the storage permissions for the running API level are granted. If
 * they are missing, an explanation dialog appears first, and its callback then requests them
 * through RxPermissions. The context must be a FragmentActivity, which is cast during
 * construction.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.PermissionDialogUtils
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 更新云盘文件
 */
class UpdateCloudDiskDialog(private val mCtx: Context, themeResId: Int = R.style.BottomDialog) : Dialog(mCtx, themeResId) {

    /**
     * Assigned in initData, which init runs before initListener, so it is set before any click can
     * reach it.
     */
    private lateinit var rxPermissions: RxPermissions

    /**
     * Both callbacks default to no-ops until setSelectListener replaces them.
     */
    private var onNewFiles: (() -> Unit) = {  }

    private var onUploadFile: (() -> Unit) = {}

    init {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_update_cloud_disk)
        // Touching outside does not close this panel; only the dismiss icon or a completed action
        // closes it.
        setCanceledOnTouchOutside(false)
        window!!.let {
            val params = it.attributes
            // On pads the window becomes a full-height side panel, the content fills it, llTemp is
            // hidden, and the dismiss icon moves to the left edge.
            if (Tools.isPad(mCtx)) {
                params.width = ScreenScale.getScaleValueByWidth(280)
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.RIGHT
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                findViewById<RelativeLayout>(R.id.llContent).layoutParams = layoutParams
                findViewById<LinearLayout>(R.id.llTemp).visibility = View.GONE
                val imageLayoutParams = findViewById<ImageView>(R.id.ivCloudDiskDismiss).layoutParams as RelativeLayout.LayoutParams
                // RelativeLayout rules accumulate, so the right-alignment rule has to be removed
                // for the left-alignment rule to take effect.
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                imageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                findViewById<ImageView>(R.id.ivCloudDiskDismiss).layoutParams = imageLayoutParams
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.BOTTOM
            }
            it.attributes = params
        }
    }

    private fun initData() {
        // Throws ClassCastException if the dialog was built with a context that isn't a
        // FragmentActivity.
        rxPermissions = RxPermissions(mCtx as FragmentActivity)
    }
    private fun initListener() {
        findViewById<ImageView>(R.id.ivCloudDiskUpload).setOnClickListener {
            // Below API 33 (TIRAMISU) the legacy read/write external storage permissions apply.
            // From 33 on, the three READ_MEDIA permissions replace them.
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.TIRAMISU){
                // If both permissions are already held, the upload runs right away without
                // prompting.
                if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    onUploadFile()
                    dismiss()
                } else {
                    // The rationale dialog is shown first; only its callback issues the system
                    // permission request.
                    PermissionDialogUtils.showPermissionDialog(mCtx as Activity, mCtx.getString(R.string.tk_permission_storage_desc)) {
                        rxPermissions.request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe {
                            // The request emits a single Boolean that is true only when every
                            // requested permission was granted. On denial a toast is shown and the
                            // panel stays open.
                            if (it) {
                                onUploadFile()
                                dismiss()
                            } else {
                                val toast = Toast.makeText(mCtx, mCtx.getString(R.string.share_save_desc_text), Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
                }
            }else{
                // Video, audio and image access must all be granted before the upload can run.
                if (rxPermissions.isGranted(Manifest.permission.READ_MEDIA_VIDEO) && rxPermissions.isGranted(
                        Manifest.permission.READ_MEDIA_AUDIO
                    ) && rxPermissions.isGranted(Manifest.permission.READ_MEDIA_IMAGES)) {
                    onUploadFile()
                    dismiss()
                } else {
                    PermissionDialogUtils.showPermissionDialog(mCtx as Activity, mCtx.getString(R.string.tk_permission_storage_desc)) {
                        rxPermissions.request(
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        ).subscribe {
                            if (it) {
                                onUploadFile()
                                dismiss()
                            } else {
                                val toast = Toast.makeText(mCtx, mCtx.getString(R.string.share_save_desc_text), Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
                }
            }

        }

        // Creating new files needs no permission check.
        findViewById<ImageView>(R.id.ivCloudDiskNewFiles).setOnClickListener {
            onNewFiles()
            dismiss()
        }

        findViewById<ImageView>(R.id.ivCloudDiskDismiss).setOnClickListener {
            dismiss()
        }

    }

    fun setSelectListener(onNewFiles:(() -> Unit), onUploadFile:(() -> Unit)){
        this.onNewFiles=onNewFiles
        this.onUploadFile=onUploadFile
    }
}
