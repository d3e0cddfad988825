// Stand-in for SpotsDialog's Builder (the served 0.7 has none): a plain progress dialog with the message.
package dmax.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialog build() {
            // A plain ProgressDialog, unlike SpotsDialog's Builder, which builds its animated-dots
            // dialog.
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
