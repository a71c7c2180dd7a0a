/*
 * Lets the user report another user by choosing reasons, writing a description and attaching
 * uploaded photos, and also lets them block or unblock that user. onCreate runs in a fixed order:
 * it reads the extras, binds the views, builds the reason list and the photo grid, then fetches
 * the relation that sets the block switch. Chosen reasons are tracked as row views in selectViews,
 * and the reason getter reads each row's ReportReason back from an image tag. The photo grid keeps
 * a placeholder item of type 1099 as its add button. Uploads are inserted before it, and report()
 * sends every URL except the placeholder.
 */
package com.melnotia.maimai.oversea.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melnotia.maimai.UserSession
import com.melnotia.maimai.base.BaseApplication
import com.melnotia.maimai.base.BaseException
import com.melnotia.maimai.base.ResponseObserver
import com.melnotia.maimai.base.TakePhotoActivity
import com.melnotia.maimai.net.http.HttpResponse
import com.melnotia.maimai.net.http.MaiMaiAgent
import com.melnotia.maimai.net.model.ReportPhoto
import com.melnotia.maimai.net.model.ReportReason
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeRsp
import com.melnotia.maimai.net.model.jce.EditRelaListRsp
import com.melnotia.maimai.net.model.jce.GetUsrCardRsp
import com.melnotia.maimai.ui.DialogStyles
import com.melnotia.maimai.ui.glide.GlideHelper
import com.melnotia.maimai.ui.widget.HeadView
import com.melnotia.maimai.ui.widget.SettingItemView
import com.melnotia.maimai.utils.ToastUtils
import com.melnotia.maimai.utils.UserIdHelper
import com.melnotia.maimai.common.util.ResourceUtils

import io.reactivex.functions.Consumer

import tv.master.module.im.R

/**
 * 举报页面
 */

class ReportActivity : TakePhotoActivity() {

    private var reportBtn: TextView? = null

    private var reportEd: EditText? = null

    private var reportCount: TextView? = null

    private var mHeadView: HeadView? = null

    private var recyclerView: RecyclerView? = null

    private var reasonAdapter: ReasonAdapter? = null

    /**
     * Holds the item views of the selected reason rows. A row is matched by view identity, so
     * clicking the same row again removes it.
     */
    private val selectViews = ArrayList<View>(5)

    private var reportUid: Long = 0//用户ID

    private var isBlack: Boolean = false //用户是否加入黑名单

    private var type: Int = 0

    private val photos = java.util.ArrayList<String>()

    private var reasonPhotoAdapter: PhotoAdapter? = null

    var userdata: GetUsrCardRsp? = null

    /**
     * Joins the text of each selected reason, with a ";" after each one. For example, picking Porn
     * then Spam gives "Porn;Spam;". It relies on ReasonAdapter.convert having stored the
     * ReportReason as the tag of the reason_selected image.
     */
    private val reason: String
        get() {
            val sb = StringBuilder()
            for (item in selectViews) {
                val imgView = item.findViewById<ImageView>(R.id.reason_selected)
                val reason = imgView.tag as ReportReason
                val str = reason.text
                sb.append(str)
                sb.append(";")
            }
            return sb.toString()
        }


