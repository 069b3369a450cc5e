/*
 * Loading dialog whose layout, hint text and cancelability come from an optional HintDialogHelper
 * read once in onCreate. onCreate runs when the dialog is first shown, so the helper must be set
 * through setBuildHelper before that. Without a helper it uses loading_view, hides the text and
 * keeps the default Dialog cancelability.
 */
package com.milalix.tinyapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;

public class CustomProgressDialog extends Dialog {
    @Bind(R.id.loading_text)
    TextView loadingText;
    HintDialogHelper hintDialogHelper;
    Context mContext;


    public CustomProgressDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.mContext = context;
    }

    public void setBuildHelper(HintDialogHelper buildHelper) {
        this.hintDialogHelper = buildHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so that loading_text exists. The web-page
        // layout is chosen only when a helper asks for it.
        setContentView(hintDialogHelper != null && hintDialogHelper.isWebPage() ? R.layout.loading_view_web : R.layout.loading_view);
        ButterKnife.bind(this);
        // The text view is shown only when a helper supplies non-empty text; otherwise it is GONE.
        if (hintDialogHelper != null && !(TextUtils.isEmpty(hintDialogHelper.getHintText()))) {
            loadingText.setText(hintDialogHelper.getHintText());
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
        if (hintDialogHelper != null) {
            setCancelable(hintDialogHelper.isHintDialogCancelable());
        }
    }

    /**
     * Supplies the three settings onCreate reads: layout choice, hint text and whether the dialog
     * can be cancelled.
     */
    public interface HintDialogHelper {
        boolean isWebPage();

        String getHintText();

        boolean isHintDialogCancelable();
    }
}
