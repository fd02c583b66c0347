/*
 * Collects a search term and an optional category scope, then hands both to a listener. The
 * constructor fills the text field with the previous input, labels a radio button with the
 * selected category, and hides the scope choice when it doesn't apply. OK checks for non-blank
 * text, works out which category to search, dismisses and calls onComplete; Cancel and Back
 * dismiss and call onCancel. The context field is kept so hideKeyboard and the error toast can
 * reach system services and strings after construction.
 */
package mu.astek.kotsa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.utils.Utilities;

public class SearchDialog extends Dialog {

    private Context context;

    private SearchDialogEventListener listener;

    public SearchDialog(final Context context, final RefCategoryDTO selectedCategory,
                        final String searchInput,
                        final SearchDialogEventListener listener, final Boolean showAll) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.search);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.customLayoutdialog);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (Utilities.isTablet(context)) {
            layoutParams.width = 600;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.listener = listener;
        this.context = context;


        // Setting Done Button
        final EditText searchTextView = (EditText) findViewById(R.id.searchText);
        Button okButton = (Button) findViewById(R.id.searchOkButton);

        // Prefills the field so a repeated search starts from the last text entered.
        searchTextView.setText(searchInput);
        final RadioButton selectedCatRB = (RadioButton) findViewById(R.id.searchSelectedCat);
        if (selectedCategory != null) {
            selectedCatRB.setText(Utilities.toProperCase(selectedCategory.getName()));
        }
        RadioGroup catRG = (RadioGroup) findViewById(R.id.searchCatRG);

        // The scope radio group is shown only when both showAll is true and a category exists;
        // otherwise the user has no choice to make.
        if (!showAll || selectedCategory == null) {
            catRG.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                String searchText = searchTextView.getText().toString();
                // Blank or whitespace-only input, for example "   " which trims to length 0, shows
                // a toast and leaves the dialog open so the user can retry.
                if (searchText == null || searchText.trim().length() <= 0) {
                    Toast.makeText(getContext(),
                            context.getString(R.string.searchDialogText),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Category resolution: with showAll false and a category given, the search is
                    // always scoped to that category; with showAll true it is scoped only if the
                    // category radio is checked, and otherwise passes null.
                    RefCategoryDTO searchedCat = null;
                    if (!showAll && selectedCategory != null) {
                        searchedCat = selectedCategory;
                    }
                    if (selectedCatRB.isChecked()) {
                        searchedCat = selectedCategory;
                    }
                    // Dismiss happens before the callback so the listener can open other UI
                    // without this dialog still on screen.
                    dismiss();
                    if (listener != null) {
                        listener.onComplete(searchedCat, searchTextView.getText().toString());
                    }
                }
            }
        });

        // Setting Cancel Button
        Button cancelButton = (Button) findViewById(R.id.searchCancelButton);

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the field before closing so the text isn't left behind in the dismissed
                // dialog.
                searchTextView.setText("");
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }


    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus in this
     * dialog, so it relies on a view being focused when OK is pressed.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public interface SearchDialogEventListener {
        public void onComplete(RefCategoryDTO category, String input);

        public void onCancel();
    }
}
