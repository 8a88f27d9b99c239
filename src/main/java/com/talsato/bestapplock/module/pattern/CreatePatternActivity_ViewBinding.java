/*
 * Connects CreatePatternActivity's annotated fields and click handlers to the views under a given
 * root view, and undoes that connection in unbind. Every lookup is required and throws if the id
 * is missing, so the constructor must run after the layout holding these views is set. unbind may
 * run only once per binding.
 */
package com.talsato.bestapplock.module.pattern;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity_ViewBinding;
import com.talsato.bestapplock.widget.LockPatternView;

public class CreatePatternActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CreatePatternActivity target;
    /**
     * The bound views are kept here so unbind can detach their click listeners after the
     * activity's fields have been nulled.
     */
    private View btnBackView;
    private View resetView;

    @UiThread
    public CreatePatternActivity_ViewBinding(final CreatePatternActivity target, View source) {
        super(target, source);

        this.target = target;

        // The description string names the field and method in Butter Knife's error message if
        // this view is missing.
        View btnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(btnBack, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        btnBackView = btnBack;
        // The debouncing listener drops a click that arrives right after one was just handled, so
        // a quick double tap calls onBtnBackClick once.
        btnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnBackClick();
            }
        });

        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", FrameLayout.class);
        target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);

        // The reset view gets the same cast-and-listen treatment, and its click runs
        // onBtnResetClick.
        View reset = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onBtnResetClick'");
        target.tvReset = Utils.castView(reset, R.id.tv_reset, "field 'tvReset'", TextView.class);
        resetView = reset;
        reset.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnResetClick();
            }
        });

        target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
    }

    @Override
    public void unbind() {
        CreatePatternActivity target = this.target;
        // A second unbind fails fast here instead of working on fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        else {
            this.target = null;

            target.btnBack = null;
            target.contentView = null;
            target.tvLockTip = null;
            target.tvReset = null;
            target.lockPatternView = null;

            // Listeners are removed through the saved View references because the target's fields
            // are already null at this point.
            btnBackView.setOnClickListener(null);
            btnBackView = null;

            resetView.setOnClickListener(null);
            resetView = null;

            // The base binding is cleared last, after this class's own fields.
            super.unbind();
        }
    }
}
