// Stand-in for the support library's SwitchCompat, which is not served here: the framework's own
// Switch, under the name that the layouts inflate.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {

    /**
     * The real class also has a Context-only constructor.
     */
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
