/*
 * Wraps Glide in one shared object that loads URLs, URIs, files and resource ids into ImageViews,
 * with animation disabled for every load. Every method, static or instance, passes the static
 * context field to Glide.with, so setContext must run before the first load. getInstance only
 * creates the holder object and does not supply a context. The mode variants use centerCrop for
 * MODE_CROP and fitCenter for MODE_FIT, and load nothing for any other value, including
 * MODE_EXTRA. loadUrlAuthorized attaches the stored login token as a request header.
 */
package com.cylaria.qcr.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.File;

public class ImageLoader {

  // 填充
  public static final int MODE_CROP = 0;
  // 适应
  public static final int MODE_FIT = 1;

  public static final int MODE_EXTRA = 2;

  /**
   * Created lazily by getInstance under a lock on the class and checked again inside the lock, so
   * threads racing past the first check still create only one.
   */
  private static ImageLoader instance = null;
  /**
   * Static, so a context set through the instance is also used by the static load methods.
   */
  private static Context context = null;

  private ImageLoader() {}

  public static ImageLoader getInstance() {
    if (instance == null) {
      synchronized (ImageLoader.class) {
        if (instance == null) {
          instance = new ImageLoader();
        }
      }
    }
    return instance;
  }

  public void setContext(Context context) {
    ImageLoader.context = context;
  }

  public void loadUrl(String url, ImageView imageView) {
    Glide.with(context).load(url).dontAnimate().into(imageView);
  }

  /**
   * Static, yet it still depends on the context field set through setContext; no scaling,
   * placeholder or error image is applied.
   */
  public static void loadResource(Integer resId, ImageView imageView) {
    Glide.with(context).load(resId).dontAnimate().into(imageView);
  }

  public void loadUrlAuthorized(String url, ImageView imageView) {
    // The token is read from LoginPrefs on each call, at the moment this GlideUrl is built, and is
    // sent under the header name "token".
    GlideUrl glideUrl =
        new GlideUrl(
            url,
            new LazyHeaders.Builder().addHeader("token", LoginPrefs.getToken()).build());
    Glide.with(context).load(glideUrl).dontAnimate().into(imageView);
  }

  public void loadUrlFull(String url, ImageView imageView) {
    // Scales the whole image to fit inside the view without cropping.
    Glide.with(context).load(url).dontAnimate().fitCenter().into(imageView);
  }

  public void loadFileFull(File file, ImageView imageView) {
    // Fills the view with centerCrop and cuts off whatever overflows.
    Glide.with(context).load(file).dontAnimate().centerCrop().into(imageView);
  }

  public void loadFile(File file, ImageView imageView) {
    Glide.with(context).load(file).dontAnimate().into(imageView);
  }

   /**
    * Same request as loadUrlWithPlaceholder, reached through the instance: the placeholderId
    * drawable shows while loading, and the errorId drawable shows if the load fails.
    */
   public void loadUrlSized(String url, ImageView target, int placeholderId, int errorId) {
     Glide.with(context).load(url).dontAnimate().error(errorId).placeholder(placeholderId).into(target);
    }

  public static void loadUrlWithPlaceholder(
      String url, ImageView target, int placeholderId, int errorId) {
    Glide.with(context).load(url).dontAnimate().error(errorId).placeholder(placeholderId).into(target);
  }

  public static void loadUrlMode(String url, ImageView iv, int placeholder, int error, int mode) {
       // Two separate if blocks rather than else-if; because the constants differ, at most one
       // runs, and an unknown mode makes the call do nothing.
       if (mode == MODE_CROP) {
        Glide.with(context)
            .load(url)
            .error(error)
            .placeholder(placeholder)
            .dontAnimate()
            .centerCrop()
            .into(iv);
      }

       if (mode == MODE_FIT) {
        Glide.with(context)
            .load(url)
            .error(error)
            .placeholder(placeholder)
            .dontAnimate()
            .fitCenter()
            .into(iv);
      }
  }

  public void loadUriMode(Uri uri, ImageView iv, int placeholder, int error, int mode) {
         // Same mode selection as loadUrlMode, applied to a Uri source.
         if (mode == MODE_CROP) {
          Glide.with(context)
              .load(uri)
              .error(error)
              .placeholder(placeholder)
              .dontAnimate()
              .centerCrop()
              .into(iv);
        }

         if (mode == MODE_FIT) {
          Glide.with(context).load(uri)
              .error(error)
              .placeholder(placeholder)
              .dontAnimate()
              .fitCenter()
              .into(iv);
        }
      }

  public void loadFileMode(File file, ImageView iv, int placeholder, int error, int mode) {
       // Same mode selection, applied to a local file.
       if (mode == MODE_CROP) {
        Glide.with(context)
            .load(file)
            .error(error)
            .placeholder(placeholder)
            .dontAnimate()
            .centerCrop()
            .into(iv);
      }

       if (mode == MODE_FIT) {
        Glide.with(context)
            .load(file)
            .error(error)
            .placeholder(placeholder)
            .dontAnimate()
            .fitCenter()
            .into(iv);
      }
  }

  public void loadResourceMode(Integer resId, ImageView iv, int placeholder, int error, int mode) {
           // Same mode selection, applied to a drawable resource id.
           if (mode == MODE_CROP) {
            Glide.with(context)
                .load(resId)
                .error(error)
                .placeholder(placeholder)
                .dontAnimate()
                .centerCrop()
                .into(iv);
          }

           if (mode == MODE_FIT) {
            Glide.with(context)
                .load(resId)
                .error(error)
                .placeholder(placeholder)
                .dontAnimate()
                .fitCenter()
                .into(iv);
          }
        }
}
