package tornevio.main;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Stands in for the phone, which gives an app that targets below 30 the toast's text view. */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {

    /**
     * Keeps Robolectric's toast, so ShadowToast still records its text.
     */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        // Gives getView a text view that holds the same text.
        toast.setView(view);
        return toast;
    }
}
