/*
 * Base of the three layout adapters: it fixes the number of pages and marks every page stale on
 * each data change.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Three pages of nine slots. Every page counts as changed, so notifyDataSetChanged recreates the
 * pages and each one draws its slots again.
 */
abstract class SlotPagesAdapter extends FragmentStatePagerAdapter {

    SlotPagesAdapter(FragmentManager fm) {
        // Only the page on screen moves to the resumed state; the pages next to it stay merely
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
