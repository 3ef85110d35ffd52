/*
 * Builds one Fresco image request per call and hands it to the view, resized only when both sides
 * are known. A SimpleDraweeView gets a controller; a plain ImageView subscribes to the decoded
 * bitmap, which is set on the main thread. The three public loaders differ only in how they build
 * the Uri and the size.
 */
package com.dranoren.yunfu.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Loads pictures through Fresco, resized to the size the view shows them at.
 */
public class FrescoTool {

    /**
     * A SimpleDraweeView gets a controller; any other ImageView gets the decoded bitmap.
     */
    public static void loadImage(ImageView view, String url, int width, double height) {
        // The height is truncated to whole pixels, so 120.7 gives 120.
        load(view, Uri.parse(url), width, (int) height);
    }

    public static void loadLocalImage(SimpleDraweeView view, String path) {
        // Before layout the view's size is 0, so the picture then loads at its own size.
        load(view, Uri.fromFile(new File(path)), view.getWidth(), view.getHeight());
    }

    public static void loadResImage(SimpleDraweeView view, int resId, int width, double height) {
        load(view, Uri.parse("res://" + view.getContext().getPackageName() + "/" + resId), width, (int) height);
    }

    private static void load(final ImageView view, Uri uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false);
        // A zero or negative side means no resize.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            // Passing the old controller lets Fresco reuse it for this view.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(drawee.getController())
                    .build();
            drawee.setController(controller);
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, view);
        // The subscriber runs on whatever thread delivers the result, so the bitmap is posted to
        // the main looper before the view is touched.
        final Handler main = new Handler(Looper.getMainLooper());
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // The pipeline's bitmap is only valid during this callback, so the view keeps an
                // immutable copy.
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), false);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(copy);
                    }
                });
            }

            // On failure nothing happens and the view keeps what it showed.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }
}
