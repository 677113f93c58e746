package com.cybezo.framework;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.security.realname.AppRequestInfo;

/**
 * Opens pages from a fragment.
 */
public class ActivityNavigator {

    /**
     * Opens a container page that shows a fragment of the given class for the request, with the
     * result going back to the fragment that asked.
     */
    public void addContainerFragment(Fragment from, AppRequestInfo info, Class<? extends Fragment> fragmentClass,
                                     int requestCode, boolean animate) {
        Intent intent = new Intent(from.getActivity(), ContainerActivity.class)
                .putExtra("request_info", info)
                .putExtra("fragment_class", fragmentClass.getName());
        from.startActivityForResult(intent, requestCode);
        if (animate) {
            CybezoAnimationUtils.applyOpenAnimation(from.getActivity());
        }
    }
}
