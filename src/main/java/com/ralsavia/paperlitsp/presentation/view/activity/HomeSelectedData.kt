package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener.TabType

/**
 * Carries the home screen's selection state across a Parcel so it can be reapplied to a
 * PPNativeHomeActivity with applyToActivity.
 */
class HomeSelectedData : Parcelable {

    private val position: Int
    private val offset: Int
    private var selectedIds: IntArray?
    private val title: String?
    private val type: TabType
    private var selectedNames: List<String>?

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        null,
        parcel.readString(),
        parcel.readSerializable() as TabType,
        null
    ) {
        // These two fields are read last because writeToParcel writes them last. Reads must follow
        // the exact write order, or every later value is misread.
        selectedIds = parcel.createIntArray()
        // readStringList fills a fresh list, so a list written as null comes back empty rather
        // than null.
        selectedNames = mutableListOf<String>().apply {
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
        position: Int,
        offset: Int,
        selectedIds: IntArray?,
        title: String?,
        type: TabType,
        selectedNames: List<String>?
    ) {
        this.position = position
        this.offset = offset
        this.selectedIds = selectedIds
        this.title = title
        this.type = type
        this.selectedNames = selectedNames
    }

    override fun describeContents(): Int = 0

    /**
     * The order here is a contract with the Parcel constructor. Reorder both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeInt(offset)
        parcel.writeString(title)
        parcel.writeSerializable(type)
        parcel.writeIntArray(selectedIds)
        parcel.writeStringList(selectedNames)
    }

    fun applyToActivity(ppNativeHomeActivity: PPNativeHomeActivity) {
        ppNativeHomeActivity.template = position
        ppNativeHomeActivity.setPendingTab(offset)
        ppNativeHomeActivity.setPendingIndices(selectedIds)
        ppNativeHomeActivity.pendingId = title
        ppNativeHomeActivity.viewMode = type
        ppNativeHomeActivity.publicationIds = selectedNames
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
