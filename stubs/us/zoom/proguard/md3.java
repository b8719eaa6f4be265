// Stand-in for the app's messenger module, which no registry serves: the messenger instance that
// the app hands to the managers.
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public interface md3 {
    /**
     * The messenger, or null when there is none.
     */
    @Nullable
    ZoomMessenger getZoomMessenger();

    /**
     * Takes a manager to be released with this instance.
     */
    void a(@NonNull c30 manager);
}
