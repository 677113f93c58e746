/*
 * Base screen for setting up a review: the user enters a title, an optional remark and a set of
 * cloud files, and subclasses supply the rest of the submit logic. Picked cloud files arrive
 * through the upload presenter's callback, are appended to fileItems, reported to the subclass and
 * then rendered by refreshFileList. The adapter shows an add-file row, at most three files while
 * collapsed, and an expand row once there are more than three files. onCreate must run first,
 * since it builds the views, presenters and adapter delegates that the other methods use.
 */
package com.cybezo.process.review

import adapterdelegates.ItemClickListener
import adapterdelegates.adapter.ListDelegationAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybezo.folderlist.adapters.element.ExpandElement
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.folderselect.SpaceLocation
import com.cybezo.framework.BaseActionBarActivity
import com.cybezo.model.UploadFileBeen
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.model.user.Contact
import com.cybezo.process.review.delegate.ImageTextDelegate
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.upload.FileUploadPresenter
import com.cybezo.upload.listener.FileUploadHandleInterface
import com.cybezo.zju.R
import java.io.Serializable

abstract class AbsReviewSettingActivity : BaseActionBarActivity(), IReviewFileView {
    /**
     * Applied to the title field as a length filter in onCreate, so a typed title never exceeds 30
     * characters.
     */
    companion object { private var _titleMaxLength = 30
                       val titleMaxLength: Int get() { return _titleMaxLength }
        }
    protected lateinit var etTitle: EditText
    protected lateinit var fileList: RecyclerView
    protected lateinit var flConfirm: View
    protected lateinit var tvConfirm: TextView
    protected lateinit var llDesc: View
    protected lateinit var tvDesc: TextView
    protected lateinit var fileAddElement: ImageTextDelegate.Element
    protected lateinit var reviewFilePresenter: ReviewFilePresenter
    private lateinit var fileUploadPresenter: FileUploadPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    protected var title: String = ""

    protected var description: String = ""

    /**
     * canSubmit requires at least one entry here.
     */
    protected val nodeDefinitions = ArrayList<ReviewNodeDefinition>()

    protected val partners = ArrayList<Contact>()

    protected val fileAdapter = ListDelegationAdapter<Serializable>()
    /**
     * Shared expand/collapse row; it starts collapsed, and its count is set to the file total
     * whenever there are more than three files.
     */
    protected val expandElement = ExpandElement(false, 0)

