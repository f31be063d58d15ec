/*
 * Inbox message model that can be passed through a Parcel. Only the custom payload, source fields,
 * two flags, media path and identity are written. smtPayload, smtJsonPayload and mDownloadStatus
 * come back at their defaults after unparcelling.
 */
package com.pritanor.android.smartechappinbox.network.model

import android.os.Parcel
import android.os.Parcelable

class SMTInboxMessageData() : Parcelable {
    var smtPayload: SMTPayload = SMTPayload()
    var smtJsonPayload: String? = null
    var smtCustomPayload: String? = ""
    var smtSrc: String? = ""
    var source: String? = ""
    var mIsForInbox = false
    var mIsDownloadInProgress: Boolean = false
    var mDownloadStatus: Int = 0
    var mMediaLocalPath: String? = ""
    var identity: String = ""

    /**
     * Reads must follow exactly the order used in writeToParcel. Adding or reordering a field in
     * one method without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        smtCustomPayload = parcel.readString()
        smtSrc = parcel.readString()
        source = parcel.readString()
        // A null or non-Boolean value reads as false.
        mIsForInbox = parcel.readValue(Boolean::class.java.classLoader) as? Boolean == true
        mIsDownloadInProgress = parcel.readValue(Boolean::class.java.classLoader) as? Boolean == true
        mMediaLocalPath = parcel.readString()
        // A null string read here becomes the text "null", not an empty string.
        identity = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(smtCustomPayload)
        parcel.writeString(smtSrc)
        parcel.writeString(source)
        parcel.writeValue(mIsForInbox)
        parcel.writeValue(mIsDownloadInProgress)
        parcel.writeString(mMediaLocalPath)
        parcel.writeString(identity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SMTInboxMessageData> {
        override fun createFromParcel(parcel: Parcel): SMTInboxMessageData {
            return SMTInboxMessageData(parcel)
        }

        override fun newArray(size: Int): Array<SMTInboxMessageData?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "SMTInboxMessageData(smtPayload=$smtPayload, smtCustomPayload=$smtCustomPayload, smtSrc=$smtSrc, source=$source, mIsForInbox=$mIsForInbox, mIsDownloadInProgress=$mIsDownloadInProgress, mDownloadStatus=$mDownloadStatus, mMediaLocalPath=$mMediaLocalPath, identity=$identity)"
    }


}
