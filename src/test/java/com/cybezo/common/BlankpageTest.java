/*
 * Builds both Blankpage factories on a bare Activity. createBlankPage puts the text into content
 * and the drawable into icon, and leaves sub_content gone. createBlankPageWithSubContent shows its
 * sub text, and given a null icon it falls back to vector_blank_default.
 */
package com.cybezo.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.zju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BlankpageTest {

    @Test
    public void buildsTheEmptyPagesThatScreensShow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View page = Blankpage.createBlankPage(activity, R.drawable.page_num, "No files here");
        assertEquals("No files here", ((TextView) page.findViewById(R.id.content)).getText().toString());
        // The drawable's shadow reports which resource it was created from, which is how the icon
        // is checked.
        assertEquals(R.drawable.page_num, shadowOf(((ImageView) page.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, page.findViewById(R.id.sub_content).getVisibility());

        // A null icon here is what selects the default drawable checked below.
        View withSub = Blankpage.createBlankPageWithSubContent(activity, null, "No files here", "Upload one");
        TextView sub = (TextView) withSub.findViewById(R.id.sub_content);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals("Upload one", sub.getText().toString());
        assertEquals(R.drawable.vector_blank_default,
                shadowOf(((ImageView) withSub.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }
}
