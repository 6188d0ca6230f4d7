/*
 * Shows and controls the media playing on a remote device. On every resume it asks MediaPresenter
 * for play info and redraws from the result; the request is either for the program passed in the
 * intent or for the service's current one. SDKMediaEvent and SDKVolumeChange messages from
 * EventBus redraw the same views. Between updates, while the state is PLAYING, mHandler ticks once
 * a second and advances the displayed time and the progress bar by one. The tick stops when
 * setView sees another state or a MEDIA_PAUSE message removes it. Buttons send pause, resume,
 * previous and next through the presenter, and the seek bar sets the volume through the SDK.
 */
package com.braviza.qualerix.content.media.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.event.SDKMediaEvent;
import com.qualerix.mobile.sdk.event.SDKVolumeChange;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.utils.ViewSizeUtils;
import com.braviza.qualerix.content.media.MediaBaseActivity;
import com.braviza.qualerix.content.media.precenter.MediaPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPlayActivity extends MediaBaseActivity implements IPlayACTCallBack {

    // 布局相关对象
    private ImageView header_back;
    private TextView header_title;
    private ImageView imageAlbum,imageAlbumBg;
    private TextView titleProgram,titleAlbum;
    private TextView startTimeMinute,startTimeSecond,endTimeMinute,endTimeSecond;
    private ProgressBar progressPlay;
    private ImageView previousCtrl,playCtrl,nextCtrl;
    private SeekBar volumeCtrl;
    private TextView contentResource;

    // 自定义参数
    private String skillId;
    private String programId;
    /**
     * Mirrors the last drawn state; only setView writes it, and the play button reads it to choose
     * pause or resume.
     */
    private boolean isPlay = false;
    /**
     * Message codes for mHandler; only MEDIA_PLAY and MEDIA_PAUSE have any effect.
     */
    private final int MEDIA_PAUSE = 0;
    private final int MEDIA_PLAY = 1;
    private final int MEDIA_PREVIOUS = 3;
    private final int MEDIA_NEXT = 4;
    MediaPresenter presenter;
    /**
     * Read from the PlayType extra. True makes onResume look up programId and start it if it is
     * not current; false just shows the service's current play info.
     */
    private boolean playRequestedProgram = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity);
        EventBus.getDefault().register(this);
        presenter = new MediaPresenter();
        presenter.attachView(this);
        bindView();
        header_back.setVisibility(View.VISIBLE);
        header_title.setVisibility(View.GONE);
        // Must run before onResume, which reads playRequestedProgram, skillId and programId.
        getIntentData();
        doClick();
    }
    // 控制事件响应
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MEDIA_PLAY:{
                    updateProgress();
                }break;
                case MEDIA_PAUSE:{
                    // Removing the queued MEDIA_PLAY is what stops the loop, since each tick only
                    // schedules the next one.
                    mHandler.removeMessages(MEDIA_PLAY);
                }break;
                case MEDIA_PREVIOUS:{

                }break;
                case MEDIA_NEXT:{

                }break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("生命周期","onResume");
        // Runs on every resume, so coming back re-syncs the screen. With a requested program,
        // playProgram may be sent again if something else is now current.
        if (playRequestedProgram){
            presenter.getPlayInfo(skillId, programId);
        }else {
            presenter.getPlayInfo(MyApplication.getInstance().getService().getPlayInfoID());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the bar is zeroed; the time text stays as it was until the onResume request redraws
        // both.
        progressPlay.setProgress(0);
        // Stops the per-second tick so the clock does not advance while the screen is hidden.
        mHandler.sendEmptyMessage(MEDIA_PAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so updateProgress cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // After detaching, presenter callbacks still in flight fail their isViewAttached checks
        // and skip the view calls those checks guard.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MediaACT 更新界面-语音控制
     * @param sdkMediaEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateView(SDKMediaEvent sdkMediaEvent){
        Log.i("语音控制订阅","--"+sdkMediaEvent);
        setView(sdkMediaEvent);
        volumeCtrl.setEnabled(true);
        // Tracking the program now playing means the next onResume compares against it and does
        // not switch back to the program from the intent.
        programId = sdkMediaEvent.getTemplate().getItem().getId();
        // Requests the current device's volume; nothing here reads a result, and the seek bar is
        // set in deviceVolumeChange.
        QualerixMobileSDK.device.getVolume(QualerixMobileSDK.device.getCurrentDevice().getDeviceId());
        // Closes any dialog a control command left open.
        closeDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceVolumeChange(SDKVolumeChange volumeChange){
        volumeCtrl.setEnabled(true);
        // getMediaCurrent is a string parsed straight into the seek bar position.
        volumeCtrl.setProgress(Integer.parseInt(volumeChange.getVolumeTemplate().getMediaCurrent()));
    }

    @Override
    public void getPlayInfo(MediaEventTemplate data) {
        setView(data);
    }

    @Override
    public void mediaFailed(String code, String message) {
        Toast.makeText(this,"请求失败",Toast.LENGTH_LONG).show();
        // Re-enables the play button that its click handler disabled, so the user can retry.
        playCtrl.setEnabled(true);
    }
    /**
     * 绑定布局文件
     */
    private void bindView(){
        header_back = findViewById(R.id.header_back_bottom);
        header_title = findViewById(R.id.header_title);
        imageAlbum = findViewById(R.id.iv_album);
        imageAlbumBg = findViewById(R.id.iv_bg);
        titleProgram = findViewById(R.id.tv_title);
        titleAlbum = findViewById(R.id.tv_album_title);
        startTimeMinute = findViewById(R.id.startTime_minute);
        startTimeSecond = findViewById(R.id.startTime_second);
        endTimeMinute = findViewById(R.id.endTime_minute);
        endTimeSecond = findViewById(R.id.endTime_second);
        progressPlay = findViewById(R.id.pb_duration);
        previousCtrl = findViewById(R.id.iv_previous);
        playCtrl = findViewById(R.id.iv_play);
        nextCtrl = findViewById(R.id.iv_next);
        volumeCtrl = findViewById(R.id.sb_volume);
        contentResource = findViewById(R.id.tv_resource);
        // Forces the album image to 250 by 250 through ViewSizeUtils.
        ViewSizeUtils.INSTANCE.setViewSize(this,imageAlbum,250,250);
    }

    /**
     * 获取传入数据
     */
    private void getIntentData(){
        // Without extras, playRequestedProgram is true and skillId and programId are null.
        playRequestedProgram = getIntent().getBooleanExtra("PlayType",true);
        skillId = getIntent().getStringExtra("SkillID");
        // The GroupID extra is taken as the program id.
        programId = getIntent().getStringExtra("GroupID");
    }

    /**
     * 设置界面显示
     * @param mediaEventTemplate
     */
    @SuppressLint("SetTextI18n")
    private void setView(MediaEventTemplate mediaEventTemplate){
        titleProgram.setText(mediaEventTemplate.getItem().getTitle());
        titleAlbum.setText(mediaEventTemplate.getItem().getSubtitle());
        contentResource.setText(mediaEventTemplate.getCopyright().getSummary());
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.ic_com_placeholder);
        Glide.with(this).load(mediaEventTemplate.getItem().getImageUrl()).apply(options).into(imageAlbum);
        // The duration in seconds sets both the bar maximum and the end time; for example, 245
        // gives minute 4 and second 5, shown as 04 and 05.
        int max = Integer.parseInt(mediaEventTemplate.getItem().getDuration());
        progressPlay.setMax(max);
        int minute = max/60;
        int second = max%60;
        if (minute < 10){
            endTimeMinute.setText("0"+minute);
        }else {
            endTimeMinute.setText(""+minute);
        }
        if (second < 10){
            endTimeSecond.setText("0"+second);
        }else {
            endTimeSecond.setText(""+second);
        }
        // The offset is drawn the same way, and these start-time texts are the clock that
        // updateProgress later advances.
        int progress = Integer.parseInt(mediaEventTemplate.getItem().getOffset());
        progressPlay.setProgress(progress);
        minute = progress/60;
        second = progress%60;
        if (minute < 10){
            startTimeMinute.setText("0"+minute);
        }else {
            startTimeMinute.setText(""+minute);
        }
        if (second < 10){
            startTimeSecond.setText("0"+second);
        }else {
            startTimeSecond.setText(""+second);
        }
        if (mediaEventTemplate.getControlInfo().getState().equals("PLAYING")){
            isPlay = true;
            playCtrl.setImageResource(R.drawable.ic_com_pause);
            // Posting only when no tick is pending keeps a single loop; a second loop would
            // advance the clock twice per second.
            if (!mHandler.hasMessages(MEDIA_PLAY)){
                mHandler.sendEmptyMessage(MEDIA_PLAY);
            }
            // Starts the album animation from the base class, passing 12000 for its timing.
            startAnimator(imageAlbum,12000);
        }else{
            isPlay = false;
            playCtrl.setImageResource(R.drawable.ic_com_plays);
            mHandler.sendEmptyMessage(MEDIA_PAUSE);
            endAnimator();
        }
        // Re-enables the play button disabled on click, now that the state is known.
        playCtrl.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    private void setView(SDKMediaEvent mediaEvent){
        titleProgram.setText(mediaEvent.getTemplate().getItem().getTitle());
        titleAlbum.setText(mediaEvent.getTemplate().getItem().getSubtitle());
        contentResource.setText(mediaEvent.getTemplate().getCopyright().getSummary());
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.ic_com_placeholder);
        Glide.with(this).load(mediaEvent.getTemplate().getItem().getImageUrl()).apply(options).into(imageAlbum);
        int max = Integer.parseInt(mediaEvent.getTemplate().getItem().getDuration());
        progressPlay.setMax(max);
        int minute = max/60;
        int second = max%60;
        if (minute < 10){
            endTimeMinute.setText("0"+minute);
        }else {
            endTimeMinute.setText(""+minute);
        }
        if (second < 10){
            endTimeSecond.setText("0"+second);
        }else {
            endTimeSecond.setText(""+second);
        }
        int progress = Integer.parseInt(mediaEvent.getTemplate().getItem().getOffset());
        progressPlay.setProgress(progress);
        minute = progress/60;
        second = progress%60;
        if (minute < 10){
            startTimeMinute.setText("0"+minute);
        }else {
            startTimeMinute.setText(""+minute);
        }
        if (second < 10){
            startTimeSecond.setText("0"+second);
        }else {
            startTimeSecond.setText(""+second);
        }
        if (mediaEvent.getTemplate().getControlInfo().getState().equals("PLAYING")){
            isPlay = true;
            playCtrl.setImageResource(R.drawable.ic_com_pause);
            if (!mHandler.hasMessages(MEDIA_PLAY)){
                mHandler.sendEmptyMessage(MEDIA_PLAY);
            }
            startAnimator(imageAlbum,12000);
        }else{
            isPlay = false;
            playCtrl.setImageResource(R.drawable.ic_com_plays);
            mHandler.sendEmptyMessage(MEDIA_PAUSE);
            endAnimator();
        }
        playCtrl.setEnabled(true);
    }

    /**
     * 点击事件
     */
    private void doClick(){
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 暂停播放
        playCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the next setView or a failed request, so repeated taps do
                // not send a second pause or resume.
                playCtrl.setEnabled(false);
                if (isPlay){
                    // Uses the service's current play-info id, not the skillId from the intent.
                    presenter.pauseProgram(MyApplication.getInstance().getService().getPlayInfoID());
                }else{
                    presenter.resumeProgram(MyApplication.getInstance().getService().getPlayInfoID());
                }
            }
        });
        // 上一首
        previousCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.previousProgram(MyApplication.getInstance().getService().getPlayInfoID());
            }
        });
        // 下一首
        nextCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.nextProgram(MyApplication.getInstance().getService().getPlayInfoID());
            }
        });
        // 音量调节
        volumeCtrl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the drag sends a volume change, so a drag costs one request
                // rather than one per step.
                QualerixMobileSDK.device
                        .changeVolume(QualerixMobileSDK.device.getCurrentDevice().getDeviceId(),
                                seekBar.getProgress());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(){
        // The displayed text is the clock: minutes and seconds are parsed back from the four
        // TextViews on each tick.
        int currentTimeMinute = Integer.parseInt(startTimeMinute.getText().toString());
        int currentTimeSecond = Integer.parseInt(startTimeSecond.getText().toString());
        int endTimeM = Integer.parseInt(endTimeMinute.getText().toString());
        int endTimeS = Integer.parseInt(endTimeSecond.getText().toString());
        // Reaching the end time stops the loop instead of scheduling another tick.
        if (currentTimeMinute == endTimeM && currentTimeSecond == endTimeS){
            mHandler.sendEmptyMessage(MEDIA_PAUSE);
        }else{
            // Second 59 rolls over to the next minute; for example, 01:59 becomes 02:00.
            if (currentTimeSecond == 59){
                currentTimeSecond = 0;
                startTimeSecond.setText("0"+currentTimeSecond);
                currentTimeMinute++;
                if (currentTimeMinute < 10){
                    startTimeMinute.setText("0"+currentTimeMinute);
                }else {
                    startTimeMinute.setText(""+currentTimeMinute);
                }
            }else{
                currentTimeSecond++;
                if (currentTimeSecond < 10){
                    startTimeSecond.setText("0"+currentTimeSecond);
                }else {
                    startTimeSecond.setText(""+currentTimeSecond);
                }
            }
            //更新progressBar
            int currentProgress = progressPlay.getProgress();
            int maxProgress = progressPlay.getMax();
            // The bar rises by one per tick but never past its maximum.
            if (currentProgress != maxProgress){
                currentProgress++;
                progressPlay.setProgress(currentProgress);
            }
            // Scheduling the next tick one second out keeps the loop running until MEDIA_PAUSE
            // removes it.
            mHandler.sendEmptyMessageDelayed(MEDIA_PLAY,1000);
        }
    }
}
