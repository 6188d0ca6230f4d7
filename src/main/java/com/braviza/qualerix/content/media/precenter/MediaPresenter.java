/*
 * Drives playback on a remote media device for an IPlayACTCallBack view by passing each action to
 * MediaModel.INSTANCE and routing the asynchronous result back to that view. Every public method
 * returns at once when no view is attached. Every failure callback logs, closes the dialog and
 * then reports mediaFailed if the view is still attached. The two-argument getPlayInfo first reads
 * what is playing and calls playProgram only when that is not the requested program. Play, pause,
 * resume, previous and next only close the dialog on success, so the screen changes only through
 * getPlayInfo results or the activity's media-event subscriber.
 */
package com.braviza.qualerix.content.media.precenter;

import android.util.Log;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareControlData;
import com.braviza.qualerix.common.base_mvp.ProjectBasePresenter;
import com.braviza.qualerix.content.media.model.MediaModeCallBack;
import com.braviza.qualerix.content.media.model.MediaModel;
import com.braviza.qualerix.content.media.view.IPlayACTCallBack;

public class MediaPresenter extends ProjectBasePresenter<IPlayACTCallBack> {

    /**
     * 获取播放信息(复杂)
     * C端-P层
     */
    public void getPlayInfo(final String skillId, final String programId){
        // Checked before anything is sent, so a detached view gets no request and no dialog. The
        // callbacks check again because the view may detach while the request is in flight.
        if (!isViewAttached())
            return;
        // Either callback below closes this dialog, and falling back to playProgram opens another
        // one.
        getViewCallback().showDialog("加载中","","");
        // Asks what is currently playing for the skill; programId is used only afterwards, to
        // compare against the returned item.
        MediaModel.INSTANCE.getPlayerInfo(skillId, new MediaModeCallBack<MediaEventTemplate>() {
            @Override
            public void onSucceed(MediaEventTemplate data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("P层-","获取播放信息成功:"+data);
                    // A null template or a null item counts as nothing usable playing, so both
                    // fall through to playProgram, just like an id that does not match.
                    if (data != null){
                        if (data.getItem() != null){
                            // Example: if program A is requested and A is current, it is drawn
                            // directly. If B is current, or programId is null, equals fails and
                            // playProgram(skillId, A) is sent instead.
                            if (data.getItem().getId().equals(programId)){
                                // Only a matching result is handed to the view; a mismatched one
                                // is never drawn.
                                getViewCallback().getPlayInfo(data);
                            }else {
                                playProgram(skillId, programId);
                            }
                        }else {
                            playProgram(skillId, programId);
                        }
                    }else{
                        playProgram(skillId, programId);
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // The failure reaches the view through mediaFailed, which lets it re-enable its
                // controls.
                Log.i("P层-","获取播放信息失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 获取播放信息(简单)
     * C端-P层
     */
    public void getPlayInfo(String skillId) {
        // Unlike the two-argument form, this opens no dialog and never starts playback; it only
        // redraws whatever is current.
        if (!isViewAttached())
            return;
        MediaModel.INSTANCE.getPlayerInfo(skillId, new MediaModeCallBack<MediaEventTemplate>() {
            @Override
            public void onSucceed(MediaEventTemplate data) {
                // Closes the dialog even though this method did not open one, which also dismisses
                // a dialog left open by an earlier command.
                getViewCallback().closeDialog();
                Log.i("P层-","获取播放信息成功:"+data);
                if (isViewAttached()) {
                    if (data != null){
                        // A template without an item is dropped silently, with no view call and no
                        // error report.
                        if (data.getItem() == null){
                            return;
                        }
                        getViewCallback().getPlayInfo(data);
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("P层-","获取播放信息失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 播放命令
     * C端-P层
     */
    public void playProgram(String skillId, String programId) {
        // Called from getPlayInfo when the requested program is not the current one.
        if (!isViewAttached()) {
            return;
        }
        getViewCallback().showDialog("加载中","","");
        // The MediaWareControlData on success is only logged; the new program reaches the screen
        // through a later play-info or media event.
        MediaModel.INSTANCE.mediaPlay(skillId, programId, new MediaModeCallBack<MediaWareControlData>() {
            @Override
            public void onSucceed(MediaWareControlData data) {
                Log.i("P层-","播放成功:"+data);
                getViewCallback().closeDialog();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("P层-","播放失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 恢复播放
     * C端-P层
     */
    public void resumeProgram(String skillId) {
        if (!isViewAttached()) {
            return;
        }
        getViewCallback().showDialog("加载中","","");
        // Resume, pause, previous and next follow the same shape as playProgram and differ only in
        // which MediaModel call they make.
        MediaModel.INSTANCE.mediaResume(skillId, new MediaModeCallBack<MediaWareControlData>() {
            @Override
            public void onSucceed(MediaWareControlData data) {
                Log.i("P层-","恢复成功:"+data);
                getViewCallback().closeDialog();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("P层-","暂停失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 暂停播放
     * C端-P层
     */
    public void pauseProgram(String skillId) {
        if (!isViewAttached()) {
            return;
        }
        getViewCallback().showDialog("加载中","","");
        MediaModel.INSTANCE.mediaPause(skillId, new MediaModeCallBack<MediaWareControlData>() {
            @Override
            public void onSucceed(MediaWareControlData data) {
                Log.i("P层-","暂停成功:"+data);
                getViewCallback().closeDialog();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("P层-","暂停失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 上一首
     * C端-P层
     */
    public void previousProgram(String skillId) {
        if (!isViewAttached()) {
            return;
        }
        getViewCallback().showDialog("加载中","","");
        MediaModel.INSTANCE.mediaPrevious(skillId, new MediaModeCallBack<MediaWareControlData>() {
            @Override
            public void onSucceed(MediaWareControlData data) {
                Log.i("P层-","上一首成功:"+data);
                getViewCallback().closeDialog();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("P层-","上一首失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 下一首
     * C端-P层
     */
    public void nextProgram(String skillId) {
        if (!isViewAttached()) {
            return;
        }
        getViewCallback().showDialog("加载中","","");
        MediaModel.INSTANCE.mediaNext(skillId, new MediaModeCallBack<MediaWareControlData>() {
            @Override
            public void onSucceed(MediaWareControlData data) {
                Log.i("P层-","下一首成功:"+data);
                getViewCallback().closeDialog();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("P层-","下一首失败:<错误代码-"+errorCode+"><错误信息-"+errorMessage+">");
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().mediaFailed(errorCode,errorMessage);
                }
            }
        });
    }
}
