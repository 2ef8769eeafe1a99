package com.velmeren.networkshcool.baselibrary.ui.activities

/** The new-folder name from EditInputDialog: makes the folder in the cloud disk's current folder and company. */
class InputTextCallback(private val activity: CloudDiskActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        // The folder is made in mYdirId, the folder the user is in, with the screen's submitWay
        // passed as it stands.
        activity.mCloudDiskPresenter.onCreateNewFiles(name, activity.mYdirId, activity.submitWay)
    }
}
