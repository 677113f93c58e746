package com.cybezo.login;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.zju.R;

class WebPageLoadActivity$9$1 implements Runnable {
        final WebPageLoadActivity$9 parent;

        WebPageLoadActivity$9$1(WebPageLoadActivity$9 parent) {
            this.parent = parent;
        }
/**
 * Runs after configuration is ensured. It opens the page chosen for after login from the intent,
 * then finishes with a forward slide.
 */
@Override
                public void run() {
                    CybezoRedirector.openPageAfterLogin((BasePageInterface) parent.activity, parent.activity.getIntent());
                    parent.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    parent.activity.supportFinishAfterTransition();
                }

    }
