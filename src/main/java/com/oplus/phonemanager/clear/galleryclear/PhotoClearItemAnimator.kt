/*
 * Animates RecyclerView item removals, moves, changes and additions on top of SimpleItemAnimator.
 * RecyclerView reports each event through animateRemove, animateMove, animateChange or animateAdd,
 * which only stage the holder in a pending list. runPendingAnimations then starts removals at
 * once, starts moves and changes after removeDuration when something was removed, and starts
 * additions after the removal time plus the longer of the move and change times. Holders are
 * tracked in pending, batch and running lists, and isRunning reads all of them, so
 * dispatchFinishedWhenDone reports completion only when every list is empty. For
 * CategoryViewHolder items it also fades shadow and content views, slides added items in from
 * above, and calls the start and stop scanning callbacks given to the constructor.
 */
package com.oplus.phonemanager.clear.galleryclear

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.avast.android.sdk.antivirus.partner.obfuscated.GalleryCategoryAdapter.CategoryViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper

/**
 * The two callbacks receive CategoryViewHolder items. The start callback runs when an unselected
 * item finishes its add. The stop callback runs when a selected item finishes its add, or when a
 * change lands on an unselected new holder.
 */
class PhotoClearItemAnimator(
    context: Context,
    mStartScanningAnim: (RecyclerView.ViewHolder) -> Unit,
    mStopScanningAnim: (RecyclerView.ViewHolder) -> Unit
) : SimpleItemAnimator() {

    /**
     * These values live in the companion object, so they are shared by every instance, and each
     * constructor run rewrites them for all instances.
     */
    companion object {
        /**
         * animateVerticalOffsets animates from baseTranslation to baseTranslation plus
         * translationRange, and init sets both to 0.
         */
        private var baseTranslation = 0f
        private var translationRange = 0f

        private var anchorOffset = 65f

        private var scaleStartLarge = 1.6f
        private var scaleEndLarge = 1.65f
        private var scaleStart = 1.5f
        private var scaleTarget = 1.4f
        private var scaleEnd = 1.55f
    }

    init {
        baseTranslation = 0f
        translationRange = 0f
        // Above a font scale of 1.15 the large values replace the defaults. Nothing here sets them
        // back, so they stay in place for later instances in the same process.
        if(context.resources.configuration.fontScale > 1.15) {
            scaleStart = scaleStartLarge
            scaleEnd = scaleEndLarge
            scaleTarget = 1.5f
        }
    }

    private val context = context

    /**
     * Filled on first use in prepareAnimation with the default interpolator of a fresh
     * ValueAnimator, then reused for every holder.
     */
    private var interpolator: TimeInterpolator? = null

    private var startScanningAction: (RecyclerView.ViewHolder) -> Unit = mStartScanningAnim

    private var stopScanningAction: (RecyclerView.ViewHolder) -> Unit = mStopScanningAnim

    /**
     * Filled by the animate* methods between layout passes and drained by runPendingAnimations,
     * endPendingAnimations or endAnimation.
     */
    private var pendingRemovals: ArrayList<RecyclerView.ViewHolder> = ArrayList()
    private var pendingAdditions: ArrayList<RecyclerView.ViewHolder> = ArrayList()
    private var pendingMoves: ArrayList<MoveInfo> = ArrayList()
    private var pendingChanges: ArrayList<ChangeInfo> = ArrayList()
    private var supportsChangeAnimations = true
    private var firstChangeRun = true
    private var animatorMode = 2

    /**
     * Each batch is a snapshot of one kind of pending work, handed to a Runnable that may run
     * after a delay. The Runnable removes its batch once its items have started, so isRunning
     * stays true during the delay.
     */
    private var additionBatches: ArrayList<ArrayList<RecyclerView.ViewHolder>> = ArrayList()
    private var moveBatches: ArrayList<ArrayList<MoveInfo>> = ArrayList()
    private var changeBatches: ArrayList<ArrayList<ChangeInfo>> = ArrayList()

    /**
     * A holder enters one of these lists when its ViewPropertyAnimator is started and leaves it in
     * onAnimationEnd.
     */
    private var addAnimations: ArrayList<RecyclerView.ViewHolder> = ArrayList()
    private var moveAnimations: ArrayList<RecyclerView.ViewHolder> = ArrayList()
    private var removeAnimations: ArrayList<RecyclerView.ViewHolder> = ArrayList()
    private var changeAnimations: ArrayList<RecyclerView.ViewHolder> = ArrayList()

    private val handler: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Finishes both halves of a change, dispatching a change-finished event for each holder slot
     * that is still set.
     */
    private fun endChangeInfo(changeInfo: ChangeInfo) {
        changeInfo.oldHolder?.let {
            clearChangeInfoFor(changeInfo, it)
        }
        changeInfo.newHolder?.let {
            clearChangeInfoFor(changeInfo, it)
        }
    }

    /**
     * Returns false when the item fills neither slot. Otherwise it nulls the matching slot,
     * restores alpha and translation, and dispatches with true for the old holder and false for
     * the new one. newHolder is checked first, so if both slots hold the same holder, one call
     * clears only newHolder.
     */
    private fun clearChangeInfoFor(changeInfo: ChangeInfo, item: RecyclerView.ViewHolder): Boolean {
        var isOldViewHolder: Boolean
        if (changeInfo.newHolder === item) {
            changeInfo.newHolder = null
            isOldViewHolder = false
        } else {
            if (changeInfo.oldHolder !== item) {
                return false
            }
            changeInfo.oldHolder = null
            isOldViewHolder = true
        }
        item.itemView.apply {
            alpha = 1f
            translationX = 0f
            translationY = 0f
        }
        dispatchChangeFinished(item, isOldViewHolder)
        return true
    }

    /**
     * Walks backwards so that removing an entry does not shift indices not yet visited. An entry
     * is dropped only when both slots are null, so a change whose other half is still set stays
     * listed.
     */
    private fun removeInfosFor(infoList: MutableList<ChangeInfo>, item: RecyclerView.ViewHolder) {
        for (i in infoList.size - 1 downTo 0) {
            val info = infoList[i]
            if (clearChangeInfoFor(info, item) && info.oldHolder == null && info.newHolder == null) {
                infoList.remove(info)
            }
        }
    }

    /**
     * Makes all six content views visible and fully opaque and sets the four shadow views to alpha
     * 0. animateChangeImpl calls it when the new holder is selected, to undo any fade state.
     */
    private fun resetHolderViews(holder: CategoryViewHolder) {
        holder.let {
            it.imageView.visibility = View.VISIBLE
            it.titleView.visibility = View.VISIBLE
            it.summaryView.visibility = View.VISIBLE
            it.jumpView.visibility = View.VISIBLE
            it.tipsView.visibility = View.VISIBLE
            it.goOptView.visibility = View.VISIBLE
            it.titleShadow.alpha = 0f
            it.imageViewShadow.alpha = 0f
            it.summaryShadow.alpha = 0f
            it.jumpShadow.alpha = 0f
            it.imageView.alpha = 1f
            it.titleView.alpha = 1f
            it.summaryView.alpha = 1f
            it.jumpView.alpha = 1f
            it.tipsView.alpha = 1f
            it.goOptView.alpha = 1f
        }
    }

    /**
     * The content views always become visible. If the old holder's image is not fully transparent
     * they snap to opaque; otherwise all six fade from 0 to 1 together over 300 ms. onAddFinished
     * passes the same holder twice, so there the test reads the item's own image alpha.
     */
    private fun fadeInChangeViews(newHolder: CategoryViewHolder, oldHolder: CategoryViewHolder) {
        newHolder.let {
            it.imageView.visibility = View.VISIBLE
            it.titleView.visibility = View.VISIBLE
            it.summaryView.visibility = View.VISIBLE
            it.jumpView.visibility = View.VISIBLE
            it.tipsView.visibility = View.VISIBLE
            it.goOptView.visibility = View.VISIBLE
            if ((oldHolder.imageView.alpha != 0f)) {
                it.imageView.alpha = 1f
                it.titleView.alpha = 1f
                it.summaryView.alpha = 1f
                it.jumpView.alpha = 1f
                it.tipsView.alpha = 1f
                it.goOptView.alpha = 1f
                return
            }
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(it.imageView, "alpha", 0f, 1f).setDuration(300),
                    ObjectAnimator.ofFloat(it.titleView, "alpha", 0f, 1f).setDuration(300),
                    ObjectAnimator.ofFloat(it.summaryView, "alpha", 0f, 1f).setDuration(300),
                    ObjectAnimator.ofFloat(it.jumpView, "alpha", 0f, 1f).setDuration(300),
                    ObjectAnimator.ofFloat(it.tipsView, "alpha", 0f, 1f).setDuration(300),
                    ObjectAnimator.ofFloat(it.goOptView, "alpha", 0f, 1f).setDuration(300)
                )
            }.start()
        }
    }

    /**
     * Touches only the passed holder, fading its four shadow views from 1 to 0 over 300 ms, the
     * reverse of fadeInAddViews.
     */
    private fun fadeOutOldViews(newHolder: CategoryViewHolder) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(newHolder.titleShadow, "alpha", 1f, 0f)
                    .setDuration(300),
                ObjectAnimator.ofFloat(newHolder.jumpShadow, "alpha", 1f, 0f).setDuration(300),
                ObjectAnimator.ofFloat(newHolder.imageViewShadow, "alpha", 1f, 0f)
                    .setDuration(300),
                ObjectAnimator.ofFloat(newHolder.summaryShadow, "alpha", 1f, 0f)
                    .setDuration(300)
            )
        }.start()
    }

    /**
     * Fades the four shadow views from 0 to 1 over 300 ms. onAddFinished calls it for unselected
     * items just before starting the scanning callback.
     */
    private fun fadeInAddViews(holder: CategoryViewHolder) {
        val animeTitle = ObjectAnimator.ofFloat(holder.titleShadow, "alpha", 0f, 1f)
        animeTitle.duration = 300

        val animeSummary = ObjectAnimator.ofFloat(holder.jumpShadow, "alpha", 0f, 1f)
        animeSummary.duration = 300

        val animeIame = ObjectAnimator.ofFloat(holder.imageViewShadow, "alpha", 0f, 1f)
        animeIame.duration = 300

        val animeShadow = ObjectAnimator.ofFloat(holder.summaryShadow, "alpha", 0f, 1f)
        animeShadow.duration = 300

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animeTitle, animeSummary, animeIame, animeShadow)
        animatorSet.start()
    }

    /**
     * Fades the item view to alpha 0 over removeDuration. The end listener clears itself first,
     * because the ViewPropertyAnimator belongs to the view and would otherwise fire for the view's
     * next animation. It then restores alpha 1 so a reused view is not invisible, and it untracks
     * the holder before asking whether everything is done.
     */
    private fun runRemoveAnimation(holder: RecyclerView.ViewHolder) {
        val v = holder.itemView
        val animation = v.animate()
        removeAnimations.add(holder)
        animation.setDuration(removeDuration).alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    dispatchRemoveStarting(holder)
                }

                override fun onAnimationEnd(animator: Animator) {
                    animation.setListener(null)
                    v.alpha = 1f
                    dispatchRemoveFinished(holder)
                    removeAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            }).start()
    }

    /**
     * Finishes staged work that never started. Moves drop the offset translation set by
     * animateMove, additions drop the alpha 0 set by animateAdd, and removals only dispatch.
     * Changes are finished through endChangeInfo and the list is cleared afterwards.
     */
    private fun endPendingAnimations() {
        for (i in pendingMoves.size - 1 downTo 0) {
            val item = pendingMoves[i]
            val view = item.holder.itemView
            view.translationY = 0f
            view.translationX = 0f
            dispatchMoveFinished(item.holder)
            pendingMoves.removeAt(i)
        }
        for (i in pendingRemovals.size - 1 downTo 0) {
            dispatchRemoveFinished(pendingRemovals[i])
            pendingRemovals.removeAt(i)
        }
        for (i in pendingAdditions.size - 1 downTo 0) {
            val item = pendingAdditions[i]
            val view = item.itemView
            view.alpha = 1f
            dispatchAddFinished(item)
            pendingAdditions.removeAt(i)
        }
        for (i in pendingChanges.size - 1 downTo 0) {
            val pendingChange = pendingChanges[i]
            endChangeInfo(pendingChange)
        }
        pendingChanges.clear()
    }

    /**
     * The batch lists count because a delayed Runnable has not yet put its holders into the
     * running lists.
     */
    override fun isRunning(): Boolean {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !changeAnimations.isEmpty() ||
                !moveBatches.isEmpty() || !additionBatches.isEmpty() || !changeBatches.isEmpty()
    }

    /**
     * prepareAnimation ends anything already staged or running for this holder. Returning true
     * tells RecyclerView to call runPendingAnimations.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        prepareAnimation(holder)
        pendingRemovals.add(holder)
        return true
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        val view = holder.itemView
        // The start includes the current translation, so an interrupted move continues from where
        // the view is drawn. Example: fromY 100 with translationY -20 gives deltaY 80; with toY
        // 200 the offset is 120, so translationY becomes -120 and later animates to 0.
        val deltaX = fromX + holder.itemView.translationX.toInt()
        val deltaY = fromY + holder.itemView.translationY.toInt()
        prepareAnimation(holder)
        val deltaXOffset = toX - deltaX
        val deltaYOffset = toY - deltaY
        // When there is no displacement, the move finishes at once and false is returned, so no
        // pending work is recorded for it.
        if (deltaXOffset == 0 && deltaYOffset == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        // Layout has already placed the view at its target, so a negative offset draws it back at
        // its old spot until animateMoveImpl animates the translation to 0.
        if (deltaXOffset != 0) {
            view.translationX = (-deltaXOffset).toFloat()
        }
        if (deltaYOffset != 0) {
            view.translationY = (-deltaYOffset).toFloat()
        }
        // MoveInfo stores the adjusted start (deltaX and deltaY), not the raw fromX and fromY.
        pendingMoves.add(MoveInfo(holder, deltaX, deltaY, toX, toY))
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // When both holders are the same instance, the change is handled as a plain move.
        // canReuseUpdatedViewHolder leads to this case when payloads are present.
        if (oldHolder === newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY)
        }
        // The alpha is saved because endAnimation, run inside prepareAnimation, resets alpha to 1
        // when the holder was staged for an add or a removal. Restoring it keeps a partly faded
        // view where it was.
        val prevAlpha = oldHolder.itemView.alpha
        prepareAnimation(oldHolder)
        oldHolder.itemView.alpha = prevAlpha
        newHolder?.let { prepareAnimation(it) }
        if (newHolder != null) {
            // The new holder starts hidden, and animateChangeImpl fades it in.
            newHolder.itemView.alpha = 0f
        }
        newHolder?.let {
            pendingChanges.add(ChangeInfo(oldHolder, it, fromX, fromY, toX, toY))
            return true
        }

        return true

    }

    /**
     * The view is hidden at alpha 0 until animateAddImpl fades it in.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        prepareAnimation(holder)
        holder.itemView.alpha = 0f
        pendingAdditions.add(holder)
        return true
    }

    /**
     * Must run before a holder is staged: endAnimation flushes the holder's earlier staged and
     * running state, so the holder is never staged twice.
     */
    private fun prepareAnimation(holder: RecyclerView.ViewHolder) {
        if (interpolator == null) {
            interpolator = ValueAnimator().interpolator
        }
        holder.itemView.animate().setInterpolator(interpolator)
        endAnimation(holder)
    }

    /**
     * Cancelling the view's animator runs the listeners of any running animation, which dispatch
     * its finish. The holder is then taken out of every pending list and batch, each property the
     * staging changed is reset, and one finish event is dispatched per entry. Batches left empty
     * are dropped so that isRunning can become false.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        view.animate().cancel()
        for (i in pendingMoves.indices.reversed()) {
            val moveInfo = pendingMoves[i]
            if (moveInfo.holder === item) {
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(item)
                pendingMoves.removeAt(i)
            }
        }
        removeInfosFor(pendingChanges, item)
        if (pendingRemovals.remove(item)) {
            view.alpha = 1f
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            view.alpha = 1f
            dispatchAddFinished(item)
        }
        for (i in changeBatches.indices.reversed()) {
            val changes = changeBatches[i]
            removeInfosFor(changes, item)
            if (changes.isEmpty()) {
                changeBatches.removeAt(i)
            }
        }
        for (i in moveBatches.indices.reversed()) {
            val moves = moveBatches[i]
            // Scans each move batch from the end and stops at the first entry for this holder. It
            // drops the batch once it is empty.
            for (j in moves.size - 1 downTo 0) {
                val moveInfo = moves[j]
                if (moveInfo.holder === item) {
                    view.translationY = 0f
                    view.translationX = 0f
                    dispatchMoveFinished(item)
                    moves.removeAt(j)
                    if (moves.isEmpty()) {
                        moveBatches.removeAt(i)
                    }
                    break
                }
            }
        }
        // additions.remove returns true only when the holder was in that batch, so alpha is reset
        // and an add finish is dispatched only for batches that held it.
        for (i in additionBatches.indices.reversed()) {
            val additions = additionBatches[i]
            if (additions.remove(item)) {
                view.alpha = 1f
                dispatchAddFinished(item)
                if (additions.isEmpty()) {
                    additionBatches.removeAt(i)
                }
            }
        }
        dispatchFinishedWhenDone()
    }

    /**
     * First flushes the staged work and returns early when nothing remains. Otherwise it finishes
     * the queued batches whose Runnables have not run, cancels the running animators, and reports
     * that all animations have finished.
     */
    override fun endAnimations() {
        endPendingAnimations()
        if (!isRunning()) {
            return
        }
        // Items in these batches were never started, so each one's move offset is cleared by hand
        // and its finish is dispatched directly.
        for (i in moveBatches.size - 1 downTo 0) {
            val moves = moveBatches[i]
            var j = moves.size - 1
            while (j >= 0) {
                val moveInfo = moves[j]
                val view = moveInfo.holder.itemView
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(moveInfo.holder)
                moves.removeAt(j)
                if (moves.isEmpty()) {
                    moveBatches.remove(moves)
                }
                --j
            }
        }

        // Queued additions are still at the alpha 0 set by animateAdd, so each view is made opaque
        // before its add finish is dispatched.
        for (i in additionBatches.size - 1 downTo 0) {
            val addItems = additionBatches[i]
            var j = addItems.size - 1
            while (j >= 0) {
                val addItem = addItems[j]
                val view = addItem.itemView
                view.alpha = 1f
                dispatchAddFinished(addItem)
                addItems.removeAt(j)
                if (addItems.isEmpty()) {
                    additionBatches.remove(addItems)
                }
                --j
            }
        }

        for (i in changeBatches.size - 1 downTo 0) {
            val changes = changeBatches[i]
            var j = changes.size - 1
            while (j >= 0) {
                endChangeInfo(changes[j])
                if (changes.isEmpty()) {
                    changeBatches.remove(changes)
                }
                --j
            }
        }

        // Cancelling a ViewPropertyAnimator runs its cancel and end listeners, which dispatch each
        // holder's finish and untrack the holder.
        cancelAllAnimations(removeAnimations)
        cancelAllAnimations(moveAnimations)
        cancelAllAnimations(addAnimations)
        cancelAllAnimations(changeAnimations)
        dispatchAnimationsFinished()
    }

    /**
     * Only cancels the view animators. The listeners attached in the Impl methods carry out the
     * follow-up work.
     */
    fun cancelAllAnimations(viewHolders: List<RecyclerView.ViewHolder>) {
        for (i in viewHolders.indices.reversed()) {
            var viewHolder = viewHolders[i]
            viewHolder.itemView.animate().cancel()
        }
    }

    /**
     * Called from every end listener and from endAnimation, so the finished event goes out once
     * the last list has emptied.
     */
    fun dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }

    /**
     * The flags are read before dispatchPendingAnimations clears the pending lists. Additions are
     * the only work this method schedules itself.
     */
    override fun runPendingAnimations() {
        val movesPending = !pendingMoves.isEmpty()
        val removalsPending = !pendingRemovals.isEmpty()
        val changesPending = !pendingChanges.isEmpty()
        dispatchPendingAnimations()
        if (!pendingAdditions.isEmpty()) {
            // This local copy hides the field of the same name. The copy is the batch that
            // endAnimation and endAnimations can see until the Runnable runs.
            val addAnimations = ArrayList<RecyclerView.ViewHolder>()
            addAnimations.addAll(this.pendingAdditions)
            additionBatches.add(addAnimations)
            pendingAdditions.clear()

            val adder = Runnable {
                for (holder in addAnimations) {
                    animateAddImpl(holder)
                }
                addAnimations.clear()
                additionBatches.remove(addAnimations)
            }
            if (movesPending || removalsPending || changesPending) {
                // Example, using the ItemAnimator default durations of 120 ms for removal and 250
                // ms for move: with a removal and a move pending, the delay is 120 + max(250, 0) =
                // 370 ms, so additions begin after both have played.
                val removeDelay = if (removalsPending) removeDuration else 0L
                val moveDelay = if (movesPending) moveDuration else 0L
                val changeDelay = if (changesPending) changeDuration else 0L
                val totalDelay = removeDelay + Math.max(moveDelay, changeDelay)
                val view = addAnimations[0].itemView
                // Posting on the first added view runs the Runnable on the view's animation timing
                // once the delay has passed.
                ViewCompat.postOnAnimationDelayed(view, adder, totalDelay)
            } else {
                adder.run()
            }
        }
    }

    /**
     * Removals start immediately. Moves and changes each start right away, or after removeDuration
     * when removals were pending, so that items shift only once the removed ones have faded.
     */
    private fun dispatchPendingAnimations() {
        val removalsPending = !pendingRemovals.isEmpty()
        val movesPending = !pendingMoves.isEmpty()
        val changesPending = !pendingChanges.isEmpty()
        val additionsPending = !pendingAdditions.isEmpty()
        if (removalsPending || movesPending || additionsPending || changesPending) {
            for (holder in pendingRemovals) {
                runRemoveAnimation(holder)
            }
            pendingRemovals.clear()
            if (movesPending) {
                // The moves are copied into a batch before the pending list is cleared, because
                // the Runnable may run later and needs its own list.
                val moves = ArrayList<MoveInfo>()
                moves.addAll(pendingMoves)
                moveBatches.add(moves)
                pendingMoves.clear()
                val mover = Runnable {
                    for (moveInfo in moves) {
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY)
                    }
                    moves.clear()
                    moveBatches.remove(moves)
                }
                if (removalsPending) {
                    // The delayed mover is posted on the first moved item's view.
                    val view = moves[0].holder.itemView
                    ViewCompat.postOnAnimationDelayed(view, mover, removeDuration)
                } else {
                    mover.run()
                }
            }

            if (changesPending) {
                val changes = ArrayList<ChangeInfo>()
                changes.addAll(pendingChanges)
                changeBatches.add(changes)
                pendingChanges.clear()
                val changer = Runnable {
                    for (changeInfo in changes) {
                        animateChangeImpl(changeInfo)
                    }
                    changes.clear()
                    changeBatches.remove(changes)
                }
                if (removalsPending) {
                    val holder = changes[0].oldHolder
                    if (holder != null) {
                        ViewCompat.postOnAnimationDelayed(holder.itemView, changer, removeDuration)
                    }
                } else {
                    changer.run()
                }
            }

        }
    }

    /**
     * Fades the view to alpha 1 over addDuration. A cancel snaps it to 1 and the end listener
     * dispatches the finish. For a CategoryViewHolder it also lowers the view's elevation and adds
     * a slide-in from above.
     */
    fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val animation = view.animate()
        addAnimations.add(holder)
        animation.alpha(1f).setDuration(addDuration)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animator: Animator) {
                    dispatchAddStarting(holder)
                }

                override fun onAnimationCancel(animator: Animator) {
                    view.alpha = 1f
                }

                override fun onAnimationEnd(animator: Animator) {
                    animation.setListener(null)
                    dispatchAddFinished(holder)
                    addAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            }).start()
        if(holder is CategoryViewHolder) {
            // Later items are drawn below earlier ones while they slide in.
            holder.itemView.z = -1 * holder.index.toFloat()
            // The listener runs on the view's next draw and slides it down into place.
            val holderListener = ItemPreDrawListener(holder)
            holder.itemView.viewTreeObserver.addOnPreDrawListener(holderListener)
        }
    }

    /**
     * Animates only the axes that moved, bringing the offset set by animateMove back to 0. A
     * cancel snaps those axes to 0, so the view never stays offset.
     */
    fun animateMoveImpl(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = holder.itemView
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        if (deltaX != 0) {
            view.animate().translationX(0f)
        }
        if (deltaY != 0) {
            view.animate().translationY(0f)
        }
        val animation = view.animate()
        moveAnimations.add(holder)
        animation.setDuration(moveDuration).setListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animator: Animator) {
                dispatchMoveStarting(holder)
            }

            override fun onAnimationCancel(animator: Animator) {
                if (deltaX != 0) {
                    view.translationX = 0f
                }
                if (deltaY != 0) {
                    view.translationY = 0f
                }
            }

            override fun onAnimationEnd(animator: Animator) {
                animation.setListener(null)
                dispatchMoveFinished(holder)
                moveAnimations.remove(holder)
                dispatchFinishedWhenDone()
            }
        }).start()
    }

    /**
     * The old holder's view (held in newView) fades to alpha 0 over changeDuration, while the new
     * holder's view fades to 1 and its translation returns to 0. Each half dispatches its own
     * start and finish, with true for the old holder and false for the new one. For a pair of
     * CategoryViewHolder items, extra effects follow according to the new holder's selected state.
     */
    fun animateChangeImpl(changeInfo: ChangeInfo) {
        val holder = changeInfo.oldHolder
        val newView = holder?.itemView
        val newHolder = changeInfo.newHolder
        val view = newHolder?.itemView
        if (newView != null) {
            val oldViewAnim = newView.animate().setDuration(changeDuration)
            // changeAnimations gains one entry per animated half, and each end listener removes
            // its own entry.
            changeAnimations.add(changeInfo.oldHolder!!)
            oldViewAnim.alpha(0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dispatchChangeStarting(changeInfo.oldHolder, true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    oldViewAnim.setListener(null)
                    newView.alpha = 1f
                    newView.translationX = 0f
                    newView.translationY = 0f
                    dispatchChangeFinished(changeInfo.oldHolder, true)
                    changeAnimations.remove(changeInfo.oldHolder)
                    dispatchFinishedWhenDone()
                }
            }).start()
        }
        if (view != null) {
            val newViewAnimation = view.animate()
            changeAnimations.add(changeInfo.newHolder!!)
            newViewAnimation.translationX(0f).translationY(0f).setDuration(changeDuration)
                .alpha(1f).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animator: Animator) {
                        dispatchChangeStarting(changeInfo.newHolder, false)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        newViewAnimation.setListener(null)
                        view.alpha = 1f
                        view.translationX = 0f
                        view.translationY = 0f
                        dispatchChangeFinished(changeInfo.newHolder, false)
                        changeAnimations.remove(changeInfo.newHolder)
                        dispatchFinishedWhenDone()
                    }
                }).start()
        }
        if (newHolder is CategoryViewHolder && holder is CategoryViewHolder) {
            // The vertical offset runs only while the old holder is scanning, and never for the
            // first change pair this instance handles. firstChangeRun is cleared after the first
            // CategoryViewHolder pair, whether or not that pair animated.
            if (holder.scanning && !firstChangeRun) {
                animateVerticalOffsets(newHolder, holder)
            }
            firstChangeRun = false

            // Unselected: scanning stops, the shadows fade out, and the content fades in, or snaps
            // to opaque when the old image is still visible. Selected: both holders are reset to
            // their plain visible state.
            if (!newHolder.selected) {
                stopScanningAction.invoke(newHolder)
                fadeOutOldViews(newHolder)
                fadeInChangeViews(newHolder, holder)
            } else {
                resetHolderViews(holder)
                resetHolderViews(newHolder)
            }
        }
    }

    /**
     * Runs only when neither holder is selected. Both item views animate translationY from
     * baseTranslation to baseTranslation plus translationRange over 300 ms.
     */
    private fun animateVerticalOffsets(newViewHolder: CategoryViewHolder, oldViewHolder: CategoryViewHolder) {
        if (!newViewHolder.selected && !oldViewHolder.selected) {
            val start = baseTranslation
            val end = start + translationRange
            ObjectAnimator.ofFloat(newViewHolder.itemView, "translationY", start, end)
                .apply {
                    duration = 300
                }.start()
            ObjectAnimator.ofFloat(oldViewHolder.itemView, "translationY", start, end)
                .apply {
                    duration = 300
                }.start()
        }

    }

    /**
     * Called after the add finish has been dispatched. A selected item stops scanning, loses its
     * shadows and shows its content. An unselected item fades its shadows in and starts scanning.
     */
    override fun onAddFinished(item: RecyclerView.ViewHolder?) {
        super.onAddFinished(item)
        if (item is CategoryViewHolder) {
            LogHelper.log("PhotoClearItemAnimator", "onAddFinished updating = ${item.selected}")
            if (item.selected) {
                stopScanningAction.invoke(item)
                fadeOutOldViews(item)

                fadeInChangeViews(item, item)
            } else {
                fadeInAddViews(item)
                startScanningAction.invoke(item)
            }
        }
    }


    /**
     * fromX and fromY already include the view's translation at the moment animateMove was called.
     */
    data class MoveInfo(val holder: RecyclerView.ViewHolder, val fromX: Int, val fromY: Int, val toX: Int, val toY: Int)

    // Slides the added item down into place once it is about to be drawn.
    class ItemPreDrawListener(private val holder: CategoryViewHolder): android.view.ViewTreeObserver.OnPreDrawListener {
        /**
         * The listener removes itself first, so the slide from -200 to 0 over 300 ms runs only
         * once. Returning true lets the current frame draw.
         */
        override fun onPreDraw(): Boolean {
            holder.itemView.viewTreeObserver.removeOnPreDrawListener(this)
            val preDrawAnimation = ObjectAnimator.ofFloat(holder.itemView, "translationY", -200F, 0F)
            preDrawAnimation.duration = 300
            preDrawAnimation.start()
            return true
        }
    }

    /**
     * Returns the live list rather than a copy, so changing it changes what isRunning reports.
     */
    fun getAddAnimations(): ArrayList<RecyclerView.ViewHolder> {
        return addAnimations
    }

    fun getMoveAnimations(): ArrayList<RecyclerView.ViewHolder> {
        return moveAnimations
    }

    fun getRemoveAnimations(): ArrayList<RecyclerView.ViewHolder> {
        return removeAnimations
    }

    fun getChangeAnimations(): ArrayList<RecyclerView.ViewHolder> {
        return changeAnimations
    }

    /**
     * Non-empty payloads keep the same holder, so animateChange receives identical holders and
     * treats the change as a move.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: List<Any>): Boolean {
        return payloads.isNotEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads)
    }

    /**
     * Equality and hashCode use only the two holder slots. These slots are mutable and
     * clearChangeInfoFor nulls them, so the hash of an instance changes while it is being
     * finished.
     */
    class ChangeInfo private constructor(var oldHolder: RecyclerView.ViewHolder?, var newHolder: RecyclerView.ViewHolder?) {
        private var fromX = 0
        private var fromY = 0
        private var toX = 0
        private var toY = 0

        /**
         * The primary constructor is private, so every instance starts with both holders set and
         * with coordinates.
         */
        constructor(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) : this(oldHolder, newHolder) {
            this.fromX = fromX
            this.fromY = fromY
            this.toX = toX
            this.toY = toY
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChangeInfo) return false

            if (oldHolder != other.oldHolder) return false
            if (newHolder != other.newHolder) return false

            return true
        }

        override fun hashCode(): Int {
            var result = oldHolder?.hashCode() ?: 0
            result = 31 * result + (newHolder?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ChangeInfo(oldHolder=$oldHolder, newHolder=$newHolder)"
        }
    }
}
