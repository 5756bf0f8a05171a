// Replacement for appcompat-v7's android.support.v7.app.AlertDialog written for this project
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * Unlike appcompat, this extends the platform AlertDialog; Builder keeps only the view.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setView(mView);
            return dialog;
        }
    }
}
