package tornevio.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher icon does, under Robolectric, and prints each view that the
 * screen shows with its id and text. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Only prints the view tree; it asserts nothing.
     */
    @Test
    public void start() {
        print(MainActivityTest.launch().getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown())
            return;
        // Views without an id print an empty id, as getResourceEntryName throws for NO_ID.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
