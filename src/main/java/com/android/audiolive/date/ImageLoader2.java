/*
 * Builds Glide image requests for ImageViews and ImageViewTargets through one shared instance that
 * holds no other state. The many short overloads fill in defaults (a null context, placeholder 0,
 * no flag) and forward to a few full methods. Most of those full methods return early on a null
 * view or model, use the view's own context when none is given, and cache the decoded resource on
 * disk. Most also send String models ending in ".gif" or ".GIF" to a GIF request and everything
 * else to a static request with a one-tenth thumbnail. Exceptions thrown while building a request
 * are caught and printed, so callers never see them.
 */
package com.android.audiolive.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.molde.BitmapTransformer;
import com.android.comlib.view.RoundOutlineProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader2 {

    /**
     * Created lazily by getInstance; volatile so a thread reading it sees the fully constructed
     * object.
     */
    private volatile static ImageLoader2 instance = null;

    /**
     * Both the synchronized method and the inner block lock on the class, so only the first call
     * constructs the instance and every later call returns that same object.
     */
    public static synchronized ImageLoader2 getInstance() {
        synchronized (ImageLoader2.class) {
            if (instance == null) {
                instance = new ImageLoader2();
            }
        }
        return instance;
    }

    /**
     * Delegates with a null context, so the view's own context is used, and placeholder 0. An
     * argument whose static type is String does not arrive here: it resolves to load(ImageView,
     * String), which adds rounded corners.
     */
    public void load(ImageView imageView, Object object) {
        load(null, imageView,  object,0,false);
    }

    /**
     * round selects the blurred, center-cropped request in the full method and is not a corner
     * radius; radii go through the String overloads that reach loadRounded.
     */
    public void load(ImageView imageView, Object object,boolean round){
        load(null ,imageView,object,0,round);
    }

    public void load(ImageView imageView, Object object, int placeHolderId) {
        load(null , imageView,  object ,placeHolderId,false);
    }

    public void load(ImageView imageView, Object object, int placeHolderId,boolean round) {
        load(null , imageView,  object ,placeHolderId,round);
    }


    /**
     * Taking Object rather than String matters: a String-typed argument resolves to load(Context,
     * ImageView, String) instead, which rounds corners by 5.
     */
    public void load(Context context, ImageView imageView,Object object){
        load(context, imageView,  object,0,false);
    }

    public void load(Context context, ImageView imageView,Object object,boolean round){
        load(context, imageView,  object,0,round);
    }

    /**
     * A null view or null model returns without starting a request, so the view keeps whatever it
     * showed.
     */
    public void load(Context context, ImageView imageView,Object object, int placeHolderId,boolean round) {
        if (imageView == null) {
            return;
        }

        if (object == null) {
            return;
        }

        try{
            // Detection uses only the string suffix: "a.gif" and "a.GIF" match, while "a.Gif" or
            // "a.gif?w=100" do not and fall through to the requests below.
            if (object instanceof String && (((String) object).endsWith(".gif") || ((String) object).endsWith(".GIF"))){

                Glide.with(context == null ? imageView.getContext() : context)
                        .asGif()
                        .load(((String) object))
                        .placeholder(placeHolderId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(imageView);
                // Returning here means round has no effect on a GIF URL, and the view gets exactly
                // one request.
                return;
            }

            // round adds the BlurTransformation(10, 8) transformation and further options on top of the plain
            // path. The placeholder is handled the same way.
            if (round){
                // Beyond the blur, this branch crops to the view's bounds and skips the memory
                // cache, so a repeat load of the same model is read again from the disk cache or
                // the source.
                Glide.with(context == null ? imageView.getContext() : context)
                        .load(object)
                        .thumbnail(0.1f)
                        .placeholder(placeHolderId)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                        .centerCrop()
                        .skipMemoryCache(true)
                        .transform(new BlurTransformation(10, 8))
                        .into(imageView);
            } else {
                // thumbnail(0.1f) runs a second request at a tenth of the target size, for example
                // 30 by 30 for a 300 by 300 view, shown until the full image arrives; dontAnimate
                // drops the crossfade so the swap is immediate.
                Glide.with(context == null ? imageView.getContext() : context)
                        .load(object)
                        .placeholder(placeHolderId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        } catch (RuntimeException re){
            // Failures while building the request are only printed; the view keeps its previous
            // content and the caller gets no signal.
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads into a caller-supplied target, so there is no view to borrow a context from and the
     * given context goes to Glide as is. It returns early on a null target or model and uses the
     * same GIF split as the view loader, with no round option.
     */
    public void loadTarget(Context context, ImageViewTarget target,Object object, int placeHolderId){
        if (target == null) {
            return;
        }

        if (object == null) {
            return;
        }

        try {

            if (object instanceof String && (((String) object).endsWith(".gif") || ((String) object).endsWith(".GIF"))){

                Glide.with(context)
                        .asGif()
                        .load(((String) object))
                        .placeholder(placeHolderId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(target);
                return;
            }

            Glide.with(context)
                    .load(object)
                    .placeholder(placeHolderId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .into(target);
        } catch (RuntimeException re){
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void load(ImageView imageView,Object object,int width,int height){
        load(null,imageView ,object,width,height,0);
    }

    public void load(ImageView imageView,Object object,int width,int height,int placeHolderId){
        load(null,imageView ,object,width,height,placeHolderId);
    }

    /**
     * width and height replace the view's measured size as the decode target in pixels, and the
     * thumbnail is scaled from them: 200 by 160 gives a 20 by 16 thumbnail. The GIF branch
     * receives the same override.
     */
    public void load(Context context, ImageView imageView,Object object,int width,int height,int placeHolderId){

        if (imageView == null) {
            return;
        }

        if (object == null) {
            return;
        }

        try{

            if (object instanceof String && (((String) object).endsWith(".gif") || ((String) object).endsWith(".GIF"))){
                Glide.with(context == null ? imageView.getContext() : context)
                        .asGif()
                        .load(((String) object))
                        .override(width , height)
                        .placeholder(placeHolderId)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(imageView);
                return;
            }

            Glide.with(context == null ? imageView.getContext() : context)
                    .load(object)
                    .placeholder(placeHolderId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                    .dontAnimate()
                    .override(width , height)
                    .thumbnail(0.1f)
                    .into(imageView);
        } catch (RuntimeException re){
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Avatar path: passes the default head drawable as placeholder and reaches the four-argument
     * load below, which applies BitmapTransformer.
     */
    public void loadHead(ImageView imageView,Object object){
        load(null ,imageView,object, R.drawable.ic_default_user_head);
    }

    /**
     * The null first argument resolves to load(Context, ImageView, Object, int), because no other
     * four-argument overload accepts an ImageView in second place.
     */
    public void loadHead(ImageView imageView,Object object, int placeHolderId){
        load(null ,imageView,object, placeHolderId);
    }

    public void loadHead(Context context, ImageView imageView,Object object){
        load(context,imageView,object, R.drawable.ic_default_user_head);
    }

    /**
     * Unlike the other view loaders, this one neither checks the model for null nor splits out GIF
     * URLs; every model goes through one request with BitmapTransformer applied.
     */
    public void load(Context context, ImageView imageView, Object object, int placeHolderId){

        if (imageView == null) {
            return;
        }

        // Returns when the view has no context, even if a context argument was passed.
        if (imageView.getContext() == null) {
            return;
        }

        try{
            Glide.with(context == null ? imageView.getContext() : context)
                    .load(object)
                    .placeholder(placeHolderId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .transform(new BitmapTransformer())
                    .into(imageView);
        } catch (RuntimeException re){
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chains through loadHead to load(Context, ImageView, Object, int) with the default head
     * placeholder.
     */
    public void loadAvatar(ImageView imageView, String url) {
        loadHead(imageView, url);
    }

    /**
     * Forwards to the sized load with placeholder 0.
     */
    public void loadImage(ImageView imageView, Object object, int width, int height) {
        load(imageView, object, width, height);
    }

    /**
     * Same as the Object overload with a placeholder: round true takes the blurred request.
     */
    public void loadImage(ImageView imageView, String url, int placeHolderId, boolean round) {
        load(imageView, (Object) url, placeHolderId, round);
    }

    /**
     * Goes through load(Context, ImageView, String), so a plain String URL gets a corner radius of
     * 5 and placeholder 0 rather than taking the Object path.
     */
    public void load(ImageView imageView,String url){
        load(null,imageView ,url);
    }

    /**
     * roundedCorners is the radius handed to RoundOutlineProvider; 0 or less skips the outline.
     */
    public void load(ImageView imageView,String url,int roundedCorners){
        loadRounded(null,imageView ,url, roundedCorners,0);
    }


    /**
     * Default radius of 5 for calls that give none.
     */
    public void load(Context context, ImageView imageView,String url){
        loadRounded(context, imageView,url, 5, 0);
    }

    public void load(Context context, ImageView imageView,String url, int roundedCorners){
        loadRounded(context, imageView, url, roundedCorners, 0);
    }

    public void load(ImageView imageView,String url, int roundedCorners,int placeHolderId){
        loadRounded(null,imageView ,url,roundedCorners,placeHolderId);
    }

    /**
     * Only String URLs come here. GIF URLs are not split out and go through the same request as
     * any other URL.
     */
    public void loadRounded(Context context,ImageView imageView,String url,int roundedCorners,int placeHolderId){

        if (imageView == null) {
            return;
        }

        if (imageView.getContext() == null){
            return;
        }

        // A null or empty URL returns before the outline is set, so the view's outline is left as
        // it was.
        if (TextUtils.isEmpty(url)){
            return;
        }

        // setOutlineProvider exists only from API 21; a radius of 0 or less does not clear an
        // outline provider installed by an earlier call on the same view.
        if (roundedCorners > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setOutlineProvider(new RoundOutlineProvider(roundedCorners));
        }

        try{
            Glide.with(context == null ? imageView.getContext() : context)
                    .load(url)
                    .placeholder(placeHolderId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .into(imageView);
        } catch (RuntimeException re){
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forces GIF decoding for any model, whatever its type or suffix. It always uses the view's
     * own context and does not check the model for null.
     */
    public void loadGif(ImageView imageView, Object object,int placeHolderId){

        if (imageView == null) {
            return;
        }

        try {
            Glide.with(imageView.getContext())
                    .asGif()
                    .load(object)
                    .placeholder(placeHolderId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        } catch (RuntimeException re){
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public void loadBitmap(ImageView imageView, Object object){
        loadBitmap(null, imageView,object,0);
    }

    public void loadBitmap(ImageView imageView, Object object,int placeHolderId){
        loadBitmap(null, imageView, object, placeHolderId);
    }

    /**
     * String models ending in ".gif" or ".GIF" take a request with a listener. Everything else,
     * including null, goes into an anonymous subclass of BitmapImageViewTarget bound to the view.
     */
    public void loadBitmap(Context context,ImageView imageView,Object object,int placeHolderId){


        // imageView is not checked here: with a null context, imageView.getContext() throws
        // NullPointerException, which the catch below prints.
        try{
            if (object !=null && object instanceof String){

                final String fUrl = (String) object;
                // Same suffix test as the other loaders; this GIF request also center-crops.
                if (fUrl.endsWith(".GIF") || fUrl.endsWith(".gif")){
                    Glide.with(context == null ? imageView.getContext() : context)
                            .asGif()
                            .load(fUrl)
                            .centerCrop()
                            .placeholder(placeHolderId)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)               //磁盘缓存格式
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide's normal
                                    // path.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Sets the drawable on the view directly; because this returns
                                    // false, Glide's own view target also receives the same
                                    // drawable.
                                    if (resource != null){
                                        imageView.setImageDrawable(resource);
                                    }
                                    return false;
                                }
                            })
                            .into(imageView);
                } else {

                    // Non-GIF strings decode as a Bitmap, so an animated source shows as a single
                    // frame; centerCrop fits it to the view.
                    Glide.with(context == null ? imageView.getContext() : context)
                            .asBitmap()
                            .load(object)
                            .placeholder(placeHolderId)
                            .dontAnimate()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                            .into(new BitmapImageViewTarget(imageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Only forwards to super, so the result matches a stock
                                    // BitmapImageViewTarget.
                                    super.setResource(resource);
                                }
                            });
                }
            } else {

                // Models that are not Strings, such as resource ids or files, take the same bitmap
                // request as non-GIF URLs.
                Glide.with(context == null ? imageView.getContext() : context)
                        .asBitmap()
                        .load(object)
                        .placeholder(placeHolderId)
                        .dontAnimate()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)   //磁盘缓存格式
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                            }
                        });
            }
        } catch (RuntimeException re){
            // As in the other loaders, failures are printed and swallowed.
            re.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
