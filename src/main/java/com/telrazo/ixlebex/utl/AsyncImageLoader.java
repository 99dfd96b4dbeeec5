/*
 * Loads local images into ImageViews off the main thread, keeping at most one queued request per
 * view. DisplayImage enqueues an ImageLoader on a bounded queue and records it in
 * mInFlightRequests under the view's hashCode. The single worker thread takes tasks, drops them
 * from that map and runs the ones not cancelled. Each task fetches a scaled bitmap through
 * BaseVolley and posts an ImageDisplayer to handler, which sets the bitmap, or clears the view
 * when there is none.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.widget.ImageView;

import com.telrazo.volley.BaseVolley;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 图片异步加载类
 */
public class AsyncImageLoader {
    /**
     * Guarded by the synchronized methods, because both the caller and the worker thread change
     * it.
     */
    private final ArrayMap<Integer, ImageLoader> mInFlightRequests = new ArrayMap<Integer, ImageLoader>();
    private BlockingQueue<Runnable> mDecodeWorkQueue;
    int maxHeight;
    int maxWidth;
    Context context;

    /**
     * Bound to the constructing thread's Looper, so the loader must be built on a thread that has
     * one, usually the main thread; images are displayed on that thread.
     */
    Handler handler = new Handler();
    volatile boolean stop;
    private Thread mWorker;

    public AsyncImageLoader(int wdith, int height, Context context) {
        this.maxHeight = height;
        this.maxWidth = wdith;
        this.context = context;
        // Capacity 50; queueImageDecoding uses add, which throws IllegalStateException once 50
        // tasks are waiting.
        mDecodeWorkQueue = new ArrayBlockingQueue<Runnable>(50);

        // A single worker decodes tasks one at a time in queue order. stop is checked between
        // tasks, and cacel also interrupts the worker so it leaves take() and exits.
        mWorker = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!stop) {
                    try {
                        ImageLoader task = (ImageLoader) mDecodeWorkQueue.take();
                        // 请求数据前从样本中删除
                        removeInFlight(task);

                        // A task can be cancelled between take() and this check, because take runs
                        // outside the lock; the flag stops it here.
                        if (!task.hasCancel)
                            task.run();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mWorker.start();
    }

    public void cacel() {
        stop = true;
        mWorker.interrupt();
    }

    private synchronized void removeInFlight(ImageLoader task) {
        // Removes the entry only if it is still this task, so a newer request for the same view
        // stays recorded. Because the entry goes at dequeue, a request arriving mid-decode is
        // queued fresh instead of cancelling. The single worker then posts the old result before
        // the new one, so the newest bitmap is shown last.
        if (mInFlightRequests.get(task.imageView.hashCode()) == task)
            mInFlightRequests.remove(task.imageView.hashCode());
    }

    /**
     * 显示图片
     *
     * @param localUrl
     *            图片路径
     * @param imageView
     *            用于显示的组件
     */

    public void DisplayImage(String localUrl, ImageView imageView) {
        queueImageDecoding(localUrl, imageView);
    }

    /**
     * 调用异步解码线程管理池
     */
    private synchronized void queueImageDecoding(String location, ImageView imageView) {
        // 查看此次请求是否在排队

        ImageLoader loader = mInFlightRequests.get(imageView.hashCode());
        if (loader != null) {
            // 如果url不同则取消上次的请求
            if (location.equals(loader.location)) {
                // The pool already has a request for this image, no further work
                // needed.
                return;
            }

            // 已经有请求在排队,从解码线程池中取消并从样本中记录
            loader.hasCancel=true;

            mDecodeWorkQueue.remove(loader);
            mInFlightRequests.remove(imageView.hashCode());
        }

        // ImageLoader request
        ImageLoader task = new ImageLoader(location, imageView);
        // 样本中加入此次请求，以ImageView的hashCode为键
        mInFlightRequests.put(imageView.hashCode(), task);
        // 将此次解码加入队列
        mDecodeWorkQueue.add(task);

    }

    class ImageLoader implements Runnable {
        private String location = null;
        private ImageView imageView = null;
        public volatile boolean hasCancel;

        public ImageLoader(String location, ImageView imageView) {
            this.location = location;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            if (! hasCancel)
                bitmap = BaseVolley.getSDImageLoader(context).getBitmap(context, location, maxWidth, maxHeight);
            if (hasCancel && bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            handler.postDelayed(new ImageDisplayer(bitmap, imageView),0);

            removeInFlight(this);

        }

    }

    class ImageDisplayer implements Runnable {
        private Bitmap bitmap;
        private ImageView imageView;

        public ImageDisplayer(Bitmap bitmap, ImageView imageView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (bitmap != null) {
               imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(null);
            }

        }
    }
}
