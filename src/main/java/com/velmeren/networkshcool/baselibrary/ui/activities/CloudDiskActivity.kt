/*
 * Lists the files of a personal cloud disk and a company cloud disk in two tabs, and lets the user
 * open folders, page, search, sort, multi-select and delete items, create folders and upload
 * files. Every listing request goes to CloudDiskPresenter as a map with company_id (submitWay), an
 * optional dir_id, page, pagesize and sort. Results come back through onSuccessCloudDiskList,
 * which clears or appends to the active tab's cached list and hands it to NetworkDiskAdapter. Each
 * tab keeps its own folder stack, current folder id and page number, and isTabMyDiskCloudSelect
 * decides which set a refresh, load-more, back press or folder tap uses. While any item is
 * selected the header becomes a delete bar until onUiRefreshTitle restores it.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.classroomsdk.Constant
import com.zalnotra.tools.TKToast
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager
import com.luck.picture.lib.entity.LocalMedia
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseTakePhotoActivity2
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.EditInputDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.UpdateCloudDiskDialog
import com.velmeren.networkshcool.baselibrary.views.CloudDistView
import kotlinx.android.synthetic.main.activity_clouddisk.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import java.io.File

class CloudDiskActivity : BaseTakePhotoActivity2<CloudDiskPresenter>(), CloudDistView, View.OnClickListener, NetworkDiskAdapter.NetworkDiskAdapterListener {
    /**
     * Built lazily, so the presenter only comes into being when the first request, delete or
     * upload is made.
     */
    internal val mCloudDiskPresenter by lazy { CloudDiskPresenter(this, this) }
    private var networkDiskAdapter: NetworkDiskAdapter? = null
    /**
     * Holds the current multi-selection for whichever tab is showing. It is passed to the adapter
     * with setDatas2, and it is emptied by cancel, back navigation and onDelSuccess.
     */
    private var networkDiskBeansSelectedList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()//返回所有选中的项目

    /**
     * Cached pages for the personal tab: a page-1 result clears it and later pages append. A tab
     * switch reuses it without a request while it is non-empty.
     */
    private var myNetworkDiskBeanList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()//我p盘下的所有数据
    /**
     * Company-tab counterpart of myNetworkDiskBeanList, filled and reused the same way.
     */
    private var companyNetworkDiskBeanList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()//公司p盘下所有数据

    /**
     * Shown by the adapter only after a search; onSuccessCloudDiskList empties it when a normal
     * listing arrives.
     */
    private val searchDiskBeanList: MutableList<NetworkDiskEntity.DataBean> = ArrayList()//搜索结果
    /**
     * Names of the companies that qualify for a disk. Index 0 is the company picked first, and
     * more than one entry enables the company switcher arrow.
     */
    private var mTypeList: MutableList<String> = ArrayList()//公司名字组装
    /**
     * Id of the open personal folder, with 0 for the root. Requests leave dir_id out only when
     * this is -1.
     */
    internal var mYdirId: Int = 0
    /**
     * Stack of opened personal folders, where the last element is the folder being shown. An empty
     * stack means the root, and back then finishes the activity.
     */
    private var mYdirIds: MutableList<NetworkDiskEntity.DataBean> = ArrayList()//p盘目录数据集合
    private var compandirIds: MutableList<NetworkDiskEntity.DataBean> = ArrayList()//企业网盘目录数据集合
    /**
     * Reset to 1 by refresh, folder changes, back and company changes; load-more increments it
     * before asking.
     */
    private var mYPage: Int = 1 // 页码
    /**
     * A returned page shorter than this turns load-more off in onSuccessCloudDiskList.
     */
    private var pagesize: Int = 100
    private var companydirId: Int = 0
    private var companyPage: Int = 1//企业网盘
    /**
     * Company id sent with every listing, delete and upload request; also the key onUiRefreshTitle
     * uses to find the title.
     */
    internal var submitWay = 0//当前公司id
    private var userExtInfos: UserExtInfoEntity? = null
    /**
     * Selects which folder id, stack, page counter and cached list a request or result belongs to.
     */
    private var isTabMyDiskCloudSelect: Boolean = true

    private var selectTypeDialog: SelectCommonDialog? = null //选择公司
    private var inputDialog: EditInputDialog? = null //创建文件夹
    private var tkAddCloudDiskDialog: UpdateCloudDiskDialog? = null //添加文件夹/上传文件dialog

    /**
     * Lets onResume rebuild the tabs only on the first resume.
     */
    private var isOneLoad = false
    private var isShowMyTab = true
    private var isShowCompanyTab = true
    /**
     * Upload limit in megabytes, set by onIntentFiles and checked in selectFilePath.
     */
    private var maxFilesize = 0
    /**
     * Empty string means the default order; otherwise it holds "name asc" or "name desc".
     */
    private var sortType = ""//排序

    override fun getLayoutId(): Int {
        return R.layout.activity_clouddisk
    }

    override fun initUiView() {
        mLoadingDialog = MKLoadingDialog(this) //loading传值
        // A transparent ripple hides the tab press effect.
        tp_tabLayout.tabRippleColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_transparent))
        // This runs before the selection listener below is attached, so its tab selection starts
        // no request. The fetch comes from the later setTabLayout call in onResume.
        setTabLayout()

        tp_tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab switch drops the search text and the empty hint, so the tab shows its
                // normal listing.
                et_search.text?.clear()
                tvEmpty.visibility = View.GONE
                // The tab is identified by its text, not its index, because index 0 is the company
                // tab when the personal tab is hidden.
                if (tab.text == getString(R.string.mydisk)) {
                    isTabMyDiskCloudSelect = true
                    // Delete controls are enabled only on the personal tab.
                    networkDiskAdapter!!.setIsShowDel(true)
                    networkDiskAdapter!!.company_id = "$submitWay"
                    // A non-empty cache is shown as is. Otherwise page 1 of the folder id kept
                    // from the last visit to this tab is requested.
                    if (myNetworkDiskBeanList.isNotEmpty()) {
                        networkDiskAdapter!!.setDatas(myNetworkDiskBeanList)
                        networkDiskAdapter!!.notifyDataSetChanged()
                    } else {
                        mYPage = 1
                        val map: MutableMap<String, Any> = HashMap()
                        map["company_id"] = submitWay
                        if (mYdirId != -1) {
                            map["dir_id"] = mYdirId
                        }
                        map["page"] = mYPage
                        map["pagesize"] = pagesize
                        map["sort"] = sortType
                        mCloudDiskPresenter.getMyCloudDisk(map)
                    }
                    // Add (new folder or upload) exists only on the personal tab.
                    ivCloudDiskAdd.visibility = View.VISIBLE
                } else {
                    isTabMyDiskCloudSelect = false
                    networkDiskAdapter!!.setIsShowDel(false)
                    networkDiskAdapter!!.company_id = "$submitWay"
                    if (companyNetworkDiskBeanList.isNotEmpty()) {
                        networkDiskAdapter!!.setDatas(companyNetworkDiskBeanList)
                        networkDiskAdapter!!.notifyDataSetChanged()
                    } else {
                        companyPage = 1
                        val map: MutableMap<String, Any> = HashMap()
                        map["company_id"] = submitWay
                        if (companydirId != -1) {
                            map["dir_id"] = companydirId
                        }
                        map["page"] = companyPage
                        map["pagesize"] = pagesize
                        map["sort"] = sortType
                        mCloudDiskPresenter.getCompanyCloudDisk(map)
                    }
                    ivCloudDiskAdd.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // onTabSelected dereferences the adapter with !!, so the adapter must exist before any tab
        // selection reaches the listener; here it is created after the listener is registered.
        rvCloudDiskList.layoutManager = WrapContentLinearLayoutManager(this)
        networkDiskAdapter = NetworkDiskAdapter(this)
        networkDiskAdapter!!.setNetworkDiskAdapterListener(this)
        // Stable ids let RecyclerView keep rows matched across the frequent notifyDataSetChanged
        // calls.
        networkDiskAdapter!!.setHasStableIds(true)
        rvCloudDiskList.adapter = networkDiskAdapter
        networkDiskAdapter!!.setDatas(myNetworkDiskBeanList)
        networkDiskAdapter?.setDelType(true)
    }

    /**
     * Rebuilds the tabs from isShowMyTab and isShowCompanyTab. TabLayout.addTab selects the first
     * tab added to an empty layout, and the select() below then picks the tab for the remembered
     * side. When only one tab exists, getTabAt(1) is null and that call does nothing.
     */
    private fun setTabLayout() {
        tp_tabLayout.removeAllTabs()
        if (isShowMyTab) tp_tabLayout.addTab(tp_tabLayout.newTab().setText(getString(R.string.mydisk)))
        if (isShowCompanyTab) tp_tabLayout.addTab(tp_tabLayout.newTab().setText(getString(R.string.networkdisk_title)))
        if (isTabMyDiskCloudSelect) {
            tp_tabLayout.getTabAt(0)?.select()
        } else tp_tabLayout.getTabAt(1)?.select()
    }

    /**
     * Always asks for page 1 with the keywords inside the active tab's current folder. It does not
     * touch mYPage or companyPage.
     */
    private fun searchData(keyWords: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["company_id"] = submitWay
        map["page"] = 1
        map["pagesize"] = pagesize
        map["keywords"] = keyWords
        map["sort"] = sortType
        if (isTabMyDiskCloudSelect) {
            if (mYdirId != -1) {
                map["dir_id"] = mYdirId
            }
            mCloudDiskPresenter.getMyCloudDisk(map)
        } else {
            if (companydirId != -1) {
                //公司P盘
                map["dir_id"] = companydirId
            }
            mCloudDiskPresenter.getCompanyCloudDisk(map)
        }

    }

    //初始化数据
    override fun initData() {

        // The company list comes from the KEY_PARAM1 extra. With no extra, mTypeList stays empty
        // and the title falls back to the personal disk string.
        userExtInfos = intent.getParcelableExtra("KEY_PARAM1")
        userExtInfos?.company_list?.forEach { it ->
            if (it.config?.network_disk?.teacher_switch == 1 || it.config?.network_disk?.company_switch == 1) {
                // Only the first qualifying company becomes current and sets the tab switches;
                // later ones only add their names. The !! here needs the adapter created in
                // initUiView.
                if (mTypeList.size == 0) {
                    submitWay = it.id
                    networkDiskAdapter!!.company_id = "$submitWay"
                    isShowMyTab = it.config?.network_disk?.teacher_switch == 1
                    isShowCompanyTab = it.config?.network_disk?.company_switch == 1
                }
                mTypeList.add(it.companyname)

                // This is re-evaluated on every qualifying company, but it depends only on the
                // first company's switches.
                if (isShowMyTab && isShowCompanyTab) tp_tabLayout.visibility =
                    View.VISIBLE else tp_tabLayout.visibility = View.GONE

            }
        }

        // Several companies show the switcher with the first name as title. With one or none, the
        // title names the personal disk unless only the company disk is switched on.
        if (mTypeList.size > 1) {
            ivCloudDiskDown.visibility = View.VISIBLE
            tvCloudDiskTitle.text = mTypeList[0]
        } else {
            tvCloudDiskTitle.text = getString(R.string.mydisk)
            ivCloudDiskDown.visibility = View.GONE
            if (isShowMyTab && !isShowCompanyTab) {
                tvCloudDiskTitle.text = getString(R.string.mydisk)
            } else if (!isShowMyTab && isShowCompanyTab) {
                tvCloudDiskTitle.text = getString(R.string.networkdisk_title)
            } else {
                tvCloudDiskTitle.text = getString(R.string.mydisk)
            }
        }
    }

    /**
     * After teardown, a "refreshCourseFrg" MessageEvent goes out on the default EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        val event = MessageEvent()
        event.message_type = "refreshCourseFrg"
        EventBus.getDefault().post(event)
    }


    override fun initListener() {
        cvDelFile.setOnClickListener(this)
        tvCancelDel.setOnClickListener(this)
        tvDelAll.setOnClickListener(this)
        ivCloudDiskBack.setOnClickListener(this)
        ivCloudDiskAdd.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        // The switcher gets its listeners only if the arrow is already visible now; a later change
        // in mTypeList does not add them.
        if (ivCloudDiskDown.visibility == View.VISIBLE) {
            ivCloudDiskDown.setOnClickListener(this)
            tvCloudDiskTitle.setOnClickListener(this)
        }

        // Pull-to-refresh reloads page 1 of the active tab's current folder with the current sort.
        mCloudPanRefreshLayout.setOnRefreshListener { refreshlayout ->
            if (isTabMyDiskCloudSelect) {
                mYPage = 1
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (mYdirId != -1) {
                    map["dir_id"] = mYdirId
                }
                map["page"] = mYPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getMyCloudDisk(map)
            } else {
                //公司网盘刷新
                companyPage = 1
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (companydirId != -1) {
                    //公司P盘
                    map["dir_id"] = companydirId
                }
                map["page"] = companyPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getCompanyCloudDisk(map)
            }

        }

        mCloudPanRefreshLayout.setOnLoadMoreListener { refreshlayout ->

            if (isTabMyDiskCloudSelect) {
                // The page is raised before the request, so after a refresh at page 1 the first
                // load-more asks for page 2.
                mYPage++//加载从2开始
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (mYdirId != -1) {
                    map["dir_id"] = mYdirId
                }
                map["page"] = mYPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getMyCloudDisk(map)
            } else {
                //公司网盘加载
                companyPage++
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (companydirId != -1) {
                    //公司P盘
                    map["dir_id"] = companydirId
                }
                map["page"] = companyPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getCompanyCloudDisk(map)
            }

        }

        et_search.setOnEditTextListener(EditTextListener())
        // Only the keyboard search action starts a query, with the trimmed text; an empty field
        // still searches with keywords "". Returning false leaves the event unconsumed.
        et_search.setOnEditorActionListener { v, actionId, event -> // 按下键盘上的搜搜键,进行搜搜
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = v.text.toString().trim()
                searchData(key)
            }
            false
        }
    }

    /**
     * The first resume builds the tabs after initData has set the switches; the resulting
     * selection makes the first request.
     */
    override fun onResume() {
        super.onResume()
        if (!isOneLoad) {
            setTabLayout();
        }
        isOneLoad = true
    }

    /**
     * Goes up one folder in the active tab, or finishes the activity when that tab is already at
     * its root.
     */
    override fun onBackPressed() {
        et_search.text?.clear()



        if (isTabMyDiskCloudSelect) {
            if (mYdirIds.size == 0) {
                finish()
            } else {
                // Pops the current folder. Example: with stack [A, B], B is removed, and the id
                // and title become A's.
                mYdirIds.removeAt(mYdirIds.size - 1)
                if (mYdirIds.size == 0) {
                    // An emptied stack means the root, id 0, and the title returns to the company
                    // or personal disk label.
                    mYdirId = 0
                    if (mTypeList.size > 1) {
                        ivCloudDiskDown.visibility = View.VISIBLE
                        tvCloudDiskTitle.text = mTypeList[0]
                    } else {
                        tvCloudDiskTitle.text = getString(R.string.mydisk)
                        ivCloudDiskDown.visibility = View.GONE
                    }
                } else {
                    tvCloudDiskTitle.text = mYdirIds[mYdirIds.size - 1].name
                    mYdirId = mYdirIds[mYdirIds.size - 1].id.toInt()
                }

                // Leaves selection mode, drops the cached list and reloads page 1 of the parent
                // folder.
                mYPage = 1
                onUiRefreshTitle()


                networkDiskBeansSelectedList.clear()
                myNetworkDiskBeanList.clear()
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (mYdirId != -1) {
                    map["dir_id"] = mYdirId
                }
                map["page"] = mYPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getMyCloudDisk(map)
                networkDiskAdapter?.notifyDataSetChanged()

                // The tab row is only shown at the root, and only when both disks are enabled.
                if (mYdirId == 0) {
                    if (isShowMyTab && isShowCompanyTab) tp_tabLayout.visibility =
                        View.VISIBLE else tp_tabLayout.visibility = View.GONE
                } else {
                    tp_tabLayout.visibility = View.GONE
                    tvCloudDiskTitle.text = mYdirIds[mYdirIds.size - 1].name
                }
            }
        } else {
            //公司网盘回退按钮
            if (compandirIds.size == 0) {
                finish()
            } else {
                // The company side mirrors the personal case above using compandirIds and
                // companydirId.
                compandirIds.removeAt(compandirIds.size - 1)
                if (compandirIds.size == 0) {
                    companydirId = 0
                    if (mTypeList.size > 1) {
                        ivCloudDiskDown.visibility = View.VISIBLE
                        tvCloudDiskTitle.text = mTypeList[0]
                    } else {
                        tvCloudDiskTitle.text = getString(R.string.mydisk)
                        ivCloudDiskDown.visibility = View.GONE
                    }
                } else {
                    tvCloudDiskTitle.text = compandirIds[compandirIds.size - 1].name
                    companydirId = compandirIds[compandirIds.size - 1].id.toInt()
                }
                companyPage = 1
                onUiRefreshTitle()

                networkDiskBeansSelectedList.clear()

                companyNetworkDiskBeanList.clear()
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (companydirId != -1) {
                    map["dir_id"] = companydirId
                }
                map["page"] = companyPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getCompanyCloudDisk(map)
                networkDiskAdapter?.notifyDataSetChanged()

                // At the company root the tab row returns under the same rule as on the personal
                // side.
                if (companydirId == 0) {
                    if (isShowMyTab && isShowCompanyTab) tp_tabLayout.visibility =
                        View.VISIBLE else tp_tabLayout.visibility = View.GONE
                } else {
                    tp_tabLayout.visibility = View.GONE
                    tvCloudDiskTitle.text = compandirIds[compandirIds.size - 1].name
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            tvCancelDel -> {
                // Cancel restores the normal header and clears the selection.
                onUiRefreshTitle()


                networkDiskBeansSelectedList.clear()
                networkDiskAdapter?.notifyDataSetChanged()
            }
            tvDelAll -> {
                // Selects from the personal cache only. Because && binds tighter than ||, every
                // type_id 1 item is taken, and type_id 2 items only when status is 1.
                networkDiskBeansSelectedList.clear()
                myNetworkDiskBeanList.forEach {
                    if (it.type_id == 1 || it.type_id == 2 && it.status == 1) {
                        networkDiskBeansSelectedList.add(it)
                    }
                }
                networkDiskAdapter?.setDatas2(networkDiskBeansSelectedList)
                networkDiskAdapter?.notifyDataSetChanged()
            }
            cvDelFile -> {
                // The delete bar hides at once; the selection is cleared only when onDelSuccess is
                // called.
                mCloudDiskPresenter.onDelFiles(submitWay, networkDiskBeansSelectedList)
                cvDelFile.visibility = View.GONE
            }
            ivCloudDiskBack -> {
                onBackPressed()
            }
            tvCloudDiskTitle, ivCloudDiskDown -> {
                // Company switching is blocked while a personal subfolder is open.
                if (mYdirIds.size > 0) {
                    return
                }

                // The item list is given to the dialog only when it is first built.
                if (selectTypeDialog == null) {
                    selectTypeDialog = SelectCommonDialog(this)
                    selectTypeDialog!!.setItemContentList(mTypeList)
                }

                // The click handler is replaced on every opening.
                selectTypeDialog!!.setSelectItemClickListener { type, index ->
                    tvCloudDiskTitle.text = type

                    //每次选择公司将数据清空
                    mYPage = 1
                    mYdirId = 0
                    mYdirIds.clear()
                    companyPage = 1
                    companydirId = 0
                    compandirIds.clear()

                    userExtInfos?.company_list?.let { it ->
                        val company = it.find { it.companyname == type }
                        company?.let {
                            myNetworkDiskBeanList.clear()
                            companyNetworkDiskBeanList.clear()
                            submitWay = company.id
                            isShowCompanyTab = company.config?.network_disk?.company_switch == 1
                            isShowMyTab = company.config?.network_disk?.teacher_switch == 1
                            if (isShowMyTab && isShowCompanyTab) tp_tabLayout.visibility =
                                View.VISIBLE else tp_tabLayout.visibility = View.GONE
                            setTabLayout()
                        }
                    }

                }
                selectTypeDialog!!.show()
            }

            ivCloudDiskAdd -> {  //添加文件夹+和上传文件

                // The add dialog is built once. Its first callback opens a folder-name input, and
                // its second asks the presenter for the upload size limit of the current company.
                if (tkAddCloudDiskDialog == null) {
                    tkAddCloudDiskDialog = UpdateCloudDiskDialog(this)
                }
                tkAddCloudDiskDialog!!.setSelectListener({
                    if (inputDialog == null) {
                        inputDialog = EditInputDialog(this)
                    }

                    inputDialog!!.setEditText(InputTextCallback(this))
                    inputDialog!!.show()
                }, {
                    mCloudDiskPresenter.getUploadFileMaxSize(submitWay)
                })
                tkAddCloudDiskDialog!!.show()
            }

            tv_sort -> {
                // Sort options map by index: 0 gives the default order (""), 1 gives "name asc", 2
                // gives "name desc".
                val dialog = SelectCommonDialog(this)

                var list = mutableListOf(
                    getString(R.string.mk_upload_time),
                    getString(R.string.mk_name_positive),
                    getString(R.string.mk_name_nagative)
                )
                dialog.showTitle2(getString(R.string.mk_sort))
                dialog.setItemContentList(list, tv_sort.text.toString())
                dialog.setSelectItemClickListener { s, i ->
                    tv_sort.text = s
                    sortType = when (i) {
                        0 -> ""
                        1 -> "name asc"
                        2 -> "name desc"
                        else -> "name asc"
                    }

                    // onRefreshList triggers the refresh listener, which resends page 1 with the
                    // new sortType.
                    onRefreshList()
                }
                dialog.show()
            }
        }
    }


    override fun onIntentFiles(maxFilesizes: String?) {
        // A null limit becomes 0 and a numeric string is parsed with toInt. The limit is stored
        // before the picker opens so that selectFilePath can check against it.
        this.maxFilesize = if (maxFilesizes == null) {
            0
        } else {
            maxFilesizes.toInt()
        }
        // Opens the system picker for any openable file type, with request code 1001.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, 1001)
    }

    override fun onRefreshList() {
        // autoRefresh runs the refresh listener from initListener, and the header is reset out of
        // selection mode.
        mCloudPanRefreshLayout.autoRefresh()
        onUiRefreshTitle()
        networkDiskAdapter?.notifyDataSetChanged()
    }

    override fun onDelSuccess() {
        networkDiskBeansSelectedList.clear()
    }

    //无网盘权限
    override fun onErrorNoPermission(companyId: Int) {
        userExtInfos?.company_list?.forEach { it ->
            if (it.id == companyId) {
                it.config?.network_disk?.teacher_switch = 0
            }
        }

        mYPage = 1
        mYdirId = 0
        mYdirIds.clear()
        companyPage = 1
        companydirId = 0
        compandirIds.clear()


        mTypeList.clear()


        // On rebuild only the personal disk switch qualifies a company, and the first one left
        // becomes current.
        userExtInfos?.company_list?.forEach { it ->
            if (it.config?.network_disk?.teacher_switch == 1) {
                if (mTypeList.size == 0) {
                    submitWay = it.id
                }

                mTypeList.add(it.companyname)

            }
        }


        // With one or more companies left, the active tab's stored page is requested without
        // dir_id, which means the root. With none left, the activity finishes.
        if (mTypeList.size > 1) {
            ivCloudDiskDown.visibility = View.VISIBLE
            tvCloudDiskTitle.text = mTypeList[0]

            val map: MutableMap<String, Any> = HashMap()
            map["company_id"] = submitWay
            map["pagesize"] = pagesize
            map["sort"] = sortType
            if (isTabMyDiskCloudSelect) {
                map["page"] = mYPage
                mCloudDiskPresenter.getMyCloudDisk(map)
            } else {
                map["page"] = companyPage
                mCloudDiskPresenter.getCompanyCloudDisk(map)
            }

        } else if (mTypeList.size == 1) {
            // A single remaining company makes the title non-clickable and hides the switcher
            // arrow.
            tvCloudDiskTitle.isClickable = false
            tvCloudDiskTitle.text = mTypeList[0]
            ivCloudDiskDown.visibility = View.GONE

            val map: MutableMap<String, Any> = HashMap()
            map["company_id"] = submitWay
            map["pagesize"] = pagesize
            map["sort"] = sortType
            if (isTabMyDiskCloudSelect) {
                map["page"] = mYPage
                mCloudDiskPresenter.getMyCloudDisk(map)
            } else {
                map["page"] = companyPage
                mCloudDiskPresenter.getCompanyCloudDisk(map)
            }
        } else if (mTypeList.size == 0) {
            finish()
        }
    }

    override fun onSuccessCloudDiskList(t: NetworkDiskEntity) {
        // Loading, refresh and load-more indicators all stop, whichever of them started the
        // request.
        mLoadingDialog.hideLoading()
        mCloudPanRefreshLayout.finishRefresh()
        mCloudPanRefreshLayout.finishLoadMore()

        searchDiskBeanList.clear()
        // On the personal tab the cache is cleared only for page 1. In every other case the
        // company cache is cleared whenever companyPage is 1, so later pages append.
        if (isTabMyDiskCloudSelect && mYPage == 1) {
            myNetworkDiskBeanList.clear()
        } else if (companyPage == 1) {
            companyNetworkDiskBeanList.clear()
        }
        // The empty hint follows the size of this page alone, so an empty later page also shows
        // it.
        if (t.data.size == 0) {
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        // Example with pagesize 100: a page of 37 items turns load-more off, while exactly 100
        // keeps it on.
        if (t.data.size < pagesize) {
            mCloudPanRefreshLayout.setEnableLoadMore(false)
        } else {
            mCloudPanRefreshLayout.setEnableLoadMore(true)
        }

        if (isTabMyDiskCloudSelect) {
            myNetworkDiskBeanList.addAll(t.data)
            networkDiskAdapter?.setDatas(myNetworkDiskBeanList)
        } else {
            companyNetworkDiskBeanList.addAll(t.data)
            networkDiskAdapter?.setDatas(companyNetworkDiskBeanList)

        }
        networkDiskAdapter?.notifyDataSetChanged()
    }

    /**
     * Search results replace the results of any earlier search.
     */
    override fun onSuccessCloudDiskListForSearch(t: NetworkDiskEntity) {
        searchDiskBeanList.clear()
        searchDiskBeanList.addAll(t.data)
        // The adapter switches to the search buffer until the next normal listing replaces it.
        networkDiskAdapter?.setDatas(searchDiskBeanList)
        networkDiskAdapter?.notifyDataSetChanged()
    }


    /**
     * A tap opens a folder or toggles selection. Folders open only for type_id 1, while the delete
     * bar is hidden and the adapter does not report selection.
     */
    override fun itemOnclick(dataBean: NetworkDiskEntity.DataBean?, position: Int, isSelectFiles: Boolean) {
        if (dataBean?.type_id == 1 && cvDelFile.visibility == View.GONE && !isSelectFiles) {//打开文件夹
            ivCloudDiskDown.visibility = View.GONE
            tvCloudDiskTitle.text = dataBean.name
            if (isTabMyDiskCloudSelect) {
                mYPage = 1
                // A null id falls back to 0, so the root is loaded.
                mYdirId = dataBean.id?.toInt() ?: 0
                mYdirIds.add(dataBean)

                // The cached list is emptied and the adapter notified before the request, so the
                // old folder's rows disappear while the new folder loads.
                myNetworkDiskBeanList.clear()
                networkDiskAdapter?.notifyDataSetChanged()
                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (mYdirId != -1) {
                    map["dir_id"] = mYdirId
                }
                map["page"] = mYPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getMyCloudDisk(map)
                if (mYdirId == 0) {
                    if (isShowMyTab && isShowCompanyTab) tp_tabLayout.visibility =
                        View.VISIBLE else tp_tabLayout.visibility = View.GONE
                } else {
                    tp_tabLayout.visibility = View.GONE
                    tvCloudDiskTitle.text = dataBean.name
                }
            } else {
                companyPage = 1
                companydirId = dataBean.id?.toInt() ?: 0
                compandirIds.add(dataBean)

                companyNetworkDiskBeanList.clear()
                networkDiskAdapter?.notifyDataSetChanged()

                val map: MutableMap<String, Any> = HashMap()
                map["company_id"] = submitWay
                if (companydirId != -1) {
                    map["dir_id"] = companydirId
                }
                map["page"] = companyPage
                map["pagesize"] = pagesize
                map["sort"] = sortType
                mCloudDiskPresenter.getCompanyCloudDisk(map)
                if (companydirId == 0) {
                    if (isShowMyTab && isShowCompanyTab) tp_tabLayout.visibility =
                        View.VISIBLE else tp_tabLayout.visibility = View.GONE
                } else {
                    tp_tabLayout.visibility = View.GONE
                    tvCloudDiskTitle.text = dataBean.name
                }
            }
            return
        }

        // Any other tap toggles the item in the selection and pushes the selection to the adapter.
        if (dataBean != null && networkDiskBeansSelectedList.contains(dataBean)) {
            networkDiskBeansSelectedList.remove(dataBean)
        } else if (dataBean != null) {
            networkDiskBeansSelectedList.add(dataBean)
        }
        networkDiskAdapter?.setDatas2(networkDiskBeansSelectedList)
        networkDiskAdapter?.notifyDataSetChanged()
        // While anything is selected, the title shows the count and navigation, add and switcher
        // controls hide. An empty selection restores the normal header.
        if (networkDiskBeansSelectedList.size > 0) {
            cvDelFile.visibility = View.VISIBLE
            tvCancelDel.visibility = View.VISIBLE
            tvDelAll.visibility = View.VISIBLE
            tvCloudDiskTitle.text = getString(R.string.clouddisk_delfile_number, networkDiskBeansSelectedList.size)
            ivCloudDiskDown.visibility = View.GONE
            ivCloudDiskBack.visibility = View.GONE
            ivCloudDiskAdd.visibility = View.GONE

            tvCloudDiskTitle.isClickable = false
        } else {
            onUiRefreshTitle()
        }
    }


    //当删除状态取消，删除值为nUll的时候，刷新标题
    fun onUiRefreshTitle() {
        // Restores the header after selection mode. With several companies, the title becomes the
        // name of the company whose id equals submitWay.
        if (mTypeList.size > 1) {
            ivCloudDiskDown.visibility = View.VISIBLE
            userExtInfos?.company_list!!.forEach { it ->
                if (it.id == submitWay) {
                    tvCloudDiskTitle.text = it.companyname
                }
            }
        } else {
            tvCloudDiskTitle.text = getString(R.string.mydisk)
            ivCloudDiskDown.visibility = View.GONE
        }
        // Only the personal folder stack is checked here: a non-empty stack shows its top folder
        // name and hides the arrow.
        if (mYdirIds.size > 0) {
            tvCloudDiskTitle.text = mYdirIds[mYdirIds.size - 1].name
            ivCloudDiskDown.visibility = View.GONE
        } else {
            tvCloudDiskTitle.isClickable = true
        }
        // Delete controls hide and add follows the tab rule.
        ivCloudDiskBack.visibility = View.VISIBLE
        if (isTabMyDiskCloudSelect) {
            ivCloudDiskAdd.visibility = View.VISIBLE
        } else {
            ivCloudDiskAdd.visibility = View.GONE
        }
        tvCancelDel.visibility = View.GONE
        tvDelAll.visibility = View.GONE
        cvDelFile.visibility = View.GONE
    }

    override fun takeSuccess(result: List<LocalMedia>) {

    }

    /**
     * Checks the chosen file's type and size, then uploads it into the current personal folder of
     * the current company.
     */
    override fun selectFilePath(path: String) {//上传文件
        if (TextUtils.isEmpty(path)) return
        val fileSize: Long
        try {
            // The suffix is the text after the last dot. Example: "/a/b.pdf" gives "pdf". A path
            // without a dot yields the whole path.
            val suffix = path.substring(path.lastIndexOf(".") + 1)
            var flag = false
            // The type passes if the suffix appears inside any entry of Constant.fileType, since
            // the test is substring containment and not equality.
            for (str in Constant.fileType) {
                if (str.indexOf(suffix) != -1) {
                    flag = true
                }
            }
            if (!flag) {
                TKToast.showToast(this, "不支持该类型")
                return
            }
            // File.length gives the size in bytes.
            fileSize = File(path).length()
            // maxFilesize is in megabytes and the product is done in Long for the comparison.
            // For example, 20 gives 20 * 1024 * 1024 = 20971520 bytes. A limit of 0, set when the
            // server value is null, rejects every non-empty file.
            if (fileSize > maxFilesize * 1024L * 1024L) {
                TKToast.showToast(this, getString(R.string.tk_course_max_size, maxFilesize))
                return
            }
            // The target folder is always mYdirId, the personal folder, whatever tab is showing.
            mCloudDiskPresenter.uploadFile(submitWay, mYdirId, mutableListOf(path))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
