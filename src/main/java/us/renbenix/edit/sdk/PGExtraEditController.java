/*
 * On the back key and on a quit click, sets the activity result to RESULT_HACK_CANCELED (3) with
 * no data, then runs the parent's handling.
 */
package us.renbenix.edit.sdk;

import us.renbenix.edit.sdk.base.controller.PGEditController;

public class PGExtraEditController extends PGEditController {

    public static final int RESULT_HACK_CANCELED = 3;

    @Override
    public void keyBack() {
        mActivity.setResult(RESULT_HACK_CANCELED,null);
        super.keyBack();
    }

    @Override
    public void onQuitClick() {
        mActivity.setResult(RESULT_HACK_CANCELED,null);
        super.onQuitClick();
    }
}
