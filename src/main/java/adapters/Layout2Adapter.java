/*
 * Gives the pager the three pages of layout 2, building a new fragment each time a position is
 * asked for. The page count and the redraw on every data change come from SlotPagesAdapter.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravolin.dialdirect.ContactGridFragment3;
import com.bravolin.dialdirect.SpeedDialFragment2;
import com.bravolin.dialdirect.ContactGridFragment4;
import com.bravolin.dialdirect.Main;

/**
 * Layout 2: slots 1-9, 10-18 and 19-27 on layout4 to layout6.
 */
public class Layout2Adapter extends SlotPagesAdapter {

    public Layout2Adapter(Main main, FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) return new ContactGridFragment3();
        if (position == 1) return new SpeedDialFragment2();
        // With a count of three, only position 2 reaches this return.
        return new ContactGridFragment4();
    }
}
