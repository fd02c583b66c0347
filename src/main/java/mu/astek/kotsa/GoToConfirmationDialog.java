/*
 * Shows a yes/no confirmation dialog and reports only a positive answer to its caller. The
 * constructor inflates the layout, gives it a fixed width on tablets, and wires both buttons; OK
 * dismisses and then calls the listener's onComplete, while Cancel and Back just dismiss.
 */
package mu.astek.kotsa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import mu.astek.kotsa.utils.Utilities;

public class GoToConfirmationDialog extends Dialog {

    public GoToConfirmationDialog(Context context, final GoToDialogEventListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.goto_confirmation);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.goToLayout);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // On tablets the dialog is pinned to 600 pixels wide with height fitted to content, so it
        // doesn't stretch across a large screen.
        if (Utilities.isTablet(context)) {
            layoutParams.width = 600;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Setting Cancel Button
        Button cancelButton = (Button) findViewById(R.id.goToCancelButton);

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Setting Ok Button
        Button okButton = (Button) findViewById(R.id.goToOkButton);

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener may be null, in which case OK only closes the dialog.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Callback for the OK button; there is no cancel callback, so callers learn nothing when the
     * user backs out.
     */
    public interface GoToDialogEventListener {
        public void onComplete();
    }
}
