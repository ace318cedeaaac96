/*
 * Carries the home screen's selection state (template, tab, selection indices, pending id, view
 * mode and publication ids) across a Parcel and back into a PPNativeHomeActivity. The activity
 * constructor copies the current values out of the activity. writeToParcel serialises them, the
 * CREATOR rebuilds them through the Parcel constructor, and applyToActivity pushes them back. The
 * Parcel constructor must read fields in the exact order writeToParcel writes them: template,
 * tabIndex, pendingId, type, selectionIndices, publicationIds.
 */
package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener.TabType

class HomeSelectedData : Parcelable {

    private val template: Int
    private val tabIndex: Int
    private var selectionIndices: IntArray?
    private val pendingId: String?
    private val type: TabType
    private var publicationIds: List<String>?

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        null,
        parcel.readString(),
        parcel.readSerializable() as TabType,
        null
    ) {
        // The array and list are written after type, so they can only be read here, after the
        // delegated call has consumed the first four values; they are passed as null above for
        // that reason.
        selectionIndices = parcel.createIntArray()
        // readStringList fills a new mutable list, so after unparceling publicationIds is a list
        // here and never null.
        publicationIds = mutableListOf<String>().apply {
            parcel.readStringList(this)
        }
    }

    constructor(ppNativeHomeActivity: PPNativeHomeActivity) : this(
        ppNativeHomeActivity.template,
        ppNativeHomeActivity.currentTabIndex,
        ppNativeHomeActivity.selectionIndices,
        ppNativeHomeActivity.pendingId,
        ppNativeHomeActivity.viewMode,
        ppNativeHomeActivity.publicationIds
    )

    constructor(
        template: Int,
        tabIndex: Int,
        selectionIndices: IntArray?,
        pendingId: String?,
        type: TabType,
        publicationIds: List<String>?
    ) {
        this.template = template
        this.tabIndex = tabIndex
        this.selectionIndices = selectionIndices
        this.pendingId = pendingId
        this.type = type
        this.publicationIds = publicationIds
    }

    override fun describeContents(): Int = 0

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or every later field is
     * read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(template)
        parcel.writeInt(tabIndex)
        parcel.writeString(pendingId)
        parcel.writeSerializable(type)
        parcel.writeIntArray(selectionIndices)
        parcel.writeStringList(publicationIds)
    }

    /**
     * Tab and indices go through setPendingTab and setPendingIndices rather than being assigned
     * directly; the other four values are set as plain properties.
     */
    fun applyToActivity(ppNativeHomeActivity: PPNativeHomeActivity) {
        ppNativeHomeActivity.template = template
        ppNativeHomeActivity.setPendingTab(tabIndex)
        ppNativeHomeActivity.setPendingIndices(selectionIndices)
        ppNativeHomeActivity.pendingId = pendingId
        ppNativeHomeActivity.viewMode = type
        ppNativeHomeActivity.publicationIds = publicationIds
    }

    class HomeSelectedDataCreator : Parcelable.Creator<HomeSelectedData> {
        override fun createFromParcel(parcel: Parcel): HomeSelectedData {
            return HomeSelectedData(parcel)
        }

        override fun newArray(size: Int): Array<HomeSelectedData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: HomeSelectedDataCreator = HomeSelectedDataCreator()
    }
}
