package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;

import java.util.List;

/**
 * A page told of what ShareOperatorPresenter did to a share.
 */
public interface IShareOperatorView {

    void onShareProcessCreated(ShareProcess process);

    void onShareProcessEdited(List<ProcessActor> addActors, List<ProcessActor> deleteActors, ShareProcess process);

    void onShareProcessClosed(ShareProcess process);
}
