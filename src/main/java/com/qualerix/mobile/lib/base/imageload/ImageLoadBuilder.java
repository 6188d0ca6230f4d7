/*
 * Collects display options for one image URI and applies them to a SimpleImageView in into().
 * Hierarchy settings such as placeholder, scale type, rounding and fade go to a
 * GenericDraweeHierarchyBuilder that checkHierarchyBuilder creates on first use. resizeOptions and
 * small prebuild an ImageRequest in mRequest, while resize, autoPlayAnimations and fuzzy only set
 * fields read later. into() merges the prebuilt request with those flags, stores the result back
 * in mRequest and attaches it through a new Fresco controller. Setters return this for chaining,
 * and nothing loads until into() runs.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * 图片控制构造者
 */

public class ImageLoadBuilder {
    private static final int SIZE_INVALID = 0;
    /**
     * Stays null until a hierarchy option is set; into() only replaces the view's hierarchy when
     * it is non-null, otherwise the view keeps the one it has.
     */
    private GenericDraweeHierarchyBuilder mHierarchyBuilder;

    private Uri mUri;
    /**
     * Holds the request prebuilt by resizeOptions or small, and afterwards the full request built
     * by the last into().
     */
    private ImageRequest mRequest;

    // 是否自动适应 View 的大小，如果 View 的大小没有指定，不能设置设这个参数
    private boolean isResizeSelf = false;
    // 是否播放 Gif动画
    private boolean isAutoPlayAnimations = false;
    // 模糊化图片
    private int blurRadius;

    /**
     * Only stores the URI; the hierarchy builder and the request are created on demand.
     */
    public ImageLoadBuilder(@NonNull Uri uri) {
        this.mUri = uri;
    }

    /**
     * 设置加载占位图
     *
     * @param placeholderDrawable 占位图资源
     * @return
     */
    public ImageLoadBuilder placeholder(@NonNull Drawable placeholderDrawable) {
        Logger.d("Set the PlaceholderImage by Drawable.");
        checkHierarchyBuilder();
        // Options go onto the one shared hierarchy builder, so a later placeholder call overwrites
        // an earlier one.
        mHierarchyBuilder.setPlaceholderImage(placeholderDrawable);
        return this;
    }

