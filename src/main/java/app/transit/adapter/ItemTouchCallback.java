/*
 * Implements ItemTouchHelper.Callback for vertical drag only: flags, moves and the end of a drag
 * all go through TransitItemAdapter. One flag records whether any move happened, so the order is
 * handed on once per drag.
 */
package app.transit.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import touch.Highlightable;

/**
 * Drag to reorder the saved items. A long press lifts a row that can show the drag
 * (Highlightable), and it moves only over rows of its own type, so stops stay among stops and
 * routes among routes. On drop the adapter hands the new order, with the dragged row's view
 * type, to its listener, which saves it.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final TransitItemAdapter adapter;
    /**
     * Set by a same-type move and cleared in clearView, so a drag that ends where it began saves
     * nothing.
     */
    private boolean moved = false;

    public ItemTouchCallback(TransitItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows that are not Highlightable get no flags and cannot be picked up.
        if (!(viewHolder instanceof Highlightable))
            return makeMovementFlags(0, 0);
        // Swipe flags are 0, so onSwiped below is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType())
            return false;
        moved = true;
        // The adapter's result is returned to ItemTouchHelper, which treats true as the move
        // having taken place.
        return adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof Highlightable)
            ((Highlightable) viewHolder).highlight();
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof Highlightable)
            ((Highlightable) viewHolder).clearHighlight();
        if (moved) {
            // Reset before calling the adapter so that the next drag starts clean.
            moved = false;
            adapter.dismissItem(viewHolder.getItemViewType());
            // Rows keep the position they were bound with for their clicks, so the moved rows
            // are bound again once the drop has settled.
            recyclerView.post(() -> adapter.notifyItemRangeChanged(0, adapter.getItemCount()));
        }
    }
}
