/*
 * Wraps each inbox row view for the list adapter, with one holder class per message type. All
 * holders share one bind path: bindView casts the item view and, if it is a message view, hands it
 * the message data, which the view turns into text, media and click handling. The loading holder
 * wraps a FrameLayout, so binding it does nothing. The subclasses only narrow the constructor's
 * view type, which ties each holder to one view class.
 */
package com.pritanor.android.smartechappinbox.viewholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.views.SMTInboxAudioView
import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView
import com.pritanor.android.smartechappinbox.views.SMTInboxGifMessageView
import com.pritanor.android.smartechappinbox.views.SMTInboxImageMessageView
import com.pritanor.android.smartechappinbox.views.SMTInboxMessageView
import com.pritanor.android.smartechappinbox.views.SMTInboxSimpleMessageView
import com.pritanor.android.smartechappinbox.views.SMTLoadingView

/**
 * A row of the inbox list; message rows show their message in their view.
 */
abstract class SMTInboxViewHolder(view: View, val context: Context) : RecyclerView.ViewHolder(view) {
    open fun bindView(data: SMTInboxMessageData) {
        (itemView as? SMTInboxMessageView)?.setMessage(data)
    }
}

class SMTSimpleViewHolder(view: SMTInboxSimpleMessageView, context: Context) : SMTInboxViewHolder(view, context)

class SMTBigImageViewHolder(view: SMTInboxImageMessageView, context: Context) : SMTInboxViewHolder(view, context)

class SMTAudioViewHolder(view: SMTInboxAudioView, context: Context) : SMTInboxViewHolder(view, context)

class SMTGifViewHolder(view: SMTInboxGifMessageView, context: Context) : SMTInboxViewHolder(view, context)

class SMTCarouselViewHolder(view: SMTInboxCarouselView, context: Context) : SMTInboxViewHolder(view, context)

class SMTLoadingViewHolder(view: SMTLoadingView, context: Context) : SMTInboxViewHolder(view, context)
