/*
 * Loads pictures into ImageViews for the picker interface a through Glide: each method starts a
 * request from the given Context, hands it the uri, applies an options object built from the size
 * arguments, and ends with a call that receives the target ImageView.
 */
package com.ixnevex.fc.base.glide.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.b;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.k.g.c_2;
import com.zhihu.matisse.c.a;

public class Glide4Engine implements a {
    @Override
    public void loadThumbnail(final Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The builder is typed to Bitmap, so the thumbnail is a still image, and loadGifThumbnail
        // runs the same code; resize is passed for both dimensions, giving a square size.
        e_2<Bitmap> requestBuilder = b.t(context).j();
        requestBuilder.B0(uri);
        requestBuilder.a(new com.bumptech.glide.request.e_2().W(resize, resize).Y(placeholder)
                .c()).y0(imageView);
    }

    @Override
    public void loadImage(final Context context, int resizeX, int resizeY, final ImageView imageView, final Uri uri) {
        b.t(context).s(uri).a(new com.bumptech.glide.request.e_2().W(resizeX, resizeY).Z(Priority.HIGH)
                .j()).y0(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returns true unconditionally, so callers are told that animated GIFs are supported.
        return true;
    }

    @Override
    public void loadGifThumbnail(final Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        e_2<Bitmap> requestBuilder = b.t(context).j();
        requestBuilder.B0(uri);
        requestBuilder.a(new com.bumptech.glide.request.e_2().W(resize, resize).Y(placeholder)
                .c()).y0(imageView);
    }

    @Override
    public void loadGifImage(final Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Unlike loadImage, the builder here is typed to c_2 rather than Bitmap, and the uri is
        // passed in a separate call before the options.
        e_2<c_2> requestBuilder = b.t(context).l();
        requestBuilder.B0(uri);
        requestBuilder.a(new com.bumptech.glide.request.e_2().W(resizeX, resizeY)
                .Z(Priority.HIGH)
                .j()).y0(imageView);
    }
}
