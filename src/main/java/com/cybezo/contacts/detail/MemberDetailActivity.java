package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.user.User;

/**
 * The page of a colleague, a department or a group, in its plainest form: its name. The member
 * comes under "member".
 */
public class MemberDetailActivity extends BaseActionBarActivity {

    private User member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        member = (User) getIntent().getSerializableExtra("member");
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setText(member.getName());
        setContentView(name);
    }

    @Override
    public boolean setupActionBar() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(member.getName()).build());
        return true;
    }
}
