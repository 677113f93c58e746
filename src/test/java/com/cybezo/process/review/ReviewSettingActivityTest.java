/*
 * Drives the review setup page under Robolectric against the server that ServerRule provides. A
 * session is saved first, then the test checks the add-files row, the title length cap, the
 * trimmed description, how four picked files fold into the list, the version read back from the
 * server and the confirm color. Results go straight into onActivityResult, so the picker and input
 * pages are never built.
 */
package com.cybezo.process.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.review.ReviewNodeDefinition;
import com.cybezo.network.NetworkManager;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReviewSettingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void reviewSetupTakesTitleRemarksAndFiles() throws Exception {
        // The session for user 1 must be saved before the page is set up, so that its requests are
        // made as that user.
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(
                rule.server.newSession(rule.server.find("users", 1)), "refresh", null);
        final ReviewSettingActivity page = Robolectric.setupActivity(ReviewSettingActivity.class);
        RecyclerView files = (RecyclerView) page.findViewById(R.id.file_list);
        // A RecyclerView creates no child views until it is laid out, so without this
        // getChildAt(0) would return null.
        files.layout(0, 0, 480, 800);
        TextView add = (TextView) files.getChildAt(0);
        assertEquals("Add files", add.getText().toString());
        add.performClick();
        assertEquals(FileSelectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        EditText title = (EditText) page.findViewById(R.id.et_title);
        title.setText("A review title that is longer than thirty characters");
        assertEquals(30, title.getText().length());

        // The extra carries spaces on both sides, so the assertion shows that the page trims it.
        page.onActivityResult(43, -1, new Intent().putExtra("string", " Please check "));
        assertEquals("Please check", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());

        // The version key is set on the server record of file 11 before the files are picked, and
        // the wait below expects the page to read it as version 3 for the first file.
        rule.server.find("files", 11).addProperty("file_version_key", "v3-11");
        ArrayList<FileItem> picked = new ArrayList<>();
        for (long id = 11; id <= 14; id++) {
            FileItem file = new FileItem();
            file.id = id;
            file.name = "file" + id;
            picked.add(file);
        }
        page.onActivityResult(41003, -1, new Intent().putExtra("selectedFiles", picked));
        // the add row, the first 3 files and the expand row
        assertEquals(5, page.getFileAdapter().getItems().size());
        // The expand row counts all four picked files, not just the one that is hidden.
        assertEquals(4, ((ExpandElement) page.getFileAdapter().getItems().get(4)).count);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getFileItems().get(0).version == 3;
            }
        });
        TextView confirm = (TextView) page.findViewById(R.id.tv_confirm);
        assertEquals(0xffdbdcdd, confirm.getCurrentTextColor());
        // A node is added to the list and the title is set again; only then does the confirm text
        // turn color_9.
        page.getNodeDefinitions().add(new ReviewNodeDefinition());
        title.setText("Contract");
        assertEquals(page.getColor(R.color.color_9), confirm.getCurrentTextColor());
    }
}
