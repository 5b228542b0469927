package com.lorbezo.android.emp.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.lorbezo.android.emp.interfaces.IItemTouchHelperBridge;

/**
 * Lets the rows of the current queue be dragged up and down, and swiped away to remove them.
 * Drags start from the rows themselves (their handle), not from a long press.
 */
public class QueueItemTouchHelper extends ItemTouchHelper.Callback {

    private final IItemTouchHelperBridge mBridge;

    public QueueItemTouchHelper(IItemTouchHelperBridge bridge) {
        mBridge = bridge;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows drag up and down only, and a swipe either way across dismisses them.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // False so a long press starts no drag; the rows start drags themselves.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mBridge.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper the move happened, so the drag goes on from the new slot; the
        // bridge gets each one-step move.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mBridge.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Called when a drag or swipe is over and the row is back at rest.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class puts the row back at rest before the bridge is told.
        super.clearView(recyclerView, viewHolder);
        mBridge.onItemMoveCompleted();
    }
}
