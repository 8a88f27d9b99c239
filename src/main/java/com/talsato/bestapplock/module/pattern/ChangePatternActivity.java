/*
 * Reuses the create-pattern drawing flow; after a confirmed match it saves the pattern, clears the
 * grid and returns RESULT_OK to its caller.
 */
package com.talsato.bestapplock.module.pattern;

import com.talsato.bestapplock.util.PatternManager;

public class ChangePatternActivity extends CreatePatternActivity {
    @Override
    protected void onPatternConfirmed() {
        PatternManager.getInstance(this).savePattern(pattern);
        lockPatternView.clearPattern();
        setResult(RESULT_OK);
        finish();
    }
}
