package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * Contract for attaching to a view and reporting its readiness and bounds.
 */
interface ViewHelper {
    void attach(View view);

    boolean isReady();

    Rect getBounds();
}
