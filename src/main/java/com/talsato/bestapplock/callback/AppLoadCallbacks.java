/*
 * Declares the callback that hands the loaded lock entries back to the caller.
 */
package com.talsato.bestapplock.callback;

import com.talsato.bestapplock.bean.CommLockInfo;

import java.util.List;

public interface AppLoadCallbacks {

     interface LoadListener{//结果返回数据
        void onLoaded(List<CommLockInfo> lockInfos);
    }
}
