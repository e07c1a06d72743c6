// Stand-in for androidx.databinding:viewbinding, which no registry here serves: the one
// interface that the generated binding classes in eu.belvilix.zpevnik.lib.databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
