/*
 * Abstract pull-to-refresh indicator that BounceLayout drives: it receives each drag offset, is
 * asked on release whether to refresh, and is told to animate the refresh and its completion. It
 * keeps only two pieces of state: the refresh threshold and whether it may move with the drag.
 */
package com.oplus.phonemanager.idleoptimize.view.pulldownrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 动态刷新View对外提供的接口
 */
abstract class BaseLoadingView(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {
    private var dragDistanceThreshold_ = 0
    /**
     * BounceLayout sets this to false when bouncing is disallowed, and DefaultHeader then leaves
     * translationY alone.
     */
    protected var mCanTranslation = true

    fun setCanTranslation(mCanTranslation: Boolean) {
        this.mCanTranslation = mCanTranslation
    }

    /**
     * 获取开始刷新临界距离
     *
     * @return 开始刷新临界距离
     */
    fun getMDragDistanceThreshold(): Int {
        return dragDistanceThreshold_
    }

    /**
     * 根据场景定制设置开始刷新临界距离
     *
     * @param value 开始刷新临界距离
     */
    fun setMDragDistanceThreshold(value: Int) {
        dragDistanceThreshold_ = value
    }

    /**
     * 松开手指是否开始刷新回调
     *
     */
    abstract fun tryStartRefresh(): Boolean

    /**
     * 回弹滑动动态移动的距离
     */
    abstract fun onDragOffsetChanged(dragY: Float)

    /**
     * 执行动态刷新
     */
    abstract fun releaseToRefresh()

    /**
     * 刷新完毕回调接口
     */
    abstract fun refreshCompleted()

    /**
     * 下拉回弹动态移动时候的的状态
     */
    abstract val isAtRefreshThreshold: Boolean

    /**
     * 是否正处于刷新中
     */
    abstract val isRefreshing: Boolean
    abstract val loadingViewHeight: Int
    /**
     * BounceLayout calls this from setLoadingView; DefaultHeader adds itself to parent here.
     */
    abstract fun setParent(parent: ViewGroup?)
}
