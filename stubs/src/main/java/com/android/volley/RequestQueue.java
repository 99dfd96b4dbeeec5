// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker threads take requests by priority, answer them from the cache while fresh, otherwise
 * fetch them over HTTP (BasicNetwork), parse them on the worker thread and deliver the result or
 * error on the main thread. A request may be added again after it was delivered (for example
 * after a session renewal).
 */
public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> mQueue = new PriorityBlockingQueue<Request<?>>();
    private final Cache mCache;
    private final int mThreadPoolSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Thread[] mWorkers;
    private boolean mCacheInitialized;

    public RequestQueue(Cache cache, int threadPoolSize) {
        mCache = cache;
        mThreadPoolSize = threadPoolSize;
    }

    public RequestQueue(Cache cache) {
        this(cache, DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /** Starts the worker threads (daemon threads, so they never keep the process alive). */
    public synchronized void start() {
        stop();
        mWorkers = new Thread[mThreadPoolSize];
        for (int i = 0; i < mThreadPoolSize; i++) {
            final Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "Volley-" + i);
            worker.setDaemon(true);
            mWorkers[i] = worker;
            worker.start();
        }
    }

    public synchronized void stop() {
        if (mWorkers != null) {
            for (Thread worker : mWorkers) {
                worker.interrupt();
            }
            mWorkers = null;
        }
    }

    public <T> Request<T> add(Request<T> request) {
        request.mRequestQueue = this;
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.mSequence = mSequenceGenerator.incrementAndGet();
        mQueue.add(request);
        return request;
    }

    /** Cancels every request in flight whose tag is this object. */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private void work() {
        synchronized (this) {
            if (!mCacheInitialized) {
                mCache.initialize();
                mCacheInitialized = true;
            }
        }
        while (true) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        try {
            Cache.Entry entry = request.shouldCache() ? mCache.get(request.getCacheKey()) : null;
            if (entry != null && !entry.isExpired() && !entry.refreshNeeded()) {
                deliver(request, request.parseNetworkResponse(
                        new NetworkResponse(200, entry.data, entry.responseHeaders, false, 0)));
                return;
            }
            NetworkResponse networkResponse = BasicNetwork.performRequest(request, entry);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
                mCache.put(request.getCacheKey(), response.cacheEntry);
            }
            deliver(request, response);
        } catch (VolleyError error) {
            deliver(request, Response.<T>error(request.parseNetworkError(error)));
        } catch (Exception e) {
            deliver(request, Response.<T>error(new VolleyError(e)));
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
