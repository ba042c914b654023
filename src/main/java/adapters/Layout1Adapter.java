/*
 * Gives the pager the three pages of layout 1, building a new fragment each time a position is
 * asked for. The page count and the redraw on every data change come from SlotPagesAdapter.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravolin.dialdirect.ContactGridFragment;
import com.bravolin.dialdirect.SpeedDialFragment;
import com.bravolin.dialdirect.ContactGridFragment2;
import com.bravolin.dialdirect.Main;

/**
 * Layout 1: slots 1-9, 10-18 and 19-27 on layout1 to layout3.
 */
public class Layout1Adapter extends SlotPagesAdapter {

    public Layout1Adapter(Main main, FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) return new ContactGridFragment();
        if (position == 1) return new SpeedDialFragment();
        // With a count of three, only position 2 reaches this return.
        return new ContactGridFragment2();
    }
}
