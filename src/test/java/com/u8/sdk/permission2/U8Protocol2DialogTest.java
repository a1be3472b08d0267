/*
 * Shows the protocol dialog over a bare activity with two URLs passed as one comma-separated
 * string and a landscape orientation. It then clicks each clickable span in the description text
 * and pairs the span's text with the url extra of the activity that the click started. Last, it
 * presses OK and checks that the agree callback ran and that the dialog closed.
 */
package com.u8.sdk.permission2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class U8Protocol2DialogTest {

    @Test
    public void showsTheTextWithBothLinksAndOkAgrees() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set the flag, because a local captured by a lambda
        // must be effectively final.
        boolean[] agreed = {false};
        U8Protocol2Dialog.showDialog(game, "https://p.example/user,https://p.example/privacy", "landscape", () -> agreed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView desc = dialog.findViewById(id(game, "u8_protocol_desc"));
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] want = {"《用户服务协议》 https://p.example/user", "《隐私保护政策》 https://p.example/privacy"};
        for (int i = 0; i < 2; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the start made by its own click, and the links must match the URLs in order.
            links[i].onClick(desc);
            assertEquals(want[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])) + " "
                    + shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        }

        dialog.findViewById(id(game, "u8_protocol_ok")).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Looks the view id up by name through the app's resources; an undefined name gives 0, and the
     * findViewById call then finds no view.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