    private var reportItem: SettingItemView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_im_report
    }

    /**
     * The keys match the ones written by start(); if an extra is missing, both values stay 0.
     */
    private fun readIntentArgs() {
        if (intent != null) {
            type = intent.getIntExtra("type", 0)
            reportUid = intent.getLongExtra("reportUid", 0)
        }
    }

    private fun initViews() {
        mHeadView = findViewById<View>(R.id.report_head) as HeadView
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        reportBtn = findViewById<View>(R.id.report_btn) as TextView
        reportEd = findViewById<View>(R.id.report_ed) as EditText
        reportCount = findViewById<View>(R.id.report_count) as TextView
        reportItem = findViewById<View>(R.id.report_black) as SettingItemView
        reportEd!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Shows the current length out of 100; for example, 37 typed characters shows
                // "37/100".
                val countStr = editable.toString().length.toString() + "/100"
                reportCount!!.setText(countStr)
            }
        })

        // Any other type leaves the title untouched here.
        if (type == 3) {
            mHeadView!!.setTitleText(getString(R.string.report))
        } else if (type == 2) {
            mHeadView!!.setTitleText(getString(R.string.report))
        }

        // isBlack is still false at this point, because loadData runs later in onCreate; the real
        // state is applied once the profile arrives.
        if (isBlack) {
            reportItem!!.setSwitch(true)
        } else {
            reportItem!!.setSwitch(false)
        }

        // This no-op is replaced by the blocking listener set in onCreate.
        reportItem!!.setSwitchListener(EmptyClickListener)


        reportBtn!!.setOnClickListener { v -> report() }

    }

    private fun loadData() {//获取关系

        // Asks for the profile of reportUid as seen by the current user, so the block switch can
        // show the existing relation. A failure is ignored and the switch stays as it is.
        addDisposable(MaiMaiAgent.userProfile(UserSession.getUid2(), reportUid)
                .subscribeWith(object : ResponseObserver<HttpResponse<GetUsrCardRsp>>() {
                    override fun onSuccess(usrCardRspHttpResponse: HttpResponse<GetUsrCardRsp>) {
                        if (usrCardRspHttpResponse.success) {
                            userdata = usrCardRspHttpResponse.data
                            val eRela = userdata?.eRela
                            // A relation value of 1 is read as blocked; a null body counts as not
                            // blocked.
                            isBlack = userdata != null && userdata!!.eRela == 1
                            val switchButton = findViewById<SettingItemView>(R.id.report_black).switchButton
                            switchButton.isChecked = isBlack
                        }
                    }

                    override fun onFailure(e: BaseException) {

                    }
                }))
    }

    /**
     * 发起举报请求，参数为被举报人id、类型、举报原因、举报描述、图片
     */
    private fun report() {
        // Cleared first so that tapping the button again does not send the same URLs twice.
        photos.clear()
        if (reasonPhotoAdapter!!.getData() != null) {
            for (item in reasonPhotoAdapter!!.getData()) {
                // Skips the add-button placeholder, so only uploaded URLs are sent.
                if (item.type != 1099) {
                    photos.add(item.url)
                }
            }
        }
        // The photos have already been collected, but without at least one reason nothing is sent.
        if (selectViews.size < 1) {
            ToastUtils.show(R.string.select_reason)
            return
        }
        addDisposable(
                MaiMaiAgent.supportAccusationAccuse(reportUid, type, reason, reportEd!!.text.toString(), photos)
                        .subscribe(object : Consumer<HttpResponse<ChangeRoomTypeRsp>> {
                            override fun accept(changeRoomTypeRspHttpResponse: HttpResponse<ChangeRoomTypeRsp>) {
                                // On success the page closes; on other failures only code 400
                                // shows the server's message; thrown errors go to
                                // ToastErrorConsumer.
                                if (changeRoomTypeRspHttpResponse.success) {
                                    ToastUtils.show(R.string.succeed)
                                    finish()
                                } else {
                                    if (changeRoomTypeRspHttpResponse.code == 400) {
                                        ToastUtils.show(changeRoomTypeRspHttpResponse.message)
                                    }
                                }
                            }
                        }, ToastErrorConsumer))
    }


    /**
     * 照片墙
     */
    private fun setupPhotoRecyclerView() {
        // A four-column grid, which matches the four slots the upload and delete logic work
        // around.
        val layou = GridLayoutManager(contextForDialog, 4)
        findViewById<RecyclerView>(R.id.recycler_view_photos).setLayoutManager(layou)
        reasonPhotoAdapter = PhotoAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_photos).setAdapter(reasonPhotoAdapter)
        // Starts the grid with the placeholder alone, so at first only the add button shows.
        val photo = ReportPhoto()
        photo.type = 1099
        reasonPhotoAdapter!!.addData(photo)
        reasonPhotoAdapter!!.setOnItemChildClickListener({ adapter, view, position ->
            if (view.id == R.id.report_del) {

                // A full grid with no placeholder gets one back after the deletion. For example,
                // deleting index 1 from [p1,p2,p3,p4] gives [p1,p3,p4,add]. Otherwise the item is
                // simply removed.
                if (reasonPhotoAdapter!!.getData().size == 4 && reasonPhotoAdapter!!.getData()[3].type != 1099) {//最后一张留位置放加号
                    reasonPhotoAdapter!!.getData().removeAt(position)
                    val photo = ReportPhoto()
                    photo.type = 1099
                    reasonPhotoAdapter!!.getData().add(photo)

                } else {
                    reasonPhotoAdapter!!.getData().removeAt(position)
                }
                reasonPhotoAdapter!!.notifyDataSetChanged()

            } else if (view.id == R.id.report_photo_add) {
                // The uploaded URL comes back through onUploadSuccess in the listener set in
                // onCreate.
                showPickDialog(1007)
            }
        })
    }

    private fun setupRecyclerView() {
        val layou = LinearLayoutManager(contextForDialog)
        recyclerView!!.setLayoutManager(layou)
        reasonAdapter = ReasonAdapter(buildReportReasons())
        recyclerView!!.setAdapter(reasonAdapter)

        // Toggles the clicked row: if its view is already listed, it is removed and its icon is
        // shown as unselected; otherwise it is added and shown as selected.
        reasonAdapter!!.setOnItemClickListener { adapter, view, position ->
            var isRemove = false
            val iter = selectViews.iterator()
            while (iter.hasNext()) {
                val item = iter.next()
                if (item === view) {
                    val imgView = view.findViewById<ImageView>(R.id.reason_selected)
                    imgView.setImageResource(R.drawable.reason_unselected)
                    iter.remove()
                    isRemove = true
                    break
                }
            }
            if (!isRemove) {
                selectViews.add(view)
                val imgView = view.findViewById<ImageView>(R.id.reason_selected)
                imgView.setImageResource(R.drawable.reason_select)
            }
        }
    }

    /**
     * Used until onCreate installs the real switch listener.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * Shows a generic failure toast for any error thrown by the report request.
     */
    private object ToastErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.show(R.string.failed)
        }
    }


    /**
     * 绑定举报原因数据
     * @return 举报原因
     */
    fun buildReportReasons(): List<ReportReason> {
        // The order here is the order the reasons are shown in the list.
        val list = ArrayList<ReportReason>()
        var reason = ReportReason(BaseApplication.getStringRes(R.string.Porn))
        list.add(reason)
        reason = ReportReason(BaseApplication.getStringRes(R.string.Illegal))
        list.add(reason)
        reason = ReportReason(BaseApplication.getStringRes(R.string.Violence))
        list.add(reason)
        reason = ReportReason(BaseApplication.getStringRes(R.string.Spam))
        list.add(reason)
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentArgs() // 获取之前页面传过来的参数
        initViews() // 初始化控件
        setupRecyclerView()//初始化举报原因列表
        setupPhotoRecyclerView()//照片墙
        loadData()//请求数据
        // Blocking needs the user to confirm in a dialog first, while unblocking happens straight
        // away; both go through addBlack.
        findViewById<SettingItemView>(R.id.report_black).setSwitchListener({
            if (!isBlack) {
                DialogStyles.confirmTextDialog(this)
                        .setText(ResourceUtils.getString(R.string.after_block_you_will_cannot))
                        .setPositive(getString(R.string.blackened)) { addBlack(true) }
                        .setNegative(getString(R.string.cancel), null)
                        .configNegative(DialogStyles.buttonGray)
                        .show()
            } else {
                addBlack(false)
            }
        })
        setListener(object : TakePhotoActivity.TakePhotoListener {
            override fun onFailure(request: Int, info: String?) {
                // Failure and upload success hide the loading view that onSuccess4 shows once a
                // file has been picked.
                dismissLoading()
            }

            override fun onSuccess4(request: Int, filePath: String?) {
                showLoading()
            }

            override fun onCancel(request: Int) {
            }

            override fun onUploadSuccess(request: Int, key: String?, url: String?) {
                dismissLoading()
                // When four items are shown, a trailing placeholder is dropped and the new photo
                // takes slot 3. For example, [p1,p2,p3,add] becomes [p1,p2,p3,p4], which hides the
                // add button. Otherwise the photo goes just before the placeholder, so [p1,add]
                // becomes [p1,p2,add].
                if (reasonPhotoAdapter!!.getData().size == 4) {//最后一张留位置放加号
                    if (reasonPhotoAdapter!!.getData()[3].type == 1099) {
                        reasonPhotoAdapter!!.getData().removeAt(3)
                    }
                    val photo = ReportPhoto()
                    photo.url = url
                    reasonPhotoAdapter!!.getData().add(3, photo)
                    reasonPhotoAdapter!!.notifyDataSetChanged()
                } else {
                    val photo = ReportPhoto()
                    photo.url = url
                    reasonPhotoAdapter!!.getData().add(reasonPhotoAdapter!!.getData().size - 1, photo)
                    reasonPhotoAdapter!!.notifyDataSetChanged()
                }

            }
        })
    }

    //拉黑或取消
    private fun addBlack(black: Boolean) {
        // Only one of the two lists is built, holding reportUid: the add list when blocking and
        // the delete list when unblocking. The other stays null.
        var bUidAdd: MutableList<Long>? = null
        var bUidDel: MutableList<Long>? = null
        if (black) {
            bUidAdd = mutableListOf(reportUid)
        } else {
            bUidDel = mutableListOf(reportUid)
        }
        showLoading()
        // The switch and isBlack are changed only when the server reports success, so on failure
        // the UI keeps its previous state.
        addDisposable(MaiMaiAgent.userRelationUpdate(UserIdHelper.getLoginUserId().lUid, 1, bUidAdd, bUidDel).subscribeWith(object : ResponseObserver<HttpResponse<EditRelaListRsp>>() {
            override fun onFailure(e: BaseException) {
                e.printStackTrace()
                dismissLoading()
                ToastUtils.show(R.string.failed)
            }

            override fun onSuccess(editRelaListRspHttpResponse: HttpResponse<EditRelaListRsp>) {
                dismissLoading()
                if (editRelaListRspHttpResponse.success) {
                    ToastUtils.show(R.string.succeed)
                    findViewById<SettingItemView>(R.id.report_black).setSwitch(black)
                    isBlack = black
                }
            }
        }))

    }


    /**
     * Stores each ReportReason as the tag of its icon so the reason getter can read it back. The
     * selected flag only sets the icon that is first drawn.
     */
    internal inner class ReasonAdapter(list: List<ReportReason>) : BaseQuickAdapter<ReportReason, BaseViewHolder>(R.layout.report_reason, list) {

        override fun convert(helper: BaseViewHolder, item: ReportReason) {
            helper.setText(R.id.text_reason, item.text)
            val takenImg = helper.getView<ImageView>(R.id.reason_selected)
            takenImg.tag = item
            val drawableId: Int
            if (item.selected) {
                drawableId = R.drawable.reason_select
                takenImg.setImageResource(drawableId)
            } else {
                drawableId = R.drawable.reason_unselected
                takenImg.setImageResource(drawableId)
            }
        }
    }

    /**
     * The placeholder item shows only the add frame, with the photo and delete icons hidden. A
     * real photo loads its URL through Glide and shows the delete icon, and both child IDs are
     * registered for clicks.
     */
    inner class PhotoAdapter internal constructor() : BaseQuickAdapter<ReportPhoto, BaseViewHolder>(R.layout.report_photo) {

        override fun convert(helper: BaseViewHolder, item: ReportPhoto) {
            val boxLayout = helper.getView<ImageView>(R.id.report_photo)
            val img_del = helper.getView<ImageView>(R.id.report_del)
            val img_add = helper.getView<FrameLayout>(R.id.report_photo_add)
            if (item.type == 1099) {
                boxLayout.visibility = View.INVISIBLE
                img_del.visibility = View.INVISIBLE
                img_add.visibility = View.VISIBLE
                helper.addOnClickListener(R.id.report_photo_add)
            } else {
                boxLayout.visibility = View.VISIBLE
                img_del.visibility = View.VISIBLE
                img_add.visibility = View.INVISIBLE
                GlideHelper.loadWithMultiTransform(this@ReportActivity, boxLayout, item.url, 5)
                helper.addOnClickListener(R.id.report_del)
                helper.addOnClickListener(R.id.report_photo_add)
            }
        }
    }

    companion object {
        /**
         * Puts the extras under the keys that readIntentArgs reads back.
         */
        fun start(context: Context, type: Int, reportUid: Long) {
            val i = Intent(context, ReportActivity::class.java)
            i.putExtra("type", type)
            i.putExtra("reportUid", reportUid)
            context.startActivity(i)
        }
    }

}
