/*
 * Declares the contract for the folder collaborator screen: requests to load collaborators and to
 * open the invite, search or detail pages, plus observable loading state and list results. The
 * companion holds one string constant per member, each equal to that member's name.
 */
package com.cybezo.folderlist.folderpage.folderdetail

import com.cybezo.model.user.Collaber
import com.cybezo.model.user.CollaberListResponse
import com.moka.mvvm.Observable
import com.moka.mvvm.ViewProtocol

interface FolderCollaberViewProtocol : ViewProtocol {
    fun getCollaberList()
    fun gotoInviteCollaber(inviteExternal: Boolean)
    fun gotoCollaberSearch()
    fun gotoCollaberDetail(collaber: Collaber)
    fun loadingState(): Observable<Boolean>
    fun collaberListResponse(): Observable<CollaberListResponse>

    companion object {
        const val collaberListResponse = "collaberListResponse"
        const val getCollaberList = "getCollaberList"
        const val loadingState = "loadingState"
        const val gotoInviteCollaber = "gotoInviteCollaber"
        const val gotoCollaberSearch = "gotoCollaberSearch"
        const val gotoCollaberDetail = "gotoCollaberDetail"
    }
}