    /**
     * Every selected file in selection order; displayItems is the trimmed and decorated copy
     * handed to the adapter, and it is rebuilt from this list.
     */
    protected val fileItems = ArrayList<ReviewFileItem>()
    private val displayItems = ArrayList<Serializable>()

    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Stores the latest title on each edit and recolors the confirm button, so the button
        // follows the title even when the nodes and files have not changed.
        override fun afterTextChanged(editable: Editable) {
            title = editable.toString()
            if (canSubmit()) {
                updateConfirmButton(true)
            } else {
                updateConfirmButton(false)
            }
        }
    }

    /**
     * A review counts as submittable only with a non-empty title, at least one node definition and
     * at least one file; the description is not checked.
     */
    protected fun canSubmit(): Boolean {
        return !title.isNullOrEmpty() &&
                nodeDefinitions.isNotEmpty() &&
                fileItems.isNotEmpty()
    }

    protected abstract fun updateSubmitState()

    /**
     * Rebuilds the adapter list from scratch. For example, five collapsed files give the add row,
     * files one to three, then an expand row with count 5; when expanded, all five files sit
     * between the same two rows. With three or fewer files no expand row is added.
     */
    protected fun refreshFileList() {
        displayItems.clear()
        displayItems.add(fileAddElement)
        val list = ArrayList<ReviewFileItem>()
        if (fileItems.size > 3 && !expandElement.expand) {
            list.addAll(fileItems.subList(0, 3))
        } else {
            list.addAll(fileItems)
        }
        displayItems.addAll(list)
        if (fileItems.size > 3) {
            expandElement.count = fileItems.size
            displayItems.add(expandElement)
        }
        fileAdapter.setItems(displayItems)
    }

    protected abstract fun onFileItemsLoaded(fileItems: ArrayList<ReviewFileItem>)

    /**
     * Defers to the inherited implementation and adds no handling of its own.
     */
    override fun showFileItems(fileItems: List<ReviewFileItem>, addToLast: Boolean) {
        super.showFileItems(fileItems, addToLast)
    }

    override fun onFileVersionChanged(
        isOriginFileUpgrade: Boolean, oldVersionFile: ReviewFileItem,
        newVersionFile: ReviewFileItem
    ) {
        super.onFileVersionChanged(isOriginFileUpgrade, oldVersionFile, newVersionFile)
    }

    /**
     * Matches each held file to an incoming entry by comparing source_item_id with id, and copies
     * current_version; files without a match keep their version. The list is redrawn even when
     * nothing changed.
     */
    override fun updateFileVersions(fileItems: List<TinyFileItem>) {
        for (fileItem in this.fileItems) {
            for (tinyFileItem in fileItems) {
                if (fileItem.source_item_id == tinyFileItem.id) {
                    fileItem.version = tinyFileItem.current_version
                }
            }
        }
        refreshFileList()
    }

    override fun onFileItemsAdded(fileItems: List<ReviewFileItem>) {
        super.onFileItemsAdded(fileItems)
    }

    /**
     * Only the text color changes: color_9 when the review can be submitted, a light grey
     * otherwise.
     */
    protected fun updateConfirmButton(isEnable: Boolean) {
        if (isEnable) {
            tvConfirm.setTextColor(ContextCompat.getColor(this, R.color.color_9))
        } else {
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // Request 43 carries the remark under the "string" extra, trimmed; when data is
            // missing, the description text is cleared. Every other successful result is passed to
            // the upload presenter.
            if (requestCode == 43) {
                val text = if (data != null) data.getStringExtra("string")?.trim() else null
                tvDesc.text = text
            } else {
                fileUploadPresenter.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_review_setting)
        // Built here so that refreshFileList always has the add-file row to put first.
        fileAddElement = ImageTextDelegate.Element(
            R.drawable.list_add_file,
            getString(R.string.add_file),
            ContextCompat.getColor(this, R.color.color_1), 16f
        )

        // Only onCloudFilesSelected acts; the other callbacks are left empty.
        fileUploadPresenter = FileUploadPresenter(this, object : FileUploadHandleInterface {
            override fun onFolderSelected(targetFolderLocation: SpaceLocation) {

            }

            override fun onUploadNameSet(customName: String?) {

            }

            override fun onLocalFilesSelected(fileList: ArrayList<UploadFileBeen>) {
            }

            // The presenter receives the new files minus those where isYiqixie is true, while
            // fileItems gets all of them appended; the subclass is then given the full list before
            // the display is rebuilt.
            override fun onCloudFilesSelected(fileList: ArrayList<FileItem>) {
                reviewFilePresenter.setFileItems(
                    ReviewFileItem.from(fileList).filterNot { it.isYiqixie() }
                )
                fileItems.addAll(ReviewFileItem.from(fileList))
                onFileItemsLoaded(fileItems)
                refreshFileList()
            }
        })
        // This is assigned after the upload callback is created; the callback reads it only when
        // files are picked, and by then it is set.
        reviewFilePresenter =
                ReviewFilePresenter(this, this)
        redirectorPresenter = ReviewRedirectorPresenter()

        etTitle = findViewById(R.id.et_title)
        fileList = findViewById(R.id.file_list)
        flConfirm = findViewById(R.id.fl_confirm)
        tvConfirm = findViewById(R.id.tv_confirm)
        llDesc = findViewById(R.id.ll_description)
        tvDesc = findViewById(R.id.tv_description)
        ViewCompat.setElevation(flConfirm, resources.getDimension(R.dimen.bottom_btn_elevation))
        expandElement.setTextColor(ContextCompat.getColor(context!!, R.color.color_4))

        etTitle.addTextChangedListener(textWatcher)
        etTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(titleMaxLength))

        // Opens the remark editor with a 500-character limit, prefilled with the current
        // description text.
        llDesc.setOnClickListener {
            redirectorPresenter.showRemarkInput(
                this,
                500,
                tvDesc.text.toString(),
                getString(R.string.please_input_remarks)
            )
        }

        // Vertical scrolling is turned off for the file list itself.
        fileList.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        fileList.adapter = fileAdapter

        fileAdapter.addDelegate(object : ExpandElementDelegate(context) {
            // item is the shared expandElement that refreshFileList places in the list, so
            // flipping expandElement.expand switches between showing the first three files and all
            // files.
            override fun onExpandClick(v: View?, item: ExpandElement?, position: Int) {
                if (item!!.expand) {
                    expandElement.expand = false
                    refreshFileList()
                } else {
                    expandElement.expand = true
                    refreshFileList()
                }
            }
        })

        fileAdapter.addDelegate(ImageTextDelegate(context!!).apply {
            // Opens the file selector with the files already chosen, each converted back to its
            // origin item.
            itemClickListener = ItemClickListener<ImageTextDelegate.Element> { view, item, position ->
                FileUploadPresenter.openFileSelector(this@AbsReviewSettingActivity, null,
                        fileItems.mapTo(ArrayList<BaseItem>()) {
                            it.convertToOriginFileItem()
                        },
                        true)
            }
        })
    }

}
