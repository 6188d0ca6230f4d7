package com.qualerix.mobile.lib.xbase.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * App Router helper class.
 */
public final class Router {

    private static final String DEFAULT_SCHEME = "qualerix";

    private Router() {
    }

    /**
     * Builds an Intent for a router Uri and starts the matching Activity. The Uri is fixed at
     * construction, and the Intent's action and data are filled in when it is resolved.
     */
    public static class Builder {
        private Intent mIntent = new Intent();
        private Context mContext;
        private Uri mUri;
        private String mAnim;

        /**
         * Action is left empty here and defaults to the router action when the Intent is resolved.
         */
        public Builder(@NonNull Context context, @NonNull String uri) {
            processUriStr(uri);
            mContext = context;
            mIntent = new Intent();
        }

        public Builder(@NonNull Context context, @NonNull String uri, @NonNull String action) {
            processUriStr(uri);
            mContext = context;
            mIntent = new Intent();
            mIntent.setAction(action);
        }

        /**
         * Normalises the given string into mUri. Anything not starting with the app's router
         * scheme is wrapped as the url query parameter of the router webview Uri.
         */
        private void processUriStr(@NonNull String url) {
            if (!DEFAULT_SCHEME.equals(AppCenter.Companion.getRouterInfo().getRouterScheme()) &&
                    url.startsWith(DEFAULT_SCHEME)) {
                url = url.replaceFirst(DEFAULT_SCHEME,
                        AppCenter.Companion.getRouterInfo().getRouterScheme());
            }

            if (!url.startsWith(AppCenter.Companion.getRouterInfo().getRouterScheme())) {
                Logger.d("This Uri not is qualerix url.so append the webView.");
                mUri = Uri.parse(AppCenter.Companion.getRouterInfo().getRouterWebviewUri());
                mUri = mUri.buildUpon().appendQueryParameter("url", url).build();
            } else {
                Logger.d("This Uri is qualerix uri.");
                mUri = Uri.parse(url);
            }
        }

        /**
         * Set a Intent for start activity by Uri.
         *
         * @param intent Uri Intent.
         * @return Router.Builder.
         */
        public Builder setIntent(@NonNull Intent intent) {
            // Replaces the whole Intent, so an action passed to the constructor and extras added
            // earlier are dropped. Call this before the other setters.
            mIntent = intent;
            return this;
        }

        /**
         * Get Uri Intent.
         *
         * @return Uri Intent.
         */
        public Intent getIntent() {
            // checkUri fills in the default action and the data Uri. Its result is ignored, so the
            // Intent is returned even when no Activity matches.
            this.checkIntent();
            this.checkUri();
            return mIntent;
        }

        public Builder anim(String anim) {
            mAnim = anim;
            return this;
        }

        /**
         * Set an action for Intent.
         *
         * @return Router.Builder.
         * @see Intent#setAction(String)
         */
        public Builder setAction(@NonNull String action) {
            this.checkIntent();
            mIntent.setAction(action);
            return this;
        }

        /**
         * Set an flags for Intent.
         *
         * @return Router.Builder.
         * @see Intent#setFlags(int)
         */
        public Builder setFlags(int flags) {
            this.checkIntent();
            mIntent.setFlags(flags);
            return this;
        }

        /**
         * Add an flags for Intent.
         *
         * @return Router.Builder.
         * @see Intent#addFlags(int)
         */
        public Builder addFlags(int flags) {
            this.checkIntent();
            mIntent.addFlags(flags);
            return this;
        }

        /**
         * Set an type for Intent.
         *
         * @return Router.Builder.
         * @see Intent#setType(String)
         */
        public Builder setType(@NonNull String type) {
            this.checkIntent();
            mIntent.setType(type);
            return this;
        }

