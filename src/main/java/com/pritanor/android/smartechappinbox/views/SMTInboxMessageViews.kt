/*
 * Builds the message rows of the inbox list in code. The base row stacks title, body and relative
 * time in a vertical LinearLayout. Each subclass adds its media view in init, and each override of
 * setMessage calls super first, so text and tap handling are set before the media. Image, GIF and
 * carousel pictures come through showCachedImage, which starts one cache download and then
 * re-checks on the view's handler until the file appears. The audio row keeps its player between
 * taps.
 */
package com.pritanor.android.smartechappinbox.views

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechappinbox.SmartechAppInbox
import com.pritanor.android.smartechappinbox.cache.SMTMediaCache
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import java.net.URL

/**
 * A message row: its title, body and "time ago", and below them its media. A tap marks the message
 * clicked and follows its deep link.
 */
open class SMTInboxMessageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val titleView = TextView(context)
    val bodyView = TextView(context)
    val timeView = TextView(context)

    init {
        orientation = VERTICAL
        setPadding(32, 24, 32, 24)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(titleView)
        addView(bodyView)
        addView(timeView)
    }

    open fun setMessage(data: SMTInboxMessageData) {
        val inbox = SmartechAppInbox.getInstance(WeakReference(context))
        titleView.text = inbox.parseHtml(data.smtPayload.title)
        bodyView.text = inbox.parseHtml(data.smtPayload.body)
        timeView.text = SMTInboxUtility.getFormattedTimeDifference(data.smtPayload.publishedDate)
        // The listener is set on every bind, so a recycled row opens the deep link of the message
        // it now shows.
        setOnClickListener { inbox.markMessageAsClicked(data.smtPayload.deeplink, data) }
    }

    /** Shows the media at [url] in [imageView] once it is in the media cache. */
    protected fun showCachedImage(imageView: ImageView, url: String, attempts: Int = 20) {
        if (url.isEmpty()) return
        try {
            val cache = SMTMediaCache(context)
            // The cache maps the URL to a file path under the inbox_ prefix, and each retry checks
            // the same path.
            val path = cache.getPossiblePath(URL(url), "inbox_")
            if (cache.isCached(path)) return imageView.setImageURI(Uri.fromFile(File(path)))
            // Only the call with attempts at 20, the default first call, starts the download; the
            // retries pass lower counts.
            if (attempts == 20) cache.cacheIt(URL(url), "inbox_")
            // The check is retried every 250 ms while attempts stay above zero: 20 retries span
            // about five seconds, after which checking stops.
            if (attempts > 0) imageView.postDelayed({ showCachedImage(imageView, url, attempts - 1) }, 250)
        } catch (t: Throwable) {
            // Failures are only logged, and the row keeps its text.
            SMTLogger.printStackTrace(t)
        }
    }
}

class SMTInboxSimpleMessageView(context: Context, attrs: AttributeSet?) : SMTInboxMessageView(context, attrs)

open class SMTInboxImageMessageView(context: Context, attrs: AttributeSet?) : SMTInboxMessageView(context, attrs) {
    val imageView = ImageView(context).apply { adjustViewBounds = true }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun setMessage(data: SMTInboxMessageData) {
        super.setMessage(data)
        showCachedImage(imageView, data.smtPayload.mediaUrl)
    }
}

/** A GIF message shows its picture as an image message does. */
class SMTInboxGifMessageView(context: Context, attrs: AttributeSet?) : SMTInboxImageMessageView(context, attrs)

class SMTInboxAudioView(context: Context, attrs: AttributeSet?) : SMTInboxMessageView(context, attrs) {
    val playButton = Button(context).apply { text = "Play" }
    /**
     * The player is null when nothing plays, and it decides whether the next tap starts or stops
     * playback.
     */
    private var player: MediaPlayer? = null

    init {
        addView(playButton)
    }

    override fun setMessage(data: SMTInboxMessageData) {
        super.setMessage(data)
        playButton.setOnClickListener {
            val playing = player
            // On the first tap, a new player reads the media URL and starts once asynchronous
            // preparation finishes, so the tap does not wait on it.
            if (playing == null) {
                player = MediaPlayer().apply {
                    setDataSource(data.smtPayload.mediaUrl)
                    setOnPreparedListener { it.start() }
                    prepareAsync()
                }
                playButton.text = "Stop"
            } else {
                // On the second tap, the player is released and dropped, so the next tap starts
                // again from the beginning.
                playing.release()
                player = null
                playButton.text = "Play"
            }
        }
    }
}

/** The pictures of a carousel message ("carousel": [urls] in its payload), side by side. */
class SMTInboxCarouselView(context: Context, attrs: AttributeSet?) : SMTInboxMessageView(context, attrs) {
    val itemsView = LinearLayout(context)

    init {
        addView(HorizontalScrollView(context).apply { addView(itemsView) })
    }

    override fun setMessage(data: SMTInboxMessageData) {
        super.setMessage(data)
        // Without this, a recycled row would keep the previous message's pictures.
        itemsView.removeAllViews()
        // A null payload parses as an empty object; with no carousel array the bind ends here,
        // leaving the strip empty.
        val items = JSONObject(data.smtJsonPayload ?: "{}").optJSONArray("carousel") ?: return
        for (i in 0 until items.length()) {
            val image = ImageView(context)
            itemsView.addView(image, LayoutParams(400, 300))
            showCachedImage(image, items.getString(i))
        }
    }
}

/** The row shown while more messages load. */
class SMTLoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
