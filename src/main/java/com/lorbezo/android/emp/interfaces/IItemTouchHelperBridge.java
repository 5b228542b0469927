/*
 * Receives list item drag, swipe-dismiss and drag-finished events by position.
 */
package com.lorbezo.android.emp.interfaces;

public interface IItemTouchHelperBridge {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemMoveCompleted();

}
