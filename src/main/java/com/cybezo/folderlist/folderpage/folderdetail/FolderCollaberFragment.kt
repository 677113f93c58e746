/*
 * Shows a folder's collaborators as one tab page. onCreate reads the FolderItem, and
 * createContentView builds a view controller and view model around it and registers both as
 * lifecycle observers. Menu clicks and activity results are forwarded to them, while refresh state
 * and the title count go through TabLayoutManager. Two network error types become dialogs only
 * when this fragment is the current tab; all other errors go to BaseFragment.
 */
package com.cybezo.folderlist.folderpage.folderdetail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.cybezo.common.MenuItemBean
import com.cybezo.coredata.FileFolderService
import com.cybezo.dialog.SimpleDialogBuilder
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface
import com.cybezo.framework.BaseFragment
import com.cybezo.framework.tab.TabLayoutManager
import com.cybezo.framework.tab.TabPageInterface
import com.cybezo.model.item.FolderItem
import com.cybezo.network.NetworkException
import com.cybezo.zju.R

/**
 * Description:文件夹协作者
 */
open class FolderCollaberFragment : BaseFragment(), MenuItemOperateInterface, TabPageInterface {
    /**
     * Assigned in createContentView, so getTitle, onMenuItemClicked and onActivityResult throw if
     * called before the view exists.
     */
    lateinit var viewModel: FolderCollaberViewModel
    lateinit var viewController: FolderCollaberViewController
    lateinit var folder: FolderItem

    private fun showResourceNotFoundDialog() {
        // The dialog cannot be cancelled, so the user must tap the button, which then leaves this
        // page.
        SimpleDialogBuilder.builder().setMessage(getString(R.string.has_no_permission_or_has_been_deleted)).setPositiveText(getString(R.string.know)).setCancelable(false).setOnClickListener { dialog, which ->
            dialog.dismiss()
            activity?.onBackPressed()
        }.build().show(hostActivity.supportFragmentManager, "access_failed_dialog")
    }

    private fun showOperationDeniedError() {
        if (!isDetached) {
            // Removes the folder's entry from FileFolderService before telling the user, so it is
            // dropped even if the dialog is never shown.
            FileFolderService.getInstance().removeItem(folder.id)
            // The dismiss listener backs out of the page however the dialog closes.
            SimpleDialogBuilder.builder().setMessage(getString(R.string.exception_action_permission_denied)).setPositiveText(getString(R.string.ok)).setOnDismissListener(DialogInterface.OnDismissListener { activity?.onBackPressed() }).build().show(hostActivity.supportFragmentManager, "confirm")
        }
    }

    override fun createContentView(inflater: LayoutInflater, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null)
        viewController = FolderCollaberViewController(this, view, folder, this)
        viewModel = FolderCollaberViewModel(this, folder)
        viewController.setViewModel(viewModel)
        // Both objects get this fragment's lifecycle events, and the controller already holds the
        // view model.
        lifecycle.addObserver(viewController)
        lifecycle.addObserver(viewModel)
        return view
    }

    override fun getPageName(): String {
        return FolderCollaberFragment::class.java.simpleName
    }

    override fun handleNetworkError(e: NetworkException?, runnable: Runnable?) {
        // A denied collaboration operation with a retry runnable runs that runnable on the UI
        // thread, but only on the visible tab. Anything else, or a null runnable, falls back to
        // the base handling.
        if (runnable != null && e?.getExceptionType() == NetworkException.NetExcep.collab_operation_denied && TabLayoutManager.isCurrentTab(this)) {
            runOnUiThread(runnable)
        } else {
            super.handleNetworkError(e, runnable)
        }
    }

    override fun onMenuItemClicked(bean: MenuItemBean, view: View, obj: Any?): Boolean {
        return viewController.onMenuClicked(bean, view, obj)
    }

    override fun handleException(e: NetworkException?): Boolean {
        var handle = false
        // Returns true for the two handled cases, otherwise whatever BaseFragment decides.
        if (e?.getExceptionType() == NetworkException.NetExcep.resource_not_found && TabLayoutManager.isCurrentTab(this)) {
            runOnUiThread(Runnable { showResourceNotFoundDialog() })
            handle = true
        } else if (e?.getExceptionType() == NetworkException.NetExcep.collab_operation_denied && TabLayoutManager.isCurrentTab(this)) {
            runOnUiThread(Runnable { showOperationDeniedError() })
            handle = true
        } else return super.handleException(e)
        return handle
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        TabLayoutManager.setRefreshing(this, isRefreshing)
    }

    override fun getTitle(): CharSequence {
        val size = viewController.collabersSize
        // With 3 collaborators the title is the collaborator title, a space, then "3". With 0 or
        // fewer, no count is added.
        return if (size <= 0) getString(R.string.collaber_title) else getString(R.string.collaber_title) + " " + size
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Posting with no delay lets the spinner start after the current callback finishes.
            postDelayed({ setRefreshing(true) }, 0)
        }
        // The view model gets every result, not only RESULT_OK ones.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the "ItemInfo" argument is missing or not a FolderItem. It must be set here
        // because createContentView passes it to the controller and view model.
        folder = arguments?.getSerializable("ItemInfo") as FolderItem
    }

}
