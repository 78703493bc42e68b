/*
 * Binds a list of MusicEntity rows for a RecyclerView, choosing for each entity between a ringtone
 * row and a native ad row. Ad rows request an ad stream at bind time and either fill and size the
 * row or collapse it to nothing when no stream comes back. Ringtone rows track one selected
 * position. A tap resets the previously selected entity and slides out the settings panel, and
 * only when that animation ends is the new entity marked loading and rebound. Later state is
 * pushed in through updateItem, which rebinds the selected row on the main thread, and resetSelect
 * clears the selection.
 */
package com.veldedex.voice.ui.adapter

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.ixdetro.adsdk.JAdSDK
import com.ixdetro.adsdk.ads.bean.JStream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.veldedex.voice.R
import com.veldedex.voice.bean.MusicEntity
import com.veldedex.voice.player.PlayState
import com.veldedex.voice.utils.DisplayUtils
import com.veldedex.voice.utils.FileUtils
import com.squareup.picasso.Picasso

import tech.oom.idealrecorder.utils.Log

class RingAdapter(layoutResId: Int, data: List<MusicEntity>?) : BaseQuickAdapter<MusicEntity, BaseViewHolder>(data) {

    /**
     * View-type ids returned by the delegate below; they only need to differ from each other.
     */
    companion object {
        const val TYPE_DATA = 111
        const val TYPE_AD = 222
    }

    private var onSelectListener: OnSelectListener? = null
    /**
     * When true, a loading entity shows the spinner in place of the play button; when false the
     * button is always shown.
     */
    private var showLoading: Boolean = true

    /**
     * Adapter position of the selected ringtone row, or -1 when none is selected.
     */
    private var selectedIndex = -1

    init {
        multiTypeDelegate = object : MultiTypeDelegate<MusicEntity>() {
            override fun getItemType(entity: MusicEntity?): Int {
                // The ad flag alone picks the layout, so an entity with isAdFlag set is always
                // bound as an ad row.
                return if ((entity as MusicEntity).isAdFlag) {
                    TYPE_AD
                } else {
                    TYPE_DATA
                }
            }
        }
        multiTypeDelegate.registerItemType(TYPE_DATA, layoutResId)
        multiTypeDelegate.registerItemType(TYPE_AD, R.layout.item_ring_ad)
        // This runs for both constructors, and the secondary constructor's body runs after it and
        // sets the flag back to true, so only callers that pass their own layout get showLoading
        // false.
        showLoading = false
    }

    constructor(data: List<MusicEntity>?) : this(R.layout.item_rings, data) {
        this.showLoading = true
    }

