/*
 * Loads images into ImageView objects off the main thread and tracks which load belongs to which
 * view. doLoadImage cancels any pending load of different data, puts an AsyncDrawable on the view
 * that shows the loading bitmap and weakly points to a new BitmapWorkerTask, then runs that task
 * on the thread pool. The task waits on pauseLock while pauseWork is set and calls the subclass's
 * processDrawable or processBitmap. onPostExecute shows the result only if the view still carries
 * that task's AsyncDrawable. setPauseWork and setExitTasksEarly change flags that every running
 * task reads, and setExitTasksEarly also wakes paused tasks.
 */
package com.melnotia.maimai.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import com.melnotia.log.Logger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class ImageWorker {
    private static final String TAG = "ImageWorker";
    /**
     * Fade length in milliseconds, passed to TransitionDrawable.startTransition.
     */
    private static final int TRANSITION_DURATION = 200;
    /**
     * Compared with a task's size to choose the path: the two-argument and listener overloads pass
     * this value and get processDrawable, while the width/height overloads pass 0 and get
     * processBitmap.
     */
    private static final int DRAWABLE_SIZE = 1024;
    protected Resources resources;
    /**
     * Shown by each AsyncDrawable while loading and as the view background during a fade; stays
     * null until a setter is called.
     */
    private Bitmap loadingBitmap;
    /**
     * Guards pauseWork; paused tasks wait on it, and setPauseWork and onCancelled notify it.
     */
    private final Object pauseLock = new Object();
    protected boolean pauseWork = false;
    private boolean fadeIn = true;
    /**
     * Read by workers before processing and again in onPostExecute; when true, results are
     * dropped.
     */
    private boolean exitTasksEarly = false;


    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    /**
     * Only CountingBitmapDrawable and GifDrawable are released. The drawable is cleared
     * afterwards so the view never draws a released image. Any other drawable is left in place.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof CountingBitmapDrawable) {
                ((CountingBitmapDrawable) drawable).recycle2();
                imageView.setImageDrawable(null);
            } else if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.stop();
                gifDrawable.seekTo(0);
                gifDrawable.recycle();
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * 取消之前对{@link ImageView}的图片加载
     */
    public static void cancelWork(ImageView imageView) {
        // Finds a task only while the view still shows an AsyncDrawable, so once the result has
        // replaced it there is nothing to cancel.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // cancel(true) interrupts the worker thread, and onCancelled then wakes any tasks
            // waiting on pauseLock.
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * 异步加载工作
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, Drawable> {
        /**
         * Weak, so a queued or running task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewRef;
        private final ImageLoadedListener listener;
        /**
         * 0 for the width/height overloads and DRAWABLE_SIZE for the others; it selects the
         * processing path in doInBackground.
         */
        private int size;
        private Object data;
        private int height;
        private int width;

        /**
         * size, width and height stay 0 here, so this task takes the processBitmap path with a 0
         * by 0 request.
         */
        public BitmapWorkerTask(Object data, ImageView imageView) {
            this.data = data;
            imageViewRef = new WeakReference<ImageView>(imageView);
            listener = null;
        }

        public BitmapWorkerTask(Object data, int size, ImageView imageView, int width, int height, ImageLoadedListener listener) {
            this.data = data;
            this.size = size;
            this.height = height;
            this.width = width;
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.listener = listener;
        }

        /**
         * 获取当前关联的{@link ImageView}
         *
         * @return 如果{@link ImageView}已不再关联本任务就返回空
         */
        private ImageView getAttachedImageView() {
            // The task counts as current only while the view's AsyncDrawable points back to it; a
            // newer load replaces that drawable, so an older task gets null and skips its work and
            // its result.
            final ImageView imageView = imageViewRef.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }

        @Override
        protected void onCancelled(Drawable drawable) {
            super.onCancelled(drawable);

            // Wakes all waiters; the cancelled task leaves its wait loop because the loop checks
            // isCancelled, while the others re-check pauseWork and keep waiting if it is still
            // set.
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                // 如果工作线程被暂停就阻塞在这里,直到暂停结束
                synchronized (pauseLock) {
                    // The condition is re-checked after every wake-up. An interrupt from
                    // cancel(true) is swallowed here, and the loop then ends because isCancelled
                    // is true.
                    while (pauseWork && !isCancelled()) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }

                // Skips the costly decode for a cancelled task, a task whose view has moved on to
                // other data, or when tasks are told to exit early.
                if (!isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
                    // Example: loadImage(data, view) passes DRAWABLE_SIZE and returns
                    // processDrawable(data) as is; loadImage(data, view, 100, 80) passes 0 and
                    // wraps processBitmap(data, 100, 80) in a CountingBitmapDrawable.
                    if (size == DRAWABLE_SIZE) {
                        return processDrawable(data);
                    } else {
                        final Bitmap bitmap = processBitmap(data, width, height);
                        if (bitmap != null) {
                            return new CountingBitmapDrawable(resources, bitmap);
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.warn("BitmapWorkerTask", "BitmapWorkerTask fail", e);
                return null;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Drawable drawable) {
            if (isCancelled() || exitTasksEarly) {
                drawable = null;
            }

            final ImageView imageView = getAttachedImageView();
            boolean success = false;

            // success is true only when a drawable was actually set, so a stale view or an empty
            // result reports false.
            if (drawable != null && imageView != null) {
                success = true;
                // A GIF in a GifImageView is set directly without a fade; every other result,
                // including a GIF in a plain ImageView, goes through setImageDrawableWithFade.
                if (imageView instanceof GifImageView && drawable instanceof GifDrawable) {
                    imageView.setImageDrawable(drawable);
                } else {
                    setImageDrawableWithFade(imageView, drawable);
                }
            }

            // Runs on the main thread. A cancelled task never reaches onPostExecute, so its
            // listener is not called.
            if (listener != null) {
                listener.onImageLoaded(success);
            }
        }
    }

    /**
     * {@link BitmapDrawable}跟踪关联的后台{@link AsyncTask}。
     * 在加载过程中，目标{@link ImageView}图片对应的{@link BitmapDrawable}
     * 会跟据{@link AsyncTask}的状态来进行设置。
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the placeholder does not keep the task alive; once it is collected,
         * getBitmapWorkerTask returns null and the view is treated as having no pending load.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskRef = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskRef.get();
        }
    }

    /**
     * 获取与{@link ImageView}关联的{@link AsyncTask}
     *
     * @return 返回{@link ImageView}绑定的{@link AsyncTask}对象
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // A null view, or one showing any drawable other than an AsyncDrawable, yields null.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    public interface ImageLoadedListener {
        /**
         * Gets true only when the loaded drawable was placed on the view.
         */
        void onImageLoaded(boolean success);
    }

    /**
     * 如果想要在后台处理Bitmap，就要实现这个方法。
     *
     * @param data   要加载的数据
     * @param width  需要设置的宽度
     * @param height 需要设置的高度
     */
    protected abstract Bitmap processBitmap(Object data, int width, int height);

    /**
     * Called on the worker thread for loads without a size; the returned drawable, which may be a
     * GifDrawable, is shown unchanged.
     */
    protected abstract Drawable processDrawable(Object data);


    /**
     * 判断{@link ImageView}绑定的工作任务是否取消以前的图像加载
     * 检查与提供{@link ImageView}的任务是否已经在运行,
     * 如果是的话调用{@link BitmapWorkerTask#cancel(boolean)}
     *
     * @return {@code false} 如果{@code imageView}已在处理相同的数据
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // Compared with equals. Example: loading "a" twice into one view keeps the first task
            // and returns false, while loading "b" cancels the task for "a".
            final Object bitmapData = bitmapWorkerTask.data;
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // 目标图片已经被关联
                return false;
            }
        }
        return true;
    }


    /**
     * 要在后台线程中加载的指定数据('data'参数）和绑定'ImageView'，提供固定尺寸的加载。
     * <p>
     * 如果相同的 “data”已在给定的{@link ImageView}中加载，就不会重新加载
     * 如果“data”之前没有被加载进入给定的{@link ImageView}中就加载进入
     *
     * @param data      要加载的数据对象
     * @param imageView 对{@link ImageView}对象，图片将要显示在这里面
     */
    public void loadImage(Object data, ImageView imageView, int width, int height) {
        doLoadImage(data, 0, imageView, width, height, null);
    }

    public void loadImage(Object data, ImageView imageView, int width, int height, ImageLoadedListener listener) {
        doLoadImage(data, 0, imageView, width, height, listener);
    }

    public void loadImage(Object data, ImageView imageView) {
        doLoadImage(data, DRAWABLE_SIZE, imageView, 0, 0, null);
    }

    public void loadImage(Object data, ImageView imageView, ImageLoadedListener listener) {
        doLoadImage(data, DRAWABLE_SIZE, imageView, 0, 0, listener);
    }

    private void doLoadImage(Object data, int size, ImageView imageView, int width, int height, ImageLoadedListener listener) {
        // Null data returns early and leaves the view's current drawable and any pending task
        // untouched.
        if (data == null) {
            return;
        }

        // false means the same data is already loading into this view, so nothing new is started.
        if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(data, size, imageView, width, height, listener);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
            // The AsyncDrawable goes on the view before the task starts, because doInBackground
            // checks the view for it and would skip the work without it.
            imageView.setImageDrawable(asyncDrawable);
            // Runs on the shared pool so several loads proceed in parallel rather than one after
            // another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 暂停后台工作的其他任务，例如，快速滚动的ListView。
     *
     * @param pauseWork {@code true} 如果后台工作要被暂停, {@code false} 恢复后台工作
     */
    public void setPauseWork(boolean pauseWork) {
        // Pausing only stops tasks that have not passed their wait loop yet; resuming wakes every
        // waiting task.
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            if (!this.pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * 设置一个在显示加载图片前显示在ImageView的图片
     */
    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    /**
     * 设置一个在显示加载图片前显示在ImageView的图片
     *
     * @param resId 图片资源ID
     */
    public void setLoadingImageResource(int resId) {
        // Decodes on the caller's thread; the result is used by loads started after this call.
        loadingBitmap = BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * 将图片加入到 ImageView的时候控制fading效果
     *
     * @param fadeIn {@code true} 使用fade-in效果, {@code false} 否则直接画图像
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Clearing the pause wakes waiting tasks so they reach the exitTasksEarly check and
        // finish, and it leaves later tasks unpaused.
        setPauseWork(false);
    }

    /**
     * 画图片的时候使用图片事件进行过度效果
     */
    private void setImageDrawableWithFade(ImageView imageView, Drawable drawable) {
        if (fadeIn) {
            // 从透明的ColorDrawable过渡到目标图片
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(imageView.getResources().getColor(android.R.color.transparent)),
                            drawable
                    });

            // The loading bitmap shows as the background beneath the fading image and stays set
            // afterwards.
            imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));

            imageView.setImageDrawable(td);
            td.startTransition(TRANSITION_DURATION);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }
}
