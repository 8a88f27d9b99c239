/*
 * Base for the app's screens. It registers each activity with LockApplication while it is alive
 * and binds views with ButterKnife once the layout is set. When isExpired returns true, it sets up
 * an optional banner ad. Activity starts and finish are wrapped to use a fade transition, and a
 * start that finds no matching activity is logged and dropped instead of crashing.
 */
package com.talsato.bestapplock.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsato.bestapplock.LockApplication;
import com.talsato.bestapplock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Optional binding: a layout without an ad_view leaves this null, which setupAds checks before
     * any use.
     */
    @Nullable
    @BindView(R.id.ad_view)
    AdView mAdView;
    /**
     * Parsed by isExpired with that method's pattern; a string that does not fit the pattern makes
     * isExpired return true.
     */
    public static String expiryDate = "2017-10-10T09:27:37Z";

    @Override
    protected void onCreate(Bundle savedInstanceState) {  

        // Adding here after super.onCreate pairs with the removal in onDestroy, so
        // LockApplication's list holds only activities that are not yet destroyed.
        super.onCreate(savedInstanceState);
        //添加到LockApplication的Activity队列的list当中

        LockApplication.getInstance().addActivity(this);

    }
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Binding has to follow super.setContentView because the views only exist after inflation;
        // setupAds then relies on mAdView having been bound.
        ButterKnife.bind(this);//这个是从第三方类库， 这个用于不需要findviewbyid 来绑定id就进行操作
        // Ads are requested only when isExpired returns true.
        if(isExpired()) {
            setupAds();
        }
    }

    /**
     * activity销毁的时候 
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        //从LockApplication的Activity队列中移除
        LockApplication.getInstance().removeActivity(this);
    }

    /**
     * activity 结束的时候 设置activity之间互转的过程动画
     *
     */
    @Override
    public void finish() {
        super.finish();
        // The fade is applied right after finish so that the closing screen fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            // The transition runs only when the start succeeded. On ActivityNotFoundException the
            // trace is printed and the method returns with no new screen.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (ActivityNotFoundException ne) {
            //unable to load activity
            ne.printStackTrace();
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // Same handling as startActivity: a missing target means no result callback and no
            // transition.
            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (ActivityNotFoundException ne) {
            //unable to load activity
            ne.printStackTrace();

        }
    }

    /**
     * The ad view stays hidden until an ad is loaded. If none can be had, the view is destroyed
     * and hidden again.
     */
    private void setupAds(){
        if (mAdView != null) {
            // Hidden before loading so that an empty ad slot takes no space until onAdLoaded shows
            // it.
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Checked again because this callback runs asynchronously, some time after the
                    // request was made.
                    if(mAdView != null) {
                        mAdView.destroy();
                        mAdView.setVisibility(View.GONE);
                    }
                }
            });
            // Each listed device id is served test ads instead of live ones; the ids are passed
            // through as given.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("8FCD31867A87E84647B60A67C590579D")
                    .addTestDevice("2D20168C7D256467ACC4D4DD127BD18F")
                    .addTestDevice("C7AB46128C535C34C9A1364F31CCEA4C")
                    .addTestDevice("DC702E6304B28B1EDF99A534700D23A0")
                    .addTestDevice("9163F0C945AFDD34A766D987CBD483C9")
                    .addTestDevice("1D7C34FE00298212DD1FD0CAA1494CA8")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    public boolean isExpired(){
        // The quoted 'Z' is literal text, so no zone is read and the time is parsed in the
        // device's default time zone.
        SimpleDateFormat lSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            return lSDF.parse(expiryDate).before(new Date());
        }catch (Exception e){}
        // Any parse failure ends up here, so a malformed date counts as expired and ads are set
        // up.
        return true;
    }
}
