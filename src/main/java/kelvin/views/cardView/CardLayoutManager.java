package kelvin.views.cardView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The card stack of kelvin.views.CardLayoutManager (three cards) whose top card is swiped with
 * the given ItemTouchHelper (made with a CardItemTouchHelperCallback); the helper is attached to
 * the RecyclerView here.
 */
public class CardLayoutManager extends kelvin.views.CardLayoutManager {

    public static final int DEFAULT_SHOW_ITEM = 3;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper touchHelper) {
        super(DEFAULT_SHOW_ITEM);
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