        /**
         * Add a boolean extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String,boolean)
         */
        public Builder putExtra(@NonNull String name, boolean value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a boolean array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String,boolean[])
         */
        public Builder putExtra(@NonNull String name, boolean[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a byte extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, byte)
         */
        public Builder putExtra(@NonNull String name, byte value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a byte array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, byte[])
         */
        public Builder putExtra(@NonNull String name, byte[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a char extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, char)
         */
        public Builder putExtra(@NonNull String name, char value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a char array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, char[])
         */
        public Builder putExtra(@NonNull String name, char[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a short extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, short)
         */
        public Builder putExtra(@NonNull String name, short value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a short array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, short[])
         */
        public Builder putExtra(@NonNull String name, short[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a int extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, int)
         */
        public Builder putExtra(@NonNull String name, int value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a int array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, int[])
         */
        public Builder putExtra(@NonNull String name, int[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a long extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, long)
         */
        public Builder putExtra(@NonNull String name, long value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a long array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, long[])
         */
        public Builder putExtra(@NonNull String name, long[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a float extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, float)
         */
        public Builder putExtra(@NonNull String name, float value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a float array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, float[])
         */
        public Builder putExtra(@NonNull String name, float[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a double extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, double)
         */
        public Builder putExtra(@NonNull String name, double value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a double array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, double[])
         */
        public Builder putExtra(@NonNull String name, double[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a String extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, String)
         */
        public Builder putExtra(@NonNull String name, String value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a String array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, String[])
         */
        public Builder putExtra(@NonNull String name, String[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a CharSequence extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, CharSequence)
         */
        public Builder putExtra(@NonNull String name, CharSequence value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a CharSequence array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, CharSequence[])
         */
        public Builder putExtra(@NonNull String name, CharSequence[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a Parcelable extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, Parcelable)
         */
        public Builder putExtra(@NonNull String name, Parcelable value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a Parcelable array extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, Parcelable[])
         */
        public Builder putExtra(@NonNull String name, Parcelable[] value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a Serializable extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, Serializable)
         */
        public Builder putExtra(@NonNull String name, Serializable value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Add a Parcelable ArrayList extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putParcelableArrayListExtra(String, ArrayList)
         */
        public Builder putParcelableArrayListExtra(@NonNull String name, ArrayList<? extends Parcelable> value) {
            this.checkIntent();
            mIntent.putParcelableArrayListExtra(name, value);
            return this;
        }

        /**
         * Add a Integer ArrayList extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putIntegerArrayListExtra(String, ArrayList)
         */
        public Builder putIntegerArrayListExtra(@NonNull String name, ArrayList<Integer> value) {
            this.checkIntent();
            mIntent.putIntegerArrayListExtra(name, value);
            return this;
        }

        /**
         * Add a String ArrayList extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putStringArrayListExtra(String, ArrayList)
         */
        public Builder putStringArrayListExtra(@NonNull String name, ArrayList<String> value) {
            this.checkIntent();
            mIntent.putStringArrayListExtra(name, value);
            return this;
        }

        /**
         * Add a CharSequence ArrayList extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putCharSequenceArrayListExtra(String, ArrayList)
         */
        public Builder putCharSequenceArrayListExtra(@NonNull String name, ArrayList<CharSequence> value) {
            this.checkIntent();
            mIntent.putCharSequenceArrayListExtra(name, value);
            return this;
        }

        /**
         * Add a Bundle extra for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtra(String, Bundle)
         */
        public Builder putExtra(@NonNull String name, Bundle value) {
            this.checkIntent();
            mIntent.putExtra(name, value);
            return this;
        }

        /**
         * Put a Bundle set extras for Intent.
         *
         * @return Router.Builder.
         * @see Intent#putExtras(Bundle)
         */
        public Builder putExtras(@NonNull Bundle extras) {
            this.checkIntent();
            mIntent.putExtras(extras);
            return this;
        }

        /**
         * Add a String Parameter extra for Uri.
         *
         * @return Router.Builder.
         * @see Uri.Builder#appendQueryParameter(String, String)
         */
        public Builder putUriParameter(@NonNull String key, @NonNull String value) {
            // For a wrapped web address, the parameter goes on the webview Uri, not inside the
            // wrapped url.
            if (mUri == null) {
                throw new RouterException("The uri can't be Null.");
            }
            mUri = mUri.buildUpon().appendQueryParameter(key, value).build();
            return this;
        }

        /**
         * start the Activity by Uri.
         *
         * @see Context#startActivity(Intent)
         */
        public void start() {
            // checkUri also sets the action and data on the Intent, so it must run before
            // startActivity. The toast is posted to the UI thread because start may be called from
            // a worker thread.
            if (mContext == null || !this.checkUri()) {
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Builder.this.mContext, "未找到对应页面", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Starting an Activity from a non-Activity context requires NEW_TASK. setFlags
            // replaces any flags set earlier through setFlags or addFlags.
            if (!(mContext instanceof Activity)) {
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Logger.i(String.format("Start the %1$s Activity.", mUri.toString()));
            mContext.startActivity(mIntent);
            // The transition has to follow startActivity to apply to it. Only an Activity context
            // can override it.
            if ("present".equals(mAnim) && mContext instanceof Activity) {
                // Resources are looked up by name in the app's own package; a missing one yields
                // 0, which means no animation.
                int inRes = mContext.getResources().getIdentifier("common_activity_in", "anim", mContext.getPackageName());
                int outRes = mContext.getResources().getIdentifier("common_activity_out", "anim", mContext.getPackageName());
                ((Activity) mContext).overridePendingTransition(inRes, outRes);
            }
        }

        /**
         * start the Activity by Uri with a requestCode.
         *
         * @param requestCode requestCode.
         * @see Activity#startActivityForResult(Intent, int)
         */
        public void startForResult(int requestCode) {
            // A result can only be delivered to an Activity, so any other context is refused.
            if (mContext == null || !this.checkUri() || !(mContext instanceof Activity)) {
                Toast.makeText(mContext, "未找到对应页面", Toast.LENGTH_SHORT).show();
                return;
            }

            Logger.i(String.format("Start the %1$s Activity by requestCode: %2$s.", mUri.toString(), requestCode));
            ((Activity) mContext).startActivityForResult(mIntent, requestCode);
        }

        /**
         * mIntent only becomes null after setIntent(null); a fresh Intent loses everything set
         * before.
         */
        private void checkIntent() {
            if (mIntent == null) {
                mIntent = new Intent();
                Logger.i("Creates a new Intent.");
            }
        }

        @SuppressLint("WrongConstant")
        private boolean checkUri() {
            if (mIntent == null || mUri == null) {
                Logger.d("The Intent can't be null.");
                return false;
            }
            // If Intent action is null, use qualerix action
            if (TextUtils.isEmpty(mIntent.getAction())) {
                mIntent.setAction(AppCenter.Companion.getRouterInfo().getRouterAction());
            }
            mIntent.setData(mUri);

            List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // No matching Activity means start and startForResult show a toast instead of
            // launching.
            if (resolveInfoList == null || resolveInfoList.isEmpty()) { // Can't find Activity.
                Logger.i(String.format("Not Found the %1$s activity. so can't start.", mUri.toString()));
                return false;
            }

            return true;
        }
    }
}
