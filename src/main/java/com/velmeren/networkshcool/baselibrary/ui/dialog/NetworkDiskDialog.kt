/*
 * A bottom dialog that lists one folder at a time, from either the user's disk or the company's,
 * through CloudDiskPresenter, and gets the results back as CloudDistView. setTeaDiskType has to
 * come before setInitDatas, since the my-disk tab depends on isTeacher. setInitDatas then stores
 * the ticks and switches and opens the first visible tab. Folder navigation lives in dirs and
 * ticked files in selected; the click handlers, load and onSuccessCloudDiskList all share both.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.NetworkDisk
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity
import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter
import com.velmeren.networkshcool.baselibrary.views.CloudDistView

/**
 * Picks files from the user's own cloud disk and the company's disk (each tab shown only when its
 * switch is on). Folders open on a tap, "Up" goes back; ticked files are kept across folders and
 * tabs and handed to the listener on confirm.
 */
class NetworkDiskDialog(private val activity: Activity) : Dialog(activity, R.style.BottomDialog), CloudDistView {

    interface NetworkDiskDialogListener {
        fun onNetworkDiskConfirmCallback(networkDiskBeanList: List<NetworkDiskEntity.DataBean>, teacherSwitch: Int,
                                         teacherPrivilege: Int, companySwitch: Int, companyPrivilege: Int)
    }

    private val presenter = CloudDiskPresenter(activity, this)
    private var listener: NetworkDiskDialogListener? = null
    /**
     * Ticked files keyed by id, so a file is kept once however often it is ticked. The map keeps
     * the order of ticking when it is handed over.
     */
    private val selected = LinkedHashMap<String, NetworkDiskEntity.DataBean>()
    /**
     * Folder ids from the root (0) down to the folder shown; load always asks for the last one.
     */
    private val dirs = ArrayList<Int>()
    private var isTeacher = false
    private var companyId = 0
    private var myDisk = true
    /**
     * Holds teacherSwitch, teacherPrivilege, companySwitch and companyPrivilege, in that order,
     * handed back unchanged on confirm.
     */
    private var switches = IntArray(4)

    init {
        setContentView(R.layout.dialog_network_disk)
        window!!.apply {
            val attr = attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.BOTTOM
            attributes = attr
        }
        findViewById<TextView>(R.id.tv_disk_my).setOnClickListener { open(true) }
        findViewById<TextView>(R.id.tv_disk_company).setOnClickListener { open(false) }
        findViewById<TextView>(R.id.tv_disk_up).setOnClickListener {
            // The root is never popped, so Up at the top does nothing.
            if (dirs.size > 1) {
                dirs.removeAt(dirs.size - 1)
                load()
            }
        }
        findViewById<TextView>(R.id.tv_disk_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_disk_confirm).setOnClickListener {
            // The listener gets a copy of the ticked files, in ticking order.
            listener?.onNetworkDiskConfirmCallback(ArrayList(selected.values), switches[0], switches[1], switches[2], switches[3])
            dismiss()
        }
    }

    fun setTeaDiskType(isTeacher: Boolean, title: String?) {
        this.isTeacher = isTeacher
        findViewById<TextView>(R.id.tv_disk_title).text = title
    }

    fun setInitDatas(companyId: String?, selectedList: List<NetworkDiskEntity.DataBean>, teacherSwitch: Int, teacherPrivilege: Int,
                     companySwitch: Int, companyPrivilege: Int, disk: NetworkDisk?) {
        // A null or non-numeric id becomes 0.
        this.companyId = companyId?.toIntOrNull() ?: 0
        switches = intArrayOf(teacherSwitch, teacherPrivilege, companySwitch, companyPrivilege)
        selected.clear()
        selectedList.forEach { selected[it.id] = it }
        // My-disk needs both the teacher flag and a teacher_switch of 1. A null disk hides both
        // tabs, and with no tab shown nothing is loaded. My-disk is opened first whenever it is
        // shown.
        val mine = isTeacher && disk?.teacher_switch == 1
        val company = disk?.company_switch == 1
        findViewById<TextView>(R.id.tv_disk_my).visibility = if (mine) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_disk_company).visibility = if (company) View.VISIBLE else View.GONE
        if (mine || company) open(mine)
    }

    fun setNetworkDiskDialogListener(listener: NetworkDiskDialogListener) {
        this.listener = listener
    }

    private fun open(mine: Boolean) {
        myDisk = mine
        findViewById<TextView>(R.id.tv_disk_my).isSelected = mine
        findViewById<TextView>(R.id.tv_disk_company).isSelected = !mine
        // Switching tabs starts again at the root, while the ticks stay.
        dirs.clear()
        dirs.add(0)
        load()
    }

    private fun load() {
        // Only the first page, of up to 100 entries, of the current folder is asked for.
        val map = hashMapOf<String, Any>("company_id" to companyId, "dir_id" to dirs.last(), "page" to 1, "pagesize" to 100)
        if (myDisk) presenter.getMyCloudDisk(map) else presenter.getCompanyCloudDisk(map)
    }

    override fun onSuccessCloudDiskList(t: NetworkDiskEntity) {
        val container = findViewById<LinearLayout>(R.id.ll_disk_files)
        container.removeAllViews()
        // Rows are rebuilt from scratch. A type_id 1 row loses its check box, gets a trailing " /"
        // and opens that folder on tap. Every other row is a check box that starts from selected
        // and adds or removes its file when toggled.
        for (bean in t.data) {
            val row = CheckBox(context)
            row.text = bean.name
            row.minHeight = context.resources.getDimensionPixelSize(R.dimen.disk_row_height)
            if (bean.type_id == 1) {
                row.buttonDrawable = null
                row.text = bean.name + " /"
                row.setOnClickListener {
                    dirs.add(bean.id.toInt())
                    load()
                }
            } else {
                row.isChecked = selected.containsKey(bean.id)
                row.setOnCheckedChangeListener { _, checked -> if (checked) selected[bean.id] = bean else selected.remove(bean.id) }
            }
            container.addView(row)
        }
        findViewById<TextView>(R.id.tv_disk_empty).visibility = if (t.data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onSuccessCloudDiskListForSearch(t: NetworkDiskEntity) {}

    /**
     * A missing permission shows an empty folder rather than the last listing.
     */
    override fun onErrorNoPermission(errorType: Int) {
        findViewById<LinearLayout>(R.id.ll_disk_files).removeAllViews()
        findViewById<TextView>(R.id.tv_disk_empty).visibility = View.VISIBLE
    }

    override fun onDelSuccess() {}

    override fun onIntentFiles(returnPath: String?) {}

    override fun onRefreshList() {}
}
