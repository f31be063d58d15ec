/*
 * Lists inbox messages in a RecyclerView and picks a view holder by each message's payload type.
 * getItemViewType turns the type text into a view type number, onCreateViewHolder builds the
 * matching view and holder, and onBindViewHolder then fills that holder with the message. The
 * message list is held by reference from setMessages, and removal and status updates change that
 * same list.
 */
package com.pritanor.android.smartechappinbox.views.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxNotificationType
import com.pritanor.android.smartechappinbox.viewholders.SMTAudioViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTBigImageViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTCarouselViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTGifViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTInboxViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTLoadingViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTSimpleViewHolder
import com.pritanor.android.smartechappinbox.views.SMTInboxAudioView
import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView
import com.pritanor.android.smartechappinbox.views.SMTInboxGifMessageView
import com.pritanor.android.smartechappinbox.views.SMTInboxImageMessageView
import com.pritanor.android.smartechappinbox.views.SMTInboxSimpleMessageView
import com.pritanor.android.smartechappinbox.views.SMTLoadingView

class SMTInboxNotificationAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are view type numbers. Landscape and portrait carousels share one holder class but
     * have separate numbers, so RecyclerView recycles their views apart.
     */
    private val TYPE_SIMPLE = 1
    private val TYPE_BIG_IMAGE = 2
    private val TYPE_AUDIO = 3
    private val TYPE_CAROUSEL_LANDSCAPE = 4
    private val TYPE_CAROUSEL_PORTRAIT = 5
    private val TYPE_GIF = 6
    private val TYPE_LOADING = 7

    /**
     * Null until setMessages is called; every reader treats null as an empty list.
     */
    private var mMessageList: List<SMTInboxMessageData>? = null

    override fun getItemCount(): Int {
        return mMessageList?.size ?: 0
    }

    fun getItemFromPosition(position: Int): SMTInboxMessageData? {
        // Returns null instead of throwing when out of range; with three messages, position 3 or
        // -1 gives null.
        return mMessageList?.takeIf { it.isNotEmpty() && position > -1 && position < it.size }?.get(position)
    }

    override fun getItemViewType(position: Int): Int {

        // A null list or a missing payload gives a null type, which falls through to TYPE_SIMPLE
        // like any unknown type text.
        val smtMessageData = mMessageList?.get(position)
        val type = smtMessageData?.smtPayload?.type

        return if (type == SMTInboxNotificationType.AUDIO.type) {
            TYPE_AUDIO
        } else if (type == SMTInboxNotificationType.BIG_IMAGE.type) {
            TYPE_BIG_IMAGE
        } else if (type == SMTInboxNotificationType.CAROUSEL_LANDSCAPE.type) {
            TYPE_CAROUSEL_LANDSCAPE
        } else if (type == SMTInboxNotificationType.CAROUSEL_PORTRAIT.type) {
            TYPE_CAROUSEL_PORTRAIT
        } else if (type == SMTInboxNotificationType.GIF.type) {
            TYPE_GIF
        } else if (type == SMTInboxNotificationType.SIMPLE.type) {
            TYPE_SIMPLE
        } else
            TYPE_SIMPLE
    }

    val listSize: Int
        get() {
            return mMessageList?.size ?: 0
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        mMessageList?.apply {
            // Every holder built in onCreateViewHolder has to be an SMTInboxViewHolder, or this
            // cast throws.
            val item: SMTInboxViewHolder = holder as SMTInboxViewHolder
            item.bindView(this[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // An unknown view type number also gets the simple message view.
        return when (viewType) {
            TYPE_CAROUSEL_LANDSCAPE -> SMTCarouselViewHolder(SMTInboxCarouselView(context, null), context)
            TYPE_CAROUSEL_PORTRAIT -> SMTCarouselViewHolder(SMTInboxCarouselView(context, null), context)
            TYPE_AUDIO -> SMTAudioViewHolder(SMTInboxAudioView(context, null), context)
            TYPE_BIG_IMAGE -> SMTBigImageViewHolder(SMTInboxImageMessageView(context, null), context)
            TYPE_GIF -> SMTGifViewHolder(SMTInboxGifMessageView(context, null), context)
            TYPE_SIMPLE -> SMTSimpleViewHolder(SMTInboxSimpleMessageView(context, null), context)
            TYPE_LOADING -> SMTLoadingViewHolder(SMTLoadingView(context, null), context)
            else -> SMTSimpleViewHolder(SMTInboxSimpleMessageView(context, null), context)
        }
    }

    val notificationList: List<SMTInboxMessageData>?
        get() {
            return mMessageList
        }

    fun removeItemAtPosition(position: Int) {
        mMessageList?.takeIf { it.isNotEmpty() && position > -1 && position < it.size }?.apply {
            (this as MutableList<SMTInboxMessageData>).removeAt(position)
            notifyItemRemoved(position)
        }
    }


    fun setMessages(bindView: List<SMTInboxMessageData>?) {
        // Only stores the reference and notifies nothing, so the RecyclerView shows the new list
        // only after the caller refreshes it.
        this.mMessageList = bindView
    }

    fun updateItemStatus(position: Int, status: String) {
        mMessageList?.takeIf { it.isNotEmpty() && position > -1 && position < it.size }?.apply {
            // Changes the payload in place without notifying, so the row shows the new status only
            // when it is bound again.
            this[position].smtPayload?.status = status
        }
    }
}
