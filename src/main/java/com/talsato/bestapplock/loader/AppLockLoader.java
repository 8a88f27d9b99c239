/*
 * Loads the stored lock entries off the main thread and drops those whose apps are no longer
 * installed, removing them both from the result and from PackageDatabase. The remaining entries go
 * to a LoadListener. startLoading runs a LoadTask on the thread pool: doInBackground does the
 * checks, and onPostExecute delivers the list on the main thread.
 */
package com.talsato.bestapplock.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.talsato.bestapplock.bean.CommLockInfo;
import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.callback.AppLoadCallbacks;

import java.util.Iterator;
import java.util.List;

public class AppLockLoader {

    private PackageManager packageManager;
    private AppLoadCallbacks.LoadListener listener;
    private LoadTask loadTask;

    public AppLockLoader(AppLoadCallbacks.LoadListener listener, Context context) {

        this.listener = listener;
        // Taken once here and later used from the background thread in loadInstalledApps.
        packageManager = context.getPackageManager();
    }

    public void startLoading(Context context) {
        loadTask = new LoadTask();
        // THREAD_POOL_EXECUTOR lets this load run in parallel instead of queuing behind other
        // AsyncTasks on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, List<CommLockInfo>> {
        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
            return loadInstalledApps();
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> commLockInfos) {
            deliverResult(commLockInfos);
        }

        protected List<CommLockInfo> loadInstalledApps() {
            //检查已加锁的应用是否仍然安装
            List<CommLockInfo> lockInfos = PackageDatabase.getInstance().getAllLockInfos();
            Iterator<CommLockInfo> iterator = lockInfos.iterator();
            while (iterator.hasNext()) {
                CommLockInfo info = iterator.next();

                try {
                    // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with
                    // their data kept, so such an app is kept here instead of throwing.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    // A null info or a null icon is treated the same as an uninstalled app.
                    if (applicationInfo == null || packageManager.getApplicationIcon(applicationInfo) == null) {
                        //将已经卸载的程序从数据库移除
                        PackageDatabase.getInstance().deleteLockInfo(info);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the loop is running.
                        iterator.remove();
                    } else {
                        info.setAppInfo(applicationInfo);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    //将已经卸载的程序从数据库移除
                    PackageDatabase.getInstance().deleteLockInfo(info);
                    // NameNotFoundException means the package is gone, so it gets the same cleanup
                    // as above.
                    iterator.remove();

                }
            }


            return lockInfos;
        }

        protected void deliverResult(List<CommLockInfo> lockInfos) {
            // Called from onPostExecute on the main thread, so the listener may update views
            // directly.
            listener.onLoaded(lockInfos);
        }

    }
}
