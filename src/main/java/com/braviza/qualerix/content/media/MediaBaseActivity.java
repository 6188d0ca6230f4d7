/*
 * Base for media screens that builds a loading progress dialog on creation and can spin an
 * ImageView without end. The single objectAnimator field holds at most one spin per activity,
 * which startAnimator replaces and endAnimator stops.
 */
package com.braviza.qualerix.content.media;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.base_mvp.ProjectBaseViewCallBack;

public abstract class MediaBaseActivity extends ProjectBaseActivity implements ProjectBaseViewCallBack {

    private ObjectAnimator objectAnimator;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so each new activity instance gets its own dialog.
        setView();
    }

    @Override
    public void startAnimator(ImageView imageView, int animatorTime) {
        endAnimator();
        // The earlier spin ends first, so endAnimator always stops the one running. The
        // duration is in milliseconds per full turn: 3000 gives one turn every 3 seconds.
        objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        // 设置动画运行的时长
        objectAnimator.setDuration(animatorTime);
        // 设置匀速插值器
        objectAnimator.setInterpolator(new LinearInterpolator());
        // 设置动画循环播放次数
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        // 开始播放
        objectAnimator.start();
    }

    @Override
    public void endAnimator() {
        // The null check allows a call before any startAnimator; the field keeps the animator
        // after end(), so a later call ends an already finished one.
        if (objectAnimator != null)
            objectAnimator.end();
    }

    private void setView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setTitle("加载dialog");
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the back key cannot close it once shown; it has to be dismissed in
        // code.
        progressDialog.setCancelable(false);
    }
}