    /**
     * 设置加载占位图，本地Res 图片
     *
     * @param placeholderId 占位图id
     * @return
     */
    public ImageLoadBuilder placeholder(@DrawableRes int placeholderId) {
        Logger.d("Set the PlaceholderImage by resourceId: " + placeholderId);
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImage(placeholderId);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder fixXY() {
        Logger.d("Set the scaleType: fixXY");
        checkHierarchyBuilder();
        // Each scale method sets the same type on the placeholder and on the loaded image, and the
        // last one called wins.
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder fitStart() {
        Logger.d("Set the scaleType: fitStart");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_START);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder fitEnd() {
        Logger.d("Set the scaleType: fitEnd");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_END);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder fitCenter() {
        Logger.d("Set the scaleType: fitCenter");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder center() {
        Logger.d("Set the scaleType: center");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder centerInside() {
        Logger.d("Set the scaleType: centerInside");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder centerCrop() {
        Logger.d("Set the scaleType: centerCrop");
        checkHierarchyBuilder();
        mHierarchyBuilder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        mHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return this;
    }

    /**
     * 图片缩放适应
     *
     * @return
     */
    public ImageLoadBuilder scaleType(@NonNull String scaleType) {
        Logger.d("Set the scaleType: " + scaleType);
        checkHierarchyBuilder();

        ScalingUtils.ScaleType scaleTypeReal;
        // Matching is case-sensitive and uses the ImageView scaleType attribute names; any other
        // name, for example "FitXY", falls back to CENTER_CROP.
        switch (scaleType) {
            case "fitXY":
                scaleTypeReal = ScalingUtils.ScaleType.FIT_XY;
                break;
            case "fitStart":
                scaleTypeReal = ScalingUtils.ScaleType.FIT_START;
                break;
            case "fitEnd":
                scaleTypeReal = ScalingUtils.ScaleType.FIT_END;
                break;
            case "fitCenter":
                scaleTypeReal = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case "center":
                scaleTypeReal = ScalingUtils.ScaleType.CENTER;
                break;
            case "centerInside":
                scaleTypeReal = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case "centerCrop":
                scaleTypeReal = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            default:
                scaleTypeReal = ScalingUtils.ScaleType.CENTER_CROP;
        }
        mHierarchyBuilder.setPlaceholderImageScaleType(scaleTypeReal);
        mHierarchyBuilder.setActualImageScaleType(scaleTypeReal);
        return this;
    }

    /**
     * 圆角角度 : 是圆形
     *
     * @return
     */
    public ImageLoadBuilder circle() {
        Logger.d("The image is Circle");
        checkHierarchyBuilder();
        // Each rounding method replaces the whole RoundingParams, so circle() followed by
        // radius(8) ends with rounded corners and not a circle.
        mHierarchyBuilder.setRoundingParams(new RoundingParams().setRoundAsCircle(true));
        return this;
    }

    /**
     * 圆角角度 : 不是圆形
     *
     * @return
     */
    public ImageLoadBuilder notCircle() {
        Logger.d("The image is not circle");
        checkHierarchyBuilder();
        mHierarchyBuilder.setRoundingParams(new RoundingParams().setRoundAsCircle(false));
        return this;
    }

    /**
     * 圆角角度
     *
     * @param angle 角度
     * @return
     */
    public ImageLoadBuilder radius(float angle) {
        Logger.d("The image is radius: " + angle);
        checkHierarchyBuilder();
        // The value is run through SizeUtils.dp2px and then used as the radius of all four
        // corners.
        mHierarchyBuilder.setRoundingParams(RoundingParams.fromCornersRadius(SizeUtils.dp2px(angle)));
        return this;
    }

    /**
     * 圆角角度
     *
     * @param topLeft
     * @param topRight
     * @param bottomLeft
     * @param bottomRight
     * @return
     */
    public ImageLoadBuilder radius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        Logger.d("The image is topLeft: " + topLeft + " ;topRight: " + topRight + " ;bottomRight: " + bottomRight + " ;bottomLeft: " + bottomLeft);
        checkHierarchyBuilder();
        // Fresco's fromCornersRadii takes corners clockwise from top left, so bottomRight is
        // passed third and bottomLeft last, unlike the parameter order.
        mHierarchyBuilder.setRoundingParams(
                RoundingParams.fromCornersRadii(
                        SizeUtils.dp2px(topLeft),
                        SizeUtils.dp2px(topRight),
                        SizeUtils.dp2px(bottomRight),
                        SizeUtils.dp2px(bottomLeft)));
        return this;
    }

    /**
     * 设置加载之后渐变的时间
     *
     * @param duration 动画时间(/ms)
     * @return
     */
    public ImageLoadBuilder fadeDuration(int duration) {
        Logger.d("Set the image fade duration: " + duration);
        checkHierarchyBuilder();
        mHierarchyBuilder.setFadeDuration(duration);
        return this;
    }


    /**
     * 配置压缩图片,根据View的大小规定图片的比率进行压缩。
     * 如果View的大小没有写明确，不建议使用
     *
     * @return
     */
    public ImageLoadBuilder resize() {
        Logger.d("Set resize form self size.");
        // Only a flag; the size is read from the view in into(), once its layout params or
        // measurement can be known.
        isResizeSelf = true;
        return this;
    }

    /**
     * 配置压缩图片,根据设置的图片大小进行压缩
     *
     * @param width  宽
     * @param height 高
     * @return
     */
    public ImageLoadBuilder resizeOptions(@IntRange(from = 1) int width, @IntRange(from = 1) int height) {
        Logger.d("Set resize form resize options, width: " + width + " ;height: " + height);
        // Builds a fresh request from mUri, replacing any from small(); so small() then
        // resizeOptions(200, 200) loses the small-cache choice, and the reverse order loses the
        // resize.
        mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setLocalThumbnailPreviewsEnabled(true).build();
        return this;
    }

    /**
     * 使用小图磁盘缓存
     *
     * @return
     */
    public ImageLoadBuilder small() {
        Logger.d("Set the image small.");
        // Sends the image to the small-image disk cache configured in ImageLoad.initialize.
        mRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setLocalThumbnailPreviewsEnabled(true).build();
        return this;
    }

    /**
     * 自动播放动画
     *
     * @return
     */
    public ImageLoadBuilder autoPlayAnimations() {
        Logger.d("Start to play animations.");
        // Read in into() and passed to the controller, which then starts animated images such as
        // GIFs once they load.
        isAutoPlayAnimations = true;
        return this;
    }

    /**
     * 设置模糊
     *
     * @param radius
     * @return
     */
    public ImageLoadBuilder fuzzy(int radius) {
        // Any radius above 0 adds a box blur in into(); 0, the default, or a negative value leaves
        // the image unblurred.
        this.blurRadius = radius;
        return this;
    }

    /**
     * 将配置好的图片配置到 View
     *
     * @param simpleImageView
     */
    public void into(@NonNull SimpleImageView simpleImageView) {
        Logger.d("Set the config the imageView: " + simpleImageView.toString());

        if (mHierarchyBuilder != null) {
            Logger.d("This config is have a hierarchy, so set it.");
            // The hierarchy is built anew from the builder on each into(), so one ImageLoadBuilder
            // can style several views.
            simpleImageView.setHierarchy(mHierarchyBuilder.build());
        }

        // The request is built on every into() call from the request set by resizeOptions() or
        // small(), or else from the URI, plus the options recorded here.
        ImageRequestBuilder builder = mRequest != null ? ImageRequestBuilder.fromRequest(mRequest)
                : ImageRequestBuilder.newBuilderWithSource(mUri).setLocalThumbnailPreviewsEnabled(true);

        if (isResizeSelf) {
            int width = simpleImageView.getLayoutParams().width;
            int height = simpleImageView.getLayoutParams().height;
            Logger.d("Resize the image form view layoutParams, width: " + width + " ;height: " + height);

            // Example: a width of 300 with height WRAP_CONTENT (-2) fails this test, so both sides
            // come from the measured size; before the first layout pass both are 0 and no resize
            // is set.
            if (width <= 0 || height <= 0) {
                width = simpleImageView.getMeasuredWidth();
                height = simpleImageView.getMeasuredHeight();
                Logger.d("Resize the image form view measured, width: " + width + " ;height: " + height);
            }

            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
        }

        if (blurRadius > 0) {
            builder.setPostprocessor(new IterativeBoxBlurPostProcessor(blurRadius));
        }

        // The merged request is stored back, so a second into() on this builder starts from it and
        // keeps its resize options unless the new view yields a positive size.
        mRequest = builder.build();
        if (mRequest != null) {
            Logger.d("This config is have a image request, so set it.");
            // setOldController lets Fresco reuse the controller already on the view rather than
            // allocate a fresh one.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(simpleImageView.getController())
                    .setImageRequest(mRequest)
                    .setAutoPlayAnimations(isAutoPlayAnimations)
                    .build();
            simpleImageView.setController(controller);
        } else {
            if (mUri != null) {
                simpleImageView.setImageURI(mUri);
            }
        }
    }

    /**
     * 检查创建hierarchyBuilder
     */
    private void checkHierarchyBuilder() {
        // Created once and then shared by every hierarchy option, using the resources of the
        // context held by BaseLibrary.
        if (mHierarchyBuilder == null) {
            Logger.d("The Hierarchy is empty, so new it.");
            mHierarchyBuilder = new GenericDraweeHierarchyBuilder(BaseLibrary.getInstance().getContext().getResources());
        }
    }

}
