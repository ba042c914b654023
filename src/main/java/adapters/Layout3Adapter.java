/*
 * Gives the pager the three pages of layout 3, building a new fragment each time a position is
 * asked for. The page count and the redraw on every data change come from SlotPagesAdapter.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravolin.dialdirect.SpeedDialFragment3;
import com.bravolin.dialdirect.ContactCardsFragment;
import com.bravolin.dialdirect.ContactGridFragment5;
import com.bravolin.dialdirect.Main;

/**
 * Layout 3: slots 1-9, 10-18 and 19-27 on layout7 to layout9.
 */
public class Layout3Adapter extends SlotPagesAdapter {

    public Layout3Adapter(Main main, FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) return new SpeedDialFragment3();
        if (position == 1) return new ContactCardsFragment();
        // With a count of three, only position 2 reaches this return.
        return new ContactGridFragment5();
    }
}