    /**
     * Full refresh so every row rebinds as unselected, with the settings panel hidden and the
     * progress bar at 0.
     */
    fun resetSelect() {
        selectedIndex = -1
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: MusicEntity) {
        if (item.isAdFlag) {
            /***
             * 原生广告显示，没有数据宽、高以及外边距设为0
             */
            val adLayout = helper.getView<ViewGroup>(R.id.native_ad_ring_item)
            // Requested afresh on every bind of an ad row; a null result takes the collapse branch
            // below.
            val stream = JAdSDK.get().nativeHandler().loadAdStream(mContext)
            if (stream != null) {
                Log.i(BaseQuickAdapter.TAG, "" + helper.adapterPosition)
                val layoutParams = adLayout.layoutParams as RecyclerView.LayoutParams
                layoutParams.height = DisplayUtils.dip2px(mContext, 72f)
                layoutParams.topMargin = DisplayUtils.dip2px(mContext, 15f)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                adLayout.layoutParams = layoutParams
                adLayout.visibility = View.VISIBLE
                // Non-app ads swap the action icon for the blue play drawable, while app ads keep
                // the layout's own icon.
                if (!stream.isApp) {
                    adLayout.findViewById<ImageView>(R.id.native_ad_action)
                        .setImageDrawable(mContext.resources.getDrawable(R.drawable.rings_btn_play_blue))
                }
                val titleTv = adLayout.findViewById<TextView>(R.id.native_ad_title)
                val descTv = adLayout.findViewById<TextView>(R.id.native_ad_content)
                val logoIv = adLayout.findViewById<ImageView>(R.id.native_ad_iv)
                descTv.text = stream.appDesc
                titleTv.text = stream.appTitle

                Picasso.get().load(stream.appLogo).into(logoIv)

                // The stream is handed the ad view when it is shown and again on each click.
                stream.handleShow(adLayout)
                adLayout.setOnClickListener { stream.handleClick(adLayout) }
            } else {
                // Zero width, height and margin plus GONE keep an empty ad slot from leaving a gap
                // in the list.
                val layoutParams = adLayout.layoutParams as RecyclerView.LayoutParams
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.width = 0
                adLayout.layoutParams = layoutParams
                adLayout.visibility = View.GONE
            }
        } else {
            // The description is built from the size, passed through FileUtils.transfSize, and the
            // during value.
            val desc = String.format(mContext.getString(R.string.format_ring_data), FileUtils.transfSize(item.size), item.during)
            var btnPlayRes: Int = R.drawable.rings_btn_play
            if (item.playState == PlayState.STATE_PLAYING)
                btnPlayRes = R.drawable.rings_btn_pause
            // Selection is updated before the listener runs, so the listener already sees the new
            // selectedIndex.
            helper.itemView.setOnClickListener {
                setSelectedIndex(helper)
                if (null != onSelectListener)
                    onSelectListener!!.onSelected(it, helper.adapterPosition)
            }
            val selected = selectedIndex == helper.adapterPosition
            // For example, a selected playing row shows item.progress, a selected loading row
            // shows 0, and any unselected row shows 0.
            val showBar = selected && item.playState != PlayState.STATE_LOADING
            // The spinner and play button are exclusive: with showLoading true and the state
            // loading, the spinner shows and the button is gone; in every other case the button
            // shows. Clicks on btnAction and btnPausePlay go to the adapter's child-click
            // listener.
            helper.setText(
                R.id.tvTitle,
                if (TextUtils.isEmpty(item.name)) "铃声" else item.name
            )
.setProgress(
                R.id.playProgress,
                if (showBar) {
                    item.progress
                } else {
                    0
                }
            )
                .setImageResource(
                        R.id.btnPausePlay,
                        btnPlayRes
                    )
                .setGone(
                        R.id.loading,
                        showLoading && item.playState == PlayState.STATE_LOADING
                    )
.setGone(
                        R.id.btnPausePlay,
                        !(showLoading && item.playState == PlayState.STATE_LOADING)
                    )
                .setText(R.id.tvDesc, desc).setVisible(R.id.setLayout, selected)
                .addOnClickListener(R.id.btnAction)
                .addOnClickListener(R.id.btnPausePlay)
        }
    }


    interface OnSelectListener {
        fun onSelected(view: View, index: Int)
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        this.onSelectListener = onSelectListener
    }

    /**
     * Tapping the row that is already selected changes nothing.
     */
    private fun setSelectedIndex(helper: BaseViewHolder) {
        val nowIndex = helper.adapterPosition
        if (selectedIndex != nowIndex) {
            // The bounds check skips a stale index left after the list shrank; otherwise the old
            // entity is reset to unplaying with progress 0 and rebound.
            if (selectedIndex != -1 && selectedIndex < mData.size) {
                val last = mData[selectedIndex]
                last.progress = 0
                last.playState = PlayState.STATE_UN_PLAYING
                mData[selectedIndex] = last
                notifyItemChanged(selectedIndex)
            }
            selectedIndex = nowIndex
            val pushLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out)
            pushLeftOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // A row deselected while its animation ran stays idle.
                    if (selectedIndex != nowIndex) return
                    helper.getView<View>(R.id.setLayout).visibility = View.VISIBLE
                    // nowIndex, the adapter position captured at tap time, is used directly as the
                    // index into mData.
                    val item = mData[nowIndex]
                    item.progress = 0
                    item.playState = PlayState.STATE_LOADING
                    mData[nowIndex] = item
                    notifyItemChanged(nowIndex)
                }

                override fun onAnimationStart(animation: Animation) {
                    // The panel stays hidden while it animates out and is shown again only in
                    // onAnimationEnd.
                    helper.getView<View>(R.id.setLayout).visibility = View.GONE
                }
            })
            // The selected row only moves to the loading state (playState 1) once this animation
            // finishes, so a quick second tap on another row can switch the selection before the
            // first row ever reaches loading; that row then stays idle.
            helper.getView<View>(R.id.setLayout).startAnimation(pushLeftOut)
        }
    }

    /**
     * Replaces whatever entity sits at the selected index with the one passed in, and does nothing
     * when no row is selected.
     */
    fun updateItem(musicEntity: MusicEntity) {
        if (selectedIndex >= 0 && selectedIndex < mData.size) {
            mData[selectedIndex] = musicEntity
            // The refresh is posted to the main looper so callers on other threads can use this,
            // and the lambda reads selectedIndex when it runs, not when it is posted.
            Handler(Looper.getMainLooper()).post { notifyItemChanged(selectedIndex) }
        }
    }

}
