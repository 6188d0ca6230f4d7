/*
 * A bound in-process service that runs a one-second verification-code countdown on a Handler and
 * reports each tick to a CodeCountListener. It is registered with EventBus from onCreate to
 * onDestroy. SDK media events update the current playback id, and a forced-logout event marks
 * recently used accounts in LitePal and shows a dialog that restarts at the account screen.
 * setVerificationDown should be called before startCodeCountDown, because the handler calls that
 * listener on every tick.
 */
package com.braviza.qualerix.common.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.qualerix.mobile.lib.entity.event.EventUserLoginInvalid;
import com.qualerix.mobile.sdk.event.SDKMediaEvent;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.view.activity.AccountOptionActivity;
import com.braviza.qualerix.account.view.interfaces.CodeCountListener;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.utils.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class MyService extends Service {

    private LocalBinder binder = new LocalBinder();

    private static final int VERIFICATION_CODE_COUNT_TYPE = 1;

    private CodeCountListener countListener;

    /**
     * Reset to 40 after a countdown completes, while startCodeCountDown sets it to 60 before each
     * run.
     */
    private int mCodeCount = 40;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VERIFICATION_CODE_COUNT_TYPE){
                if (mCodeCount > 0) {
                    mCodeCount--;
                    countListener.count(mCodeCount);
                    mHandler.sendEmptyMessageDelayed(VERIFICATION_CODE_COUNT_TYPE,1000);
                } else {
                    countListener.complete();
                    mCodeCount = 40;
                }
            }
        }
    };

    public void setVerificationDown(CodeCountListener listener) {
        this.countListener = listener;
    }

    public void startCodeCountDown() {
        // Dropping pending ticks first keeps a restart from running two chains that would tick
        // twice per second.
        mHandler.removeMessages(VERIFICATION_CODE_COUNT_TYPE);
        mCodeCount = 60;
        mHandler.sendEmptyMessage(VERIFICATION_CODE_COUNT_TYPE);
    }

    /**
     * Hands in-process clients the service instance itself, which MyApplication stores.
     */
    public class LocalBinder extends  Binder {
        public MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscriber methods below get events only while registered, and onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String playInfoID;
    private String curSkillId;

    public String getPlayInfoID() {
        return playInfoID;
    }

    public void setPlayInfoID(String playInfoID) {
        this.playInfoID = playInfoID;
    }

    public String getCurSkillId() {
        return curSkillId;
    }

    public void setCurSkillId(String curSkillId) {
        this.curSkillId = curSkillId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setDefSkillId(SDKMediaEvent sdkMediaEvent){
        // Only the playing event updates playInfoID, and all other media events are ignored.
        if (sdkMediaEvent.getEvent().equals("ON_PLAYING")){
            playInfoID = sdkMediaEvent.getAppId();
            Log.i("播放信息技能ID","--"+playInfoID);
            // The callback is optional and is only notified after playInfoID has been updated.
            if (onInter != null){
                onInter.onSucceed();
            }
        }
    }

    private onInter onInter;

    public void setOnInter(MyService.onInter onInter) {
        this.onInter = onInter;
    }

    public interface onInter{
        void onSucceed();
    }

    //被踢下线
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginError(EventUserLoginInvalid userLoginInvalid){

        // Loads every saved account and persists the remote-login flag on each one marked as
        // recently logged in.
        List<AccountUserBean> mRecently = LitePal.findAll(AccountUserBean.class);
        for (AccountUserBean user : mRecently){
            if (user.isRecentlyLogin()){
                Log.i("最近登录过的帐号：",""+user.getPhone());
                user.setRemoteLogin(true);
                user.save();
            }
        }

        // The dialog is built with the application context, and its button starts the account
        // screen.
        DialogUtils.LoginInvalidShowDialog(MyApplication.getInstance(),
                MyApplication.getInstance().getString(R.string.sweet_toast),MyApplication.getInstance()
        .getString(R.string.event_user_login_invalid), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AppManagerDelegate.getInstance().currentActivity(),AccountOptionActivity.class);
                intent.putExtra("userLoginInvalid",true);
                // Required because startActivity is called from a Service context, which has no
                // task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Runs after the account screen is started so the old activity stack is closed
                // behind it.
                AppManagerDelegate.getInstance().finishAllActivity();
            }
        });
    }



}
