/*
 * A centred overlay that shows either a spinner or a fixed failure message, never both: show and
 * showError each set the visibility of both children before making the container visible. hide
 * only hides the container and leaves the children as they were, so the next show or showError
 * decides which one appears.
 */
package smart.tool.app.msoffice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner while loading and a message when loading failed. It starts hidden, since nothing
 * may call show, so it never covers the content on its own.
 */
public class LoadingView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView errorText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = new TextView(context);
        errorText.setText("Loading failed");
        errorText.setVisibility(GONE);
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void show() {
        // Hides the message that an earlier showError left visible.
        errorText.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showError() {
        progressBar.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
